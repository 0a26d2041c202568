/*
 * Shows the status row at the bottom of a finished interview item: the status name, its
 * description and a coloured dot. initView caches the three views, and bind later fills them from
 * one interview record.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;

public class InterviewCompletedItemBottomBar extends AbstractWidget {

    public ImageView statusDot;
    public TextView statusName;
    public TextView statusDetail;

    public InterviewCompletedItemBottomBar(Context context) {
        super(context);
    }

    public InterviewCompletedItemBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterviewCompletedItemBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterviewCompletedItemBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_main_item_disable_status;
    }

    @Override
    public void initView() {
        super.initView();
        // These lookups must run before bind, which uses the fields without null checks.
        statusDot = findViewById(R.id.interviewMainItemCompletedStatusDot);
        statusName = findViewById(R.id.interviewMainItemCompletedStatusName);
        statusDetail = findViewById(R.id.interviewMainItemCompletedStatusDetail);
        TextView deadLine = findViewById(R.id.interviewMainItemCompletedDeadLine);
    }

    public void bind(@Nullable InterviewBeanData.Interview interviewListBean) {
        // A null record leaves the row exactly as it was.
        if (interviewListBean != null) {
            // Name and description are copied as given, with no fallback for empty values.
            statusName.setText(interviewListBean.statusName);
            statusDetail.setText(interviewListBean.statusDescription);
            // Status 3 or 4 gives a blue dot, 5 gives green, and 6 or 7 gives red. Any other value
            // sets no background, so a row bound earlier keeps its previous dot.
            switch (interviewListBean.status) {
                case 3:
                case 4:
                    statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_blue));
                    break;
                case 5:
                    statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_green));
                    break;
                case 6:
                case 7:
                    statusDot.setBackground(getResources().getDrawable(R.drawable.interview_main_item_disable_status_red));
                    break;
            }
        }
    }
}
