/*
 * Small rounded tag showing an interview status: waiting in orange or started in green. bindData
 * picks the status from the item. Timed interviews use their schedule status and show the tag only
 * when it is 2; other interviews derive the status from isEnable and always show the tag.
 * changeStatus then sets the text color, rounded background and text for the chosen status.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.DrawableUtils;
import com.lorbefen.android.utils.FP;

public class InterviewStatusTag extends AbstractWidget {

    public FrameLayout statusLayout;
    public TextView statusText;

    /**
     * STATUS_START equals the schedule status 2 that bindData treats as started, so a timed status
     * feeds the same switch as the derived one.
     */
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_START = 2;

    public InterviewStatusTag(Context context) {
        this(context, null);
    }

    public InterviewStatusTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewStatusTag(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewStatusTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.widget_timed_interview_status;
    }

    @Override
    public void initView() {
        super.initView();
        statusLayout = findViewById(R.id.statusTextLayout);
        statusText = findViewById(R.id.statusText);
    }

    public void bindData(InterviewItemBean interviewModelBean, int isEnable) {
        if (interviewModelBean.interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
            changeStatus(interviewModelBean.scheduleInterview.status);
            // A timed tag goes through changeStatus even when it is hidden, so its colors are
            // already set if it later becomes visible.
            setVisibility(interviewModelBean.scheduleInterview.status == 2 ? VISIBLE : GONE);
        } else {
            // An isEnable value above 0 counts as started; 0 or a negative value counts as
            // waiting.
            changeStatus(isEnable > 0 ? STATUS_START : STATUS_WAIT);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeStatus(int scheduleStatus) {
        super.changeStatus(scheduleStatus);

        // For a status other than 1 or 2, the switch leaves these defaults: text color 0, which is
        // fully transparent, with the old background and text left as they were.
        int textColor = 0;
        ShapeDrawable background = null;
        String statusContent = null;
        switch (scheduleStatus) {
            case STATUS_WAIT:
                textColor = DisplayUtil.getColor(R.color.orange_FF);
                // Both cases use a 4 dp corner radius, converted to pixels.
                background = DrawableUtils.getRoundRectShapeDrawable(DisplayUtil.dp2px(4), DisplayUtil.getColor(R.color.orange_tip_bg));
                statusContent = DisplayUtil.getString(R.string.interviewStatusWait);
                break;
            case STATUS_START:
                textColor = DisplayUtil.getColor(R.color.normal_green);
                background = DrawableUtils.getRoundRectShapeDrawable(DisplayUtil.dp2px(4), DisplayUtil.getColor(R.color.normal_green_alpha_10));
                statusContent = DisplayUtil.getString(R.string.interviewStatusStart);
                break;
        }

        statusText.setTextColor(textColor);
        if (background != null) statusLayout.setBackground(background);

        if (!FP.empty(statusContent)) {
            statusText.setText(statusContent);
        }
    }
}
