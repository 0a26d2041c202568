/*
 * Drives the phone-number login screen: the user types a number, agrees to the privacy and service
 * terms, and taps next to request an SMS verification code before the verification screen opens.
 * On entry it may first start one-key login through VerifyLoginMgr. A text watcher formats the
 * input as groups of 3, 4 and 4 digits and enables next only at 11 digits. Next goes through
 * submitPhoneNumber, which opens a consent dialog while the checkbox is unchecked. Otherwise it
 * calls sendVerificationCode, which either reuses the last send result or posts to the send
 * endpoint. sendData, sentPhoneNumber and the RunTime timestamp together form that reuse cache,
 * and the next button stays disabled while a send is in flight.
 */
package com.lorbefen.android.business.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.SendMessageRequest;
import com.lorbefen.android.business.base.model.response.SendData;
import com.lorbefen.android.business.base.model.response.SendResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.login.LoginPageConstant;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.business.login.widget.LicenseBottomTextPresenter;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoginActivity extends BaseActivity {

    @Override
    public PVInfo getPageInfo() {
        // Names this page "login" for page-view reporting.
        PVInfo pv = new PVInfo();
        pv.pageName("login");
        return pv;
    }

    public TextView  nextStepView;
    public EditText  phoneNumberInput;
    public View      clearTextButton;
    public CheckBox  privacyCheckBox;
    /**
     * Result of the last successful send, kept with sentPhoneNumber so that submitting the same
     * number again within the resend interval skips the network call.
     */
    public SendData  sendData;
    private String   sentPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        addPresenter(new LicenseBottomTextPresenter(this));
        super.onCreate(savedInstanceState);
        if (VerifyLoginMgr.getInstance().isVerifyReady()) {// 每次进入登录页都尝试进行取号登录
            VerifyLoginMgr.getInstance().openOneKeyLogin();
        }
        VerifyLoginMgr.getInstance().updateEnterLoginStatus();
        setContentView(R.layout.activity_login);
        bindViews();
    }

    public final void bindViews() {
        nextStepView = findViewById(R.id.next_step);
        phoneNumberInput = findViewById(R.id.phone_number_input);
        clearTextButton = findViewById(R.id.clear_text_btn);
        TextView protocolText = findViewById(R.id.privacy_and_service_protocol_text);
        protocolText.setText(buildProtocolText(R.string.privacy_and_service_protocol, R.color.gray_8E));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyCheckBox = findViewById(R.id.privacy_radio_button);
        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPrivacyCheckedChanged(buttonView, isChecked));
        // Next stays disabled until the text watcher counts exactly 11 digits.
        nextStepView.setEnabled(false);
        nextStepView.setOnClickListener(view -> onNextClick(view));
        phoneNumberInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                // The Editable is copied so formatting works on a separate buffer. Writing it back
                // with setText re-enters this watcher, but the second pass finds nothing to
                // change, so isModified is false and the loop ends.
                StringBuffer sb = new StringBuffer(s);
                boolean isModified = LoginActivity.this.formatPhoneBuffer(sb);
                // Spaces are stripped before counting, so "138 1234 5678" counts as 11 digits and
                // enables next.
                String phoneNumber = sb.toString().replaceAll(" ", "");
                nextStepView.setEnabled(phoneNumber.length() == 11);
                if (isModified) {
                    LoginActivity.this.phoneNumberInput.setText(sb);
                    // Keeps the cursor after the last character once the text has been replaced.
                    LoginActivity.this.phoneNumberInput.setSelection(sb.length());
                }
                // Clear is usable only while the formatted text is non-empty.
                clearTextButton.setEnabled(sb.length() != 0);
            }
        });
        clearTextButton.setEnabled(false);
        clearTextButton.setOnClickListener(view -> onClearClick(view));
    }

    @SensorsDataInstrumented
    public static void onPrivacyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reports the new checkbox state as "1" for checked and "0" for unchecked.
            ClickInfo click = new ClickInfo("agreement_tick");
        click.addArgs("state",isChecked?"1":"0");
        QJReport.click(click);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        submitPhoneNumber();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClearClick(View view) {
        // Emptying the field runs the text watcher, which disables both next and clear again.
        phoneNumberInput.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removes every space, then inserts separators at index 3 and index 8, and returns whether the
     * text changed. Example: "13812345678" becomes "138 12345678", then "138 1234 5678". Deleting
     * the digit after the first space leaves "138 ", which is stripped to "138" and written back
     * without the trailing space.
     */
    public final boolean formatPhoneBuffer(StringBuffer sb) {
        String old = sb.toString();
        // i advances only when nothing was deleted, because a deletion shifts the next character
        // into position i.
        for (int i = 0; i < sb.length(); ) {
            boolean moved = false;
            if (sb.charAt(i) == ' ') {
                moved = true;
                sb.deleteCharAt(i);
            }
            if (!moved) {
                i++;
            }
        }
        toggleSpaceAt(3, sb);
        toggleSpaceAt(8, sb);
        return !old.equals(sb.toString());
    }

    /**
     * Inserts a space at index when the buffer reaches that position and holds a non-space there,
     * and removes a space that sits at index as the last character. Returns true only when the
     * buffer was changed.
     */
    public final boolean toggleSpaceAt(int index, StringBuffer sb) {
        if (sb.length() >= index + 1 && sb.charAt(index) != ' ') {
            sb.insert(index, ' ');
            return true;
        } else if (sb.length() == index + 1 && sb.charAt(index) == ' ') {
            sb.deleteCharAt(index);
            return true;
        }
        return false;
    }

    public final void submitPhoneNumber() {
        // Without consent the dialog is shown instead; agreeing there checks the box and calls
        // this method again.
        if (!privacyCheckBox.isChecked()) {
            showPrivacyDialog();
            return;
        }
        String phoneNumber = phoneNumberInput.getText().toString().replaceAll(" ", "");
        // Disabled so repeated taps cannot send twice; each path through sendVerificationCode
        // turns it back on.
        nextStepView.setEnabled(false);
        reportClick("next_click", null);
        sendVerificationCode(phoneNumber);
    }

    public final void sendVerificationCode(@NonNull String phoneNumber) {
        SendMessageRequest request = new SendMessageRequest();
        request.mPhoneNumber = phoneNumber;
        // use cache
        if (sendData != null && phoneNumber.equals(sentPhoneNumber) && LoginPageConstant.MESSAGE_INTERVAL>((System
                .currentTimeMillis() - (long) RunTime.getInstance()
                .get("gLastSMSTimeStamp")) /1000)){
            // Reached only when an earlier send succeeded for this same number and fewer than
            // MESSAGE_INTERVAL whole seconds have passed since the stored timestamp. If the
            // interval were 60, a resubmit after 45,000 ms (45 s) would reuse sendData, while one
            // after 60,000 ms would send again. The sendData check runs first, so the timestamp is
            // read only after a successful send has stored it.
            QJLauncher.launchVerification(this, phoneNumber, sendData.extra);
            nextStepView.setEnabled(true);
            return;
        }
        // Posts the request body to the send endpoint and hands the parsed SendResponse to the
        // success or failure handler.
        QJApiClient.builder()
                   .method(QJHttpMethod.POST)
                   .url("/qj/v1/auth/token/send")
                   .raw(request)
                   .entityType(SendResponse.class)
                   .success((ISuccess<SendResponse>) response -> LoginActivity.this.handleSendSuccess(phoneNumber, response))
                   .failure(exception -> LoginActivity.this.handleSendFailure(exception))
                   .build()
                   .request();

    }

    private void handleSendSuccess(String phoneNumber, SendResponse response) {
        // Stored before sendData is assigned, so by the time sendData is non-null the timestamp
        // read by the cache check is present.
        RunTime.getInstance().put("gLastSMSTimeStamp", System.currentTimeMillis());
        QJLauncher.launchVerification(this, phoneNumber, response.data.extra);
        sendData = response.data;
        sentPhoneNumber = phoneNumber;
        nextStepView.setEnabled(true);
        QJReport.custom(new CustomInfo("phone_nums_success"));
    }

    private void handleSendFailure(QJHttpException exception) {
        // Shows the server message to the user and re-enables next so the user can retry.
        new QJToast(this).setText(exception.getMessage()).show();
        nextStepView.setEnabled(true);
        // The failure event is reported only when the message equals the fixed phone-format error
        // text.
        if (TextUtils.equals(exception.getMessage(),"手机号格式错误")){
            QJReport.custom(new CustomInfo("phone_nums_fail"));
        }
    }

    public final void setClickableSpanFor(SpannableString spannableString, @StringRes int linkRes, @StringRes int wholeTextRes, ClickableSpan clickableSpan) {
        // The span covers the first occurrence of the link string inside the whole string. The
        // link text must occur there, because indexOf returns -1 otherwise.
        int startIndex = getString(wholeTextRes).indexOf(getString(linkRes));
        spannableString.setSpan(clickableSpan,
                startIndex,
                startIndex + getString(linkRes).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final SpannableString buildProtocolText(@StringRes int wholeText, @ColorRes int holderViewColor){
        // Both protocol names get tappable spans that open their web page, drawn without underline
        // in holderViewColor. The caller's TextView needs LinkMovementMethod for taps to reach the
        // spans.
        SpannableString text = new SpannableString(getString(wholeText));
        setClickableSpanFor(text, R.string.privacy_protocol, wholeText, new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View view) {
                QJLauncher.launchWebView(LoginActivity.this, getString(R.string.privacy_protocol), "/copy-right/privacy-policy", true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(holderViewColor));
            }
        });
        setClickableSpanFor(text, R.string.user_service_protocol, wholeText, new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View view) {
                QJLauncher.launchWebView(LoginActivity.this,
                        getString(R.string.user_service_protocol),
                        "/copy-right/user-service-agreement",
                        true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(holderViewColor));
            }
        });
        return text;
    }

    public final void showPrivacyDialog() {
        TextView body = new TextView(this);
        body.setTextSize(13f);
        body.setTextColor(getResources().getColor(R.color.black));
        body.setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the same protocol links as the bottom text, drawn in pink red.
        body.setText(buildProtocolText(R.string.privacy_and_service_tips, R.color.pink_red));
        QJDialog dialog = new QJDialog(this);
        dialog.setTitle(getString(R.string.privacy_permission_tips))
              .addToContentView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
              .setPositiveButton(getString(R.string.agree), (v) -> onAgreeClick(dialog, v))
              .setNegativeButton(getString(R.string.disagree), (v) -> onDisagreeClick(dialog, v));
        // Exposure is reported each time the dialog becomes visible.
        dialog.setOnShowListener(dialogInterface -> {
             QJReport.expose(new  ExposeInfo("agreement_window_expose"));
        });
        dialog.show();
    }


    @SensorsDataInstrumented
    private void onAgreeClick(QJDialog dialog, View view) {
        // Checked first so that the re-entered submitPhoneNumber passes its consent check.
        // setChecked also fires the checkbox listener, which reports state 1.
        privacyCheckBox.setChecked(true);
        submitPhoneNumber();
        dialog.dismiss();
        reportClick("agree_click", "100201");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDisagreeClick(QJDialog dialog, View view) {
        dialog.dismiss();
        reportClick("close_click", "100201");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void reportClick(String event, String exit) {
        // Sends a click event named by event.
        QJReport.click(new ClickInfo(event));
    }
}
