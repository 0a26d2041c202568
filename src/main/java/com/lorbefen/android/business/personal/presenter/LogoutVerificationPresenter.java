/*
 * Runs the SMS-code check that must pass before an account logout completes. Setup sends a code to
 * the phone number taken from the fragment arguments and keeps the extra value from the send
 * reply. A fully typed code is only stored and enables the next-step button. That button opens a
 * confirm dialog whose continue action posts number, code and extra to the verify endpoint. A
 * non-empty token clears login state and reopens login; an empty reply or a failure clears the
 * typed code.
 */
package com.lorbefen.android.business.personal.presenter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.SendMessageRequest;
import com.lorbefen.android.business.base.model.request.VerificationRequest;
import com.lorbefen.android.business.base.model.response.SendData;
import com.lorbefen.android.business.base.model.response.SendResponse;
import com.lorbefen.android.business.base.model.response.VerificationData;
import com.lorbefen.android.business.base.model.response.VerificationResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.login.LoginPageConstant;
import com.lorbefen.android.business.login.VerificationPresenter;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LogoutVerificationPresenter extends VerificationPresenter {
    public View mVerifyButton;
    /**
     * Set by the input layout's filled callback and read later by requestAssertApi; it stays null
     * until the boxes are first filled.
     */
    public String mVerificationCode;
    /**
     * Copied from the send reply and echoed back in the verify request, so a verify sent before
     * any send reply carries null here.
     */
    public String mExtra;
    public LogoutVerificationPresenter(BaseFragment fragment) {
        super(fragment);
        // Without arguments, mPhoneNumber keeps whatever value the superclass gave it.
        if (fragment.getArguments() != null) {
            mPhoneNumber = fragment.getArguments().getString("PHONE_NUMBER");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The code is sent as soon as views are set up, without waiting for a tap.
        requestSMS();
    }

    /**
     * 验证码验证成功
     */
    @Override
    public void onVerificationSuccess(String token) {
        // Login state is cleared before the activity stack is emptied and the login screen
        // launched, so the new screen starts logged out.
        Account.cleanLoginStatus();
        ActivityMgr.get().clear();
        LogAdapter.logout();
        QJLauncher.launchLogin(mActivity);
        VerifyLoginMgr.getInstance().openOneKeyLogin();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);

        // Views are found through the activity, not through rootView.
        mVerifyButton = mActivity.findViewById(R.id.next_step_button);
        mVerifyButton.setOnClickListener(this::showLogoutDialog);

        mInputEditLayout = mActivity.findViewById(R.id.interview_code_edit_layout);
        mInputEditLayout.setListener(new InputEditLayout.IInputEditLayout() {
            @Override public void onTextFilled(@Nullable String code) {
                // Filling the code never calls the server here; verification waits for the
                // dialog's continue button.
                requestAssertVerificationCode(code);
            }

            @Override public void onTextUnFilled() {
                mVerifyButton.setEnabled(false);
            }
        });
    }

    @SensorsDataInstrumented
    private void showLogoutDialog(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle);
        TextView contentView = new TextView(ctw);
        contentView.setText(R.string.logout_account_tip_content);
        QJDialog dialog = new QJDialog(mActivity).setTitle(mActivity.getString(R.string.logout_account_tip));
        // The negative button gets no listener here, so it only closes the dialog.
        dialog.setPositiveButton(mActivity.getString(R.string.continue_logout), view -> onContinueLogoutClick(dialog, view))
                .setNegativeButton(mActivity.getString(R.string.consider_more));
        dialog.addToContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onContinueLogoutClick(QJDialog dialog, View v) {
        // The request is handed to the client before dismissing, and its reply arrives later in
        // handleVerifyResponse or handleVerifyFailure.
        requestAssertApi();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void requestAssertVerificationCode(String code) {
        mVerificationCode = code;
        mVerifyButton.setEnabled(true);
    }

    @Override
    public void requestSMS() {
        Log.i("LogoutVeriPresenter", "request sms");
        // Keeps the resend text disabled while a send is pending; handleSendFailure re-enables it.
        mCountDownText.setEnabled(false);
        //外发点击上报
        QJReport.click(new ClickInfo("resend_click"));

        SendMessageRequest smRequest = new SendMessageRequest();
        smRequest.mPhoneNumber = mPhoneNumber;

        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/auth/token/send")
                .raw(smRequest)
                .entityType(SendResponse.class)
                .success((ISuccess<SendResponse>) this::handleSendResponse)
                .failure(this::handleSendFailure)
                .build()
                .request();
    }

    private void handleSendResponse(SendResponse response) {
        Log.i("LogoutVeriPresenter", "request sms success");
        SendData data = response.data;
        // With no data the timer is not started and the resend text stays disabled.
        if (data == null) {
            return;
        }
        // The remaining time is reset before startTimer so each successful send starts a full
        // interval.
        mRestTime.set(LoginPageConstant.MESSAGE_INTERVAL);
        mExtra = data.extra;
        //外发短信请求成功保存时间戳
        RunTime.getInstance().put("gLastSMSTimeStamp", System.currentTimeMillis());
        startTimer();
    }

    private void handleSendFailure(QJHttpException e) {
        Log.i("LogoutVeriPresenter", "failure");
        mCountDownText.setText(mActivity.getString(R.string.resend_code));
        mCountDownText.setEnabled(true);
    }

    public void requestAssertApi() {
        VerificationRequest veriRequest = new VerificationRequest();
        veriRequest.mMobile = mPhoneNumber;
        veriRequest.mCode = mVerificationCode;
        // The check runs after the request object is built, and a rejected code returns silently
        // with no toast. For example "123456" passes, while "12345", "12a456" or null send
        // nothing.
        if (mVerificationCode == null || !mVerificationCode.matches("(^\\d{6}$)")) {
            return;
        }
        veriRequest.mExtra = mExtra;

        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/auth/token/verify")
                .raw(veriRequest)
                .entityType(VerificationResponse.class)
                .success((ISuccess<VerificationResponse>) this::handleVerifyResponse)
                .failure(this::handleVerifyFailure)
                .build()
                .request();
    }

    private void handleVerifyResponse(VerificationResponse response) {
        VerificationData data = response.data;
        // An empty token is handled like missing data: a toast is shown and the boxes are cleared
        // so the user can retype.
        if (data == null || data.mToken.isEmpty()) {
            new QJToast(mActivity).setText(mActivity.getString(R.string.illegal_phone_number)).show();
            mInputEditLayout.clearCodes();
            return;
        }

        String token = data.mToken;
        onVerificationSuccess(token);
    }

    private void handleVerifyFailure(QJHttpException e) {
        // The toast shows the exception's message, and clearing the codes also fires
        // onTextUnFilled, which disables the button again.
        new QJToast(mActivity).setText(e.getMessage()).show();
        Log.i("LogoutVeriPresenter", "failure");
        mInputEditLayout.clearCodes();
    }

}
