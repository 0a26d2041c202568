/*
 * Bottom action bar with a continue button, a submit button and a divider line between them.
 * changeStatus picks which of them are visible and which label the continue button shows, based on
 * the status number. initView finds the views and attaches click handlers. Each handler forwards
 * the click to the optional Listener set through setListener and drops it while none is set.
 * changeStatus uses the fields that initView assigns, so initView has to run first.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.ViewUtil;

/**
 * Description: 提交按钮widget
 */
public class InterviewReadySubmitButton extends AbstractWidget implements InterviewReadyStatus {

    public TextView continueButton;
    public TextView submitButton;
    public View dividerLine;
    /**
     * Receives the button clicks; while it is null, clicks have no effect.
     */
    @Nullable
    public Listener listener;

    public InterviewReadySubmitButton(Context context) {
        this(context, null);
    }

    public InterviewReadySubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewReadySubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewReadySubmitButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind() {

    }

    @Override
    public int layout() {
        return R.layout.layout_interview_ready_submit_btn;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // Status 1 shows only continue, 2 shows continue and submit with the divider between them,
        // and 3 shows only submit. Any other value, such as 0, shows continue with the ready label
        // instead of the continue label.
        switch (status) {
            case 1: {
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_continue_btn));
                continueButton.setVisibility(VISIBLE);
                submitButton.setVisibility(GONE);
                dividerLine.setVisibility(GONE);
            }
            break;
            case 2: {
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_continue_btn));
                continueButton.setVisibility(VISIBLE);
                submitButton.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
            }
            break;
            case 3: {
                // The continue label is not reset here, so it keeps whichever text it last had
                // while it is hidden.
                continueButton.setVisibility(GONE);
                submitButton.setVisibility(VISIBLE);
                dividerLine.setVisibility(GONE);
            }
            break;
            default: {
                continueButton.setText(getContext().getResources().getString(R.string.interview_ready_bottom_ready_btn));
                continueButton.setVisibility(VISIBLE);
                submitButton.setVisibility(GONE);
                dividerLine.setVisibility(GONE);
            }
            break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        continueButton = findViewById(R.id.interviewReadyContinueBtn);
        // Both buttons go through ViewUtil.onClick; the value passed to each handler is ignored.
        ViewUtil.onClick(continueButton, this::handleContinueClick);
        submitButton = findViewById(R.id.interviewReadySubmitBtn);
        ViewUtil.onClick(submitButton, this::handleSubmitClick);
        dividerLine = findViewById(R.id.interviewReadyLine);
    }

    /**
     * Reads listener at click time, so a listener set or cleared after initView still takes
     * effect.
     */
    private void handleContinueClick(Object unused) {
        if (listener != null) {
            listener.onContinueButtonClicked();
        }
    }

    private void handleSubmitClick(Object unused) {
        if (listener != null) {
            listener.onSubmitButtonClicked();
        }
    }

    /**
     * Passing null detaches the current listener, and both buttons then do nothing when clicked.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons, run from the click handlers that initView attaches.
     */
    public interface Listener {
        void onContinueButtonClicked();

        void onSubmitButtonClicked();
    }
}
