/*
 * Shows a wrapping list of TagLayout chips. Each chip is a child of the ConstraintLayout
 * tagContainer and is referenced by id in the Flow helper flowContainer, which arranges the chips.
 * An optional trailingView, set by addViewToList, is kept after every chip: addTag takes it out of
 * the Flow, appends the new chip and adds it back. Each setTagList overload clears the chips
 * through deleteAllTag and rebuilds them, giving them either delete buttons or click-to-add, never
 * both.
 */
package com.lorbefen.android.business.publish.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.publish.model.TagModel;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TagListLayout extends AbstractWidget {
    /**
     * The Flow positions views by id only, so each arranged view must also be a child of
     * tagContainer.
     */
    public Flow flowContainer;
    public ConstraintLayout tagContainer;
    /**
     * A view kept after every chip; deleteAllTag does not remove it.
     */
    @Nullable
    public View trailingView;

    /**
     * Applied only when a chip is created in addTag, so a new color does not recolor chips that
     * already exist.
     */
    @ColorInt
    public int tagBackgroundColor = DisplayUtil.getColor(R.color.white);

    public TagListLayout(Context context) {
        super(context);
    }

    public TagListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_label_container;
    }

    @Override
    public void initView() {
        super.initView();
        // Both fields stay null until this runs, and every tag method depends on them.
        flowContainer = findViewById(R.id.layout_label_container_flow);
        tagContainer = findViewById(R.id.tag_container);
    }

    public void setTagList(List<? extends TagModel> list, DeleteListener listener) {
        deleteAllTag();
        for (TagModel model : list) {
            addTag(model, listener, null);
        }
        tagContainer.invalidate();
    }

    public void setTagList(List<? extends TagModel> list) {
        // The cast selects the AddListener overload; a bare null would be ambiguous between the
        // two two-argument overloads.
        setTagList(list, (AddListener) null);
    }

    public void setTagList(List<? extends TagModel> list, AddListener addListener) {
        deleteAllTag();
        for (TagModel model : list) {
            addTag(model, null, addListener);
        }
        tagContainer.invalidate();
    }

    public void setTagBackground(@ColorInt int color) {
        tagBackgroundColor = color;
    }

    public void addTag(TagModel model, DeleteListener listener) {
        addTag(model, listener, null);
    }

    public void addTag(TagModel model, DeleteListener listener, AddListener addListener) {
        // Taking the trailing view out of the Flow first keeps it last. For example, [A, B, more]
        // becomes [A, B], then [A, B, C], then [A, B, C, more].
        if (trailingView != null) {
            flowContainer.removeView(trailingView);
        }
        TagLayout layout = new TagLayout(getContext());
        layout.setModel(model);
        layout.setBackgroundColor(tagBackgroundColor);
        // The Flow references views by id, so each chip gets a fresh generated id.
        layout.setId(View.generateViewId());
        // A null listener hides the delete button.
        layout.setCloseBtnVisible(listener);
        if (addListener != null) {
            layout.setOnClickListener(v -> onTagAddClick(addListener, model, v));
        }
        // The chip is added as a child of tagContainer first, then referenced by the Flow.
        tagContainer.addView(layout);
        flowContainer.addView(layout);
        if (trailingView != null) {
            flowContainer.addView(trailingView);
        }
    }

    /**
     * 将View添加到标签列表中
     *
     * @param view
     */
    public void addViewToList(View view) {
        // The view gets a generated id so the Flow can reference it and deleteAllTag can recognize
        // and keep it.
        trailingView = view;
        trailingView.setId(View.generateViewId());
        tagContainer.addView(trailingView);
        flowContainer.addView(trailingView);
    }

    public void deleteAllTag() {
        List<View> viewList = new ArrayList<>();
        // Views are collected first and removed afterwards, because removing by index while
        // looping would shift the children and skip some.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View childAt = tagContainer.getChildAt(i);
            //找到非flow的其它view，保存到列表中
            if ((trailingView == null || trailingView.getId() != childAt.getId()) && flowContainer.getId() != childAt.getId()) {
                viewList.add(childAt);
            }
        }
        //删除所有不必要的view
        for (View view : viewList) {
            deleteTag(view);
        }
    }

    public void deleteTag(View view) {
        // The view is removed from the Flow's references and from the container, which reverses
        // the two adds in addTag.
        flowContainer.removeView(view);
        tagContainer.removeView(view);
    }

    public boolean isEmpty() {
        // Counts every id the Flow references. A set trailingView is one of them, so this returns
        // false when only the trailing view is present.
        return (flowContainer.getReferencedIds().length == 0);
    }

    @SensorsDataInstrumented
    public static void onTagAddClick(AddListener addListener, TagModel model, View v) {
        addListener.add(model);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the chip whose delete button was tapped.
     */
    public interface DeleteListener {
        void delete(TagLayout tagLayout);
    }

    /**
     * Receives the model of the chip that was tapped.
     */
    public interface AddListener {
        void add(TagModel tagModel);
    }
}
