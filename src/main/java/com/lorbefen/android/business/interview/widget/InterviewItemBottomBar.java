/*
 * Shows the status row of an interview card: a coloured dot, a status name and a description. Two
 * bind overloads accept either an InterviewBeanData.Interview or an InterviewItemBean. Both feed
 * the same three fields into bindStatus, so either data source renders the same way. A null
 * argument leaves the row unchanged.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;

/**
 * 待批阅组件
 */
public class InterviewItemBottomBar extends AbstractWidget {

    public ImageView statusDot;
    public TextView statusName;
    public TextView statusDetail;

    public InterviewItemBottomBar(Context context) {
        super(context);
    }

    public InterviewItemBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterviewItemBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterviewItemBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_main_item_disable_status;
    }

    @Override
    public void initView() {
        super.initView();
        // The three status views are stored for bindStatus; they are null until this runs.
        statusDot = findViewById(R.id.interviewMainItemCompletedStatusDot);
        statusName = findViewById(R.id.interviewMainItemCompletedStatusName);
        statusDetail = findViewById(R.id.interviewMainItemCompletedStatusDetail);
        TextView deadLineText = findViewById(R.id.interviewMainItemCompletedDeadLine);
    }

    public void bind(@Nullable InterviewBeanData.Interview data) {
        if (data != null) {
            bindStatus(data.statusName, data.statusDescription, data.status);
        }
    }

    public void bind(@Nullable InterviewItemBean data) {
        if (data != null) {
            bindStatus(data.statusName, data.statusDescription, data.status);
        }
    }

    /**
     * The name and description are set for every status code. The dot background changes only for
     * codes 5 (green drawable), 6 and 7 (red), and 3 and 4 (blue). Any other code, for example 1,
     * leaves the dot with the background it already had from the layout or an earlier bind. Both
     * overloads reach this method, so it is the single place to add a colour for a new code.
     */
    private void bindStatus(String name, String description, int status) {
        statusName.setText(name);
        statusDetail.setText(description);
        switch (status) {
            case 5:
                statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_green));
                break;
            case 6:
            case 7:
                statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_red));
                break;
            case 3:
            case 4:
                statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_blue));
                break;
        }
    }
}
