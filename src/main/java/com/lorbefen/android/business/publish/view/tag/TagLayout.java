/*
 * A single tag chip. It shows a TagModel's name and round avatar on a pill-shaped background with
 * a thin gray border. It can also show a delete button that hands the chip itself to a
 * TagListLayout.DeleteListener. setModel keeps the model in mModel and then fills the text and
 * icon views. setBackgroundColor replaces the whole background rather than tinting it.
 */
package com.lorbefen.android.business.publish.view.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.publish.model.TagModel;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TagLayout extends AbstractWidget {

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_post_label;
    }

    /**
     * Holds the model from the last setModel call; it is null until then.
     */
    public TagModel mModel;

    @Override
    public void setBackgroundColor(int color) {
        // A new drawable is built on every call. GradientDrawable clamps the corner radius to half
        // the view's size, so a radius of 300 px gives fully rounded ends on any chip shorter than
        // 600 px.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(300);
        // The border is 1 dp wide whatever fill color is passed in.
        gradientDrawable.setStroke(DisplayUtil.dp2px(1.0F), (DisplayUtil.getColor(R.color.gray_F4)));
        setBackground(gradientDrawable);
    }

    /**
     * close按钮是否可见
     *
     * @param listener 监听
     */
    public void setCloseBtnVisible(TagListLayout.DeleteListener listener) {
        View view = findViewById(R.id.delete_btn);
        // A null listener hides the button with GONE, so it takes no space. A non-null listener
        // shows the button, widens its touch zone by 50 and wires the click.
        if (listener != null) {
            view.setVisibility(View.VISIBLE);
            ViewUtil.expandTouchZone(view, 50);
            view.setOnClickListener(v -> onDeleteClick(listener, v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onDeleteClick(TagListLayout.DeleteListener listener, View v) {
        // The listener receives this chip view, not its model. The analytics click is tracked
        // after the listener runs.
        listener.delete(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setModel(TagModel model) {
        this.mModel = model;
        ((TextView) findViewById(R.id.tag_text)).setText(mModel.getName());
        // The model must not be null, because its name and avatar are read directly. The default
        // avatar drawable is passed to bindRound along with the avatar.
        ImageView icon = findViewById(R.id.tag_icon);
        ImageBinder.RoundInfo roundInfo = ImageBinder.RoundInfo.builder().build();
        ImageBinder.bindRound(icon, roundInfo, mModel.getAvatar(), R.drawable.partner_default_avatar);
    }

}
