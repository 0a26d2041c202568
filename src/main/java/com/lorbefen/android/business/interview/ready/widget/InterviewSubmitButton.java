/*
 * Renders the bottom bar of the interview preparation screen with a continue button and a submit
 * button, and forwards their clicks to an optional Listener. A caller chooses the arrangement by
 * passing one of the InterviewReadyStatus codes to changeStatus. That call sets which buttons and
 * the divider are visible, the continue text and the submit styling. initView wires the click
 * handlers and must run before changeStatus, which writes the button fields directly.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 底部提交、继续按钮 Layout
 *
 */

public class InterviewSubmitButton extends AbstractWidget implements InterviewReadyStatus {

    /**
     * Stays null until setListener is called; clicks are dropped while it is null.
     */
    @Nullable
    public Listener listener;
    public TextView continueButton;
    public TextView submitButton;
    public View     divider;

    public InterviewSubmitButton(Context context) {
        this(context, null);
    }

    public InterviewSubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewSubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewSubmitButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_ready_submit_btn;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // Each case sets the visibility of both buttons and the divider. The submit background and
        // text colour are set only where submit is shown, so its styling carries over from the
        // last state in which it was visible.
        switch (status) {
            case STATUS_HAS_ALL_QUESTIONS_ALLOWED_SUBMIT:
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_continue_btn));
                continueButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setBackground(DisplayUtil.getDrawable(R.drawable.drawable_bg_round_red_empty));
                submitButton.setTextColor(DisplayUtil.getColor(R.color.commonRed));
                divider.setVisibility(View.VISIBLE);
                break;
            case STATUS_HAS_ALL_QUESTIONS:
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_continue_btn));
                continueButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            // Only the submit button shows here, in the filled red style; the continue text is
            // left unchanged because that button is hidden.
            case STATUS_HAS_ANSWERED_NO_UNANSWERED_QUESTIONS:
                continueButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setBackground(DisplayUtil.getDrawable(R.drawable.drawable_bg_round_red_fill));
                submitButton.setTextColor(DisplayUtil.getColor(R.color.white));
                divider.setVisibility(View.GONE);
                break;
            // Unknown codes share this branch with the not-yet-answered state, so only the
            // continue button shows, with the ready text.
            case STATUS_HAS_UNANSWERED_NO_ANSWERED_QUESTIONS:
            default:
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_ready_btn));
                continueButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
        }
        // The whole bar is made visible after every status change, whatever the code.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void bind() {
    }

    @Override
    public void initView() {
        super.initView();
        LinearLayout interviewSubmitButtonLayout = (LinearLayout) findViewById(R.id.interviewReadySubmitLayout);

        continueButton = (TextView) findViewById(R.id.interviewReadyContinueBtn);
        // Both handlers go through private methods that read the listener at click time, so
        // setListener can be called before or after initView.
        ViewUtil.onClick(continueButton, this::onContinueClicked);
        submitButton = (TextView) findViewById(R.id.interviewReadySubmitBtn);
        ViewUtil.onClick(submitButton, this::onSubmitClicked);

        divider = findViewById(R.id.interviewReadyLine);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    private void onContinueClicked(Object obj) {
        if (listener != null) {
            listener.onContinueButtonClicked();
        }
    }

    private void onSubmitClicked(Object obj) {
        if (listener != null) {
            listener.onSubmitButtonClicked();
        }
    }

    /**
     * Implemented by the screen to receive taps on the two bottom buttons.
     */
    public interface Listener {

        void onContinueButtonClicked();

        void onSubmitButtonClicked();
    }
}
