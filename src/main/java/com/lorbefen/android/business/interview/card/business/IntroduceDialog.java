/*
 * A centered dialog fragment offering two choices. Tapping either item dismisses it and then
 * reports index 1 for the first item or 0 for the second to the optional Callback. Once the
 * activity is created, the window is set to a fixed 315dp width with wrapped height.
 */
package com.lorbefen.android.business.interview.card.business;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class IntroduceDialog extends AbstractDialog {

    /**
     * Used as the fragment tag when showing and as the log tag.
     */
    public static final String TAG = "IntroduceDialog";
    @Nullable
    public Callback callback;

    @Override
    public int layout() {
        return R.layout.dialog_introduce;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        View firstItem = view.findViewById(R.id.firstItem);
        View secondItem = view.findViewById(R.id.secondItem);
        ViewUtil.onClick(firstItem, this::onFirstItemClick);
        ViewUtil.onClick(secondItem, this::onSecondItemClick);
    }

    private void onFirstItemClick(Object o) {
        // Dismisses before notifying, so the callback runs after the dismissal has been requested.
        dismiss();
        if (callback != null) {
            // Note the indexes: the first item reports 1 and the second reports 0.
            callback.onButtonClicked(1);
        }
    }

    private void onSecondItemClick(Object o) {
        dismiss();
        if (callback != null) {
            callback.onButtonClicked(0);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog or its window can be null here; in that case the layout is left unchanged and
        // only a warning is logged.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(params);
            // Width is fixed at 315dp in pixels, and height wraps the content.
            getDialog().getWindow().setLayout(DisplayUtil.dp2px(315.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            LogUtil.w(TAG, "onActivityCreated:NULL");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Leaves callback as previously set, which is null unless assigned.
     */
    public void show(@NonNull FragmentManager manager) {
        show(manager, TAG);
    }
    /**
     * The callback is assigned right after show is called; clicks can only reach it once the
     * dialog's views exist.
     */
    public void show(@NonNull FragmentManager manager, Callback callback) {
        show(manager, TAG);
        this.callback = callback;
    }

    /**
     * Receives 1 for the first item and 0 for the second.
     */
    public interface Callback {
        void onButtonClicked(int index);
    }
}
