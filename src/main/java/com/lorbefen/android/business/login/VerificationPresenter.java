/*
 * Base presenter for code-entry screens: it owns the six-digit input, the resend label and its
 * per-second countdown, and leaves the SMS request, the code check and success handling to
 * subclasses. onCreate defers initViews until after resume. initViews binds the views, submits a
 * completed code when it matches the pattern, and resumes any cooldown left from the last send
 * time kept in RunTime. startTimer lazily creates a one-second TimerHandler that runs
 * updateCountDown until the remaining time reaches zero, and onDestroy stops it.
 */
package com.lorbefen.android.business.login;

import android.view.View;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.manager.TimerHandler;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.atomic.AtomicLong;

public abstract class VerificationPresenter extends BasePresenter {

    public static final String VERIFICATION_CODE_REGEX = "(^\\d{6}$)";

    public TextView      mCountDownText;
    public String        mPhoneNumber;
    public InputEditLayout mInputEditLayout;
    public TimerHandler  mTimerHandler;
    /**
     * Seconds left before a resend is allowed. It is created in initViews, so startTimer and any
     * code that sets it must run after initViews.
     */
    public AtomicLong    mRestTime;

    public VerificationPresenter(BaseActivity activity) {
        super(activity);
    }

    public VerificationPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public abstract void requestSMS();

    public abstract void requestAssertVerificationCode(String verificationCode);

    public abstract void onVerificationSuccess(String token);

    /**
     * The entered digits are cleared along with the new request, so the old input does not stay on
     * screen after a new code is asked for.
     */
    @SensorsDataInstrumented
    private void onResendClick(View view){
            requestSMS();
            mInputEditLayout.clearCodes();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Decrements before checking, so a countdown starting at 60 shows 59 on the first tick. At
     * zero or below it restores the enabled resend label and stops the timer.
     */
    private void updateCountDown() {
        mRestTime.addAndGet(-1);
        if (mRestTime.longValue() <= 0) {
            mCountDownText.setText(mActivity.getString(R.string.resend_code));
            mCountDownText.setEnabled(true);
            mTimerHandler.stop();
        } else {
            mCountDownText.setText(String.format(mActivity.getString(R.string.resend_after_second), mRestTime));
            mCountDownText.setEnabled(false);
        }
    }

    public void initViews() {
        mInputEditLayout = mActivity.findViewById(R.id.interview_code_edit_layout);
        mInputEditLayout.setListener((list) -> {
            StringBuilder builder = new StringBuilder();
            for (char codeChar : list) {
                builder.append(codeChar);
            }
            String verificationCode = builder.toString();
            // Only exactly six digits pass: 123456 is submitted, while 12345 or 12a456 show the
            // illegal-code toast and send no request.
            if (verificationCode.matches(VERIFICATION_CODE_REGEX)) {
                requestAssertVerificationCode(verificationCode);
            } else {
                new QJToast(mActivity).setText(mActivity.getString(R.string.illegal_code)).show();
            }
        });
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString(LoginPageConstant.PHONE_NUMBER);
            if (!FP.empty(phoneNumber)) {
                // 只显示手机号第8位之后的数字
                String subTitle = String.format(mActivity.getString(R.string.verification_code_sent), phoneNumber.substring(7));
                ((TextView) mActivity.findViewById(R.id.verification_subtitle)).setText(subTitle);
            }
        }

        mCountDownText = mActivity.findViewById(R.id.verification_count_down_text);
        mCountDownText.setText(mActivity.getString(R.string.resend_code));
        mCountDownText.setOnClickListener(view -> onResendClick(view));
        mRestTime = new AtomicLong();

        if (RunTime.getInstance().get("gLastSMSTimeStamp")!=null) {
            // Remaining time is the interval minus the whole seconds since the last successful
            // send. The division truncates, so a send 25.4 s ago gives 60 - 25 = 35. A result of
            // zero or less leaves the label at its enabled resend text.
            mRestTime.set(LoginPageConstant.MESSAGE_INTERVAL - (System
                    .currentTimeMillis() - (long) RunTime.getInstance()
                    .get("gLastSMSTimeStamp")) / 1000);
            if (mRestTime.longValue() > 0) {
                mCountDownText.setText(String.format(mActivity
                        .getString(R.string.resend_after_second), mRestTime));
                startTimer();
            }
        }
    }

    @Override
    public void onCreate() {
        // Views are looked up only when this queued runnable runs after resume.
        addAfterResume(new QJRunnable((this::initViews),"verification_runnable"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null if no countdown ever started. Stopping it here keeps the countdown
        // from updating the label of a destroyed screen.
        if (mTimerHandler != null) {
            mTimerHandler.stop();
        }
    }

    public void startTimer() {
        // The handler is created once and reused across resends. The label stays disabled until
        // updateCountDown re-enables it at zero.
        if (mTimerHandler==null){
            mTimerHandler = new TimerHandler(1000,
                    new QJRunnable(() -> updateCountDown(),"countdown_runnable"));
        }
        mCountDownText.setEnabled(false);
        mTimerHandler.start();
    }
}
