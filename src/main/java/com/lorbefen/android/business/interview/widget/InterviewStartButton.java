/*
 * Button widget whose label and enabled state come from an interview item through bindData. Timed
 * interviews are clickable only when their schedule status is 2 and otherwise show the ready
 * label; other interviews are always clickable.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.utils.DisplayUtil;

public class InterviewStartButton extends DisableAlphaButton {

    public InterviewStartButton(Context context) {
        this(context, null);
    }

    public InterviewStartButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewStartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Both branches share one label rule: an index equal to savePosition shows start, otherwise an
     * index above 0 shows continue and index 0 shows start. For example, index 3 with savePosition
     * 3 shows start, and index 3 with savePosition 1 shows continue.
     */
    public void bindData(InterviewItemBean interviewModelBean, int index, int savePosition) {
        if (interviewModelBean.interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
            if (interviewModelBean.scheduleInterview.status == 2) {
                // 按钮显示
                if (index == savePosition) {
                    setText(DisplayUtil.getString(R.string.interview_main_item_enable_bottom_button_start));
                } else {
                    int resId = index > 0 ? R.string.interview_main_item_enable_bottom_button_continue : R.string.interview_main_item_enable_bottom_button_start;
                    setText(DisplayUtil.getString(resId));
                }
            } else {
                // 按钮显示
                setText(DisplayUtil.getString(R.string.interview_main_item_enable_bottom_button_ready));
            }
            // 按钮点击
            setEnabled(interviewModelBean.scheduleInterview.status == 2);
        } else {
            // 按钮显示
            if (index == savePosition) {
                setText(DisplayUtil.getString(R.string.interview_main_item_enable_bottom_button_start));
            } else {
                int resId = index > 0 ? R.string.interview_main_item_enable_bottom_button_continue : R.string.interview_main_item_enable_bottom_button_start;
                setText(DisplayUtil.getString(resId));
            }
            // 按钮点击
            setEnabled(true);
        }
    }
}
