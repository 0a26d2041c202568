/*
 * Shows a three-step progress indicator made of three TextViews, styled by changeStatus according
 * to which step is current. initView looks the views up in the layout returned by layout().
 * changeStatus dereferences those fields, so it must not run before initView has filled them.
 * Steps before the current one lose their number and get the done drawable, the current step gets
 * the enabled drawable, and later steps keep their number on the unchecked drawable. A status
 * outside 0 to 2 matches no case, so the views keep their previous look after the super call.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;

/**
 * Description: 显示巡检页面第几步
 */
public class InspectorStepWidget extends AbstractWidget {

    /**
     * Status codes that changeStatus accepts; they count from zero, so the first step is 0 and the
     * third is 2.
     */
    public static final int STATUS_STEP_FIRST = 0;
    public static final int STATUS_STEP_SECOND = 1;
    public static final int STATUS_STEP_THIRD = 2;
    /**
     * Null until initView assigns them from the inflated layout.
     */
    public TextView stepFirstView;
    public TextView stepSecondView;
    public TextView stepThirdView;

    public InspectorStepWidget(Context context) {
        this(context, null);
    }

    public InspectorStepWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InspectorStepWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InspectorStepWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_widget_inspector;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // For example, STATUS_STEP_SECOND (1) leaves step one blank on the done drawable, step two
        // showing "2" on the enabled drawable and step three showing "3" on the unchecked
        // drawable.
        switch (status) {
            case STATUS_STEP_FIRST: {
                stepFirstView.setText("1");
                stepFirstView.setBackground(getContext().getDrawable(R.drawable.preview_button_enable));
                stepSecondView.setText("2");
                stepSecondView.setBackground(getContext().getDrawable(R.drawable.preview_step_un_checked));
                stepThirdView.setText("3");
                stepThirdView.setBackground(getContext().getDrawable(R.drawable.preview_step_un_checked));
            }
            break;
            case STATUS_STEP_SECOND: {
                // The number is cleared so that the done drawable alone marks a finished step.
                stepFirstView.setText("");
                stepFirstView.setBackground(getContext().getDrawable(R.drawable.interview_ready_step_ok));
                stepSecondView.setText("2");
                stepSecondView.setBackground(getContext().getDrawable(R.drawable.preview_button_enable));
                stepThirdView.setText("3");
                stepThirdView.setBackground(getContext().getDrawable(R.drawable.preview_step_un_checked));
            }
            break;
            case STATUS_STEP_THIRD: {
                stepFirstView.setText("");
                stepFirstView.setBackground(getContext().getDrawable(R.drawable.interview_ready_step_ok));
                stepSecondView.setText("");
                stepSecondView.setBackground(getContext().getDrawable(R.drawable.interview_ready_step_ok));
                stepThirdView.setText("3");
                stepThirdView.setBackground(getContext().getDrawable(R.drawable.preview_button_enable));
            }
            break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        stepFirstView = findViewById(R.id.inspectorStepFirst);
        stepSecondView = findViewById(R.id.inspectorStepSecond);
        stepThirdView = findViewById(R.id.inspectorStepThird);
    }

}
