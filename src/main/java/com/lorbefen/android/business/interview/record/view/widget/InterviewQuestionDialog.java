/*
 * Builds a bottom-anchored question card dialog with id, name and description text and two buttons
 * whose handlers the caller supplies. The constructor inflates and configures everything. That
 * lets setTexts and addOnClickListener be chained straight after construction, before show.
 */
package com.lorbefen.android.business.interview.record.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class InterviewQuestionDialog extends Dialog {
    public View repeatQuestionButton;
    public View startAnswerButton;
    public TextView questionIdText;
    public TextView questionNameText;
    public TextView questionDescribeText;
    public Activity ownerActivity;

    public InterviewQuestionDialog(@NonNull Activity activity) {
        super(activity, R.style.QuestionDialog);
        ownerActivity = activity;
        initView(activity);
    }

    public final void initView(Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.interview_question_dialog, null);
        setContentView(rootView);
        getWindow().setGravity(Gravity.BOTTOM);
        repeatQuestionButton = rootView.findViewById(R.id.repeat_question_btn);
        startAnswerButton = rootView.findViewById(R.id.start_answer_btn);
        questionIdText = rootView.findViewById(R.id.question_id);
        questionNameText = rootView.findViewById(R.id.question_name);
        questionDescribeText = rootView.findViewById(R.id.question_describe);
        // Touches outside do not close the card. Together with FLAG_NOT_TOUCH_MODAL below, those
        // touches go through to the screen behind it instead.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // With bottom gravity, y moves the window up from the bottom edge, here by 29 dp.
        attributes.y = DEFAULT_Y_OFFSET;
        getWindow().setAttributes(attributes);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Computed once, when the class is first loaded.
     */
    public static final int DEFAULT_Y_OFFSET = DisplayUtil.dp2px(29);

    public InterviewQuestionDialog setTexts(String id,String name,String describe) {
        questionIdText.setText(id);
        questionNameText.setText(name);
        questionDescribeText.setText(describe);
        return this;
    }

    public InterviewQuestionDialog addOnClickListener(View.OnClickListener startAnswerListener, View.OnClickListener repeatQuestionListener) {
        startAnswerButton.setOnClickListener(startAnswerListener);
        repeatQuestionButton.setOnClickListener(repeatQuestionListener);
        return this;
    }

    /**
     * Back is handed to the owning activity instead of the default Dialog behaviour of cancelling,
     * so the activity decides what back does while the card is shown.
     */
    @Override
    public void onBackPressed() {
        ownerActivity.onBackPressed();
    }
}
