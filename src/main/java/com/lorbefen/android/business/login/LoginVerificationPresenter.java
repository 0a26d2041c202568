/*
 * Drives SMS login for the phone number passed in the launching intent: requestSMS asks the server
 * to send a code, and requestAssertVerificationCode posts the entered code back for a token. A
 * successful send stores the server's extra value in that same intent, and the verify request
 * reads it from there, so a send should succeed before a code is checked. Send results drive the
 * inherited countdown. Verify results either sign the user in and move to the home screen, or
 * clear the entered code and report a failure.
 */
package com.lorbefen.android.business.login;

import android.app.Activity;
import android.util.Log;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.SendMessageRequest;
import com.lorbefen.android.business.base.model.request.VerificationRequest;
import com.lorbefen.android.business.base.model.response.SendResponse;
import com.lorbefen.android.business.base.model.response.VerificationData;
import com.lorbefen.android.business.base.model.response.VerificationResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.JWTUtil;

import java.util.List;

public class LoginVerificationPresenter extends VerificationPresenter {

    public static final String TAG = "loginAssertPresenter";

    public LoginVerificationPresenter(BaseActivity activity) {
        super(activity);
        mPhoneNumber = mActivity.getIntent().getStringExtra(LoginPageConstant.PHONE_NUMBER);
    }

    /**
     * A response counts as success only when data is present and its token is non-empty. Anything
     * else is reported as an illegal phone number: the digits are cleared for re-entry and
     * login_fail is recorded.
     */
    private void handleVerificationResponse(final VerificationResponse response) {
        VerificationData verificationData = response.data;
        if (verificationData == null || verificationData.mToken.isEmpty()) {
            new QJToast(mActivity).setText(mActivity.getString(R.string.illegal_phone_number)).show();
            mInputEditLayout.clearCodes();
            QJReport.custom(new CustomInfo("login_fail"));
        } else {
            onVerificationSuccess(response.data.mToken);
        }
    }

    private void handleVerificationFailure(QJHttpException exception) {
        new QJToast(mActivity).setText(exception.getMessage()).show();
        Log.i(TAG, "failure");
        mInputEditLayout.clearCodes();
        QJReport.custom(new CustomInfo("login_fail"));
    }

    private void handleSendSuccess(SendResponse response) {
        Log.i(TAG, "request sms success");
        // Restarting at MESSAGE_INTERVAL gives a 60-tick countdown. The timestamp saved below lets
        // initViews resume the remaining seconds on a new verification screen instead of starting
        // over.
        mRestTime.set(LoginPageConstant.MESSAGE_INTERVAL);
        // The verify request reads this extra back as its mExtra, which pairs the code check with
        // this send.
        mActivity.getIntent().putExtra(LoginPageConstant.AUTH_NUMBER, response.data.extra);
        RunTime.getInstance().put("gLastSMSTimeStamp", System.currentTimeMillis());
        startTimer();
    }

    private void handleSendFailure(QJHttpException exception) {
        Log.i(TAG, "failure");
        // requestSMS disabled the label, so a failed send re-enables it with the resend text and
        // no countdown.
        mCountDownText.setText(mActivity.getString(R.string.resend_code));
        mCountDownText.setEnabled(true);
    }

    /**
     * Finishes every activity that ActivityMgr lists, skipping entries whose weak reference has
     * already been cleared.
     */
    public final void finishAllActivities() {
        List<ActivityMgr.ActivityStat> activities = ActivityMgr.get().list();
        if (FP.empty(activities)) {
            return;
        }
        for (ActivityMgr.ActivityStat activityStat : activities) {
            Activity activity = activityStat.weak.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onVerificationSuccess(final String token) {
        // Login status and token are stored before home is launched, and the tracked activities
        // are finished only after the launch. The analytics user id is decoded from the token
        // itself.
        Account.updateLoginStatus(true);
        Account.updateToken(token);
        LogAdapter.login(JWTUtil.getUserId(token));
        new QJToast(mActivity).setText("登录成功").show();
        QJReport.custom(new CustomInfo("login_success"));
        QJLauncher.launchHome(mActivity);
        finishAllActivities();
    }

    @Override
    public void requestAssertVerificationCode(String verificationCode) {
        VerificationRequest request = new VerificationRequest();
        request.mMobile = mPhoneNumber;
        request.mCode = verificationCode;
        // handleSendSuccess overwrites this value after each successful send, so the latest send's
        // value is the one submitted.
        request.mExtra = mActivity.getIntent().getStringExtra(LoginPageConstant.AUTH_NUMBER);
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/auth/token/verify")
                .raw(request)
                .entityType(VerificationResponse.class)
                .success((ISuccess<VerificationResponse>) response -> LoginVerificationPresenter.this.handleVerificationResponse(response))
                .failure(exception -> LoginVerificationPresenter.this.handleVerificationFailure(exception))
                .build()
                .request();
    }

    @Override
    public void requestSMS() {
        Log.i(TAG, "request sms");
        // The label is disabled at once, so repeated taps cannot start more sends while this
        // request is in flight. Success keeps it disabled through the countdown, and failure
        // re-enables it.
        mCountDownText.setEnabled(false);
        QJReport.click(new ClickInfo("resend_click"));
        SendMessageRequest request = new SendMessageRequest();
        request.mPhoneNumber = mPhoneNumber;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/auth/token/send")
                .raw(request)
                .entityType(SendResponse.class)
                .success((ISuccess<SendResponse>) response -> LoginVerificationPresenter.this.handleSendSuccess(response))
                .failure(exception -> LoginVerificationPresenter.this.handleSendFailure(exception))
                .build()
                .request();
    }
}
