/*
 * Runs the SMS verification-code step of a login or phone-binding screen for a fragment. initViews
 * wires the code field, optional phone field, next button and resend text, and resumes a countdown
 * from the last send time kept in RunTime under "gLastSMSTimeStamp". requestSMS posts the phone
 * number. On success, onSendSuccess stores the returned auth number in the fragment arguments,
 * records the send time and starts a one-second TimerHandler that drives onCountDown until the
 * resend text is enabled again. The next button stays enabled only while the code is exactly six
 * digits, and it defers to the subclass's requestAssertVerificationCode once an auth number
 * exists.
 */
package com.lorbefen.android.business.login;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.manager.TimerHandler;
import com.lorbefen.android.business.base.model.request.SendMessageRequest;
import com.lorbefen.android.business.base.model.response.SendResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.widget.CustomVerticalCenterSpan;
import com.lorbefen.android.business.login.widget.PhoneNumberView;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 用户输入短信验证码
 */
public abstract class BindVerifyPresenter extends BasePresenter {
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String VERIFICATION_CODE_REGEX = "(^\\d{6}$)";//验证码的正则表达式
    public EditText mVerifyCodeText;
    public TextView mCountDownText;//重新发送的布局
    public AtomicLong mRestTime;
    public TimerHandler mTimerHandler;
    public TextView mTeleText;
    public TextView mNextBtn;
    public String mPhoneNumber; //手机号码
    public PhoneNumberView mPhoneNumberView;

    public BindVerifyPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public static void onPhoneNumberChanged(boolean valid) {
    }

    public void initViews(View root) {
        //验证码输入
        mVerifyCodeText = root.findViewById(R.id.code_number_input);
        mVerifyCodeText.setTextSize(20);
        SpannableString ss = new SpannableString(DisplayUtil.getString(R.string.insert_verification_code) + " ");
        // The span covers the hint text but not the trailing space appended to it.
        ss.setSpan(new CustomVerticalCenterSpan(16), 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVerifyCodeText.setHint(ss);
        //手机号码
        mTeleText = root.findViewById(R.id.phone_number_input);
        // The phone input exists only in layouts where the number is editable. Without it,
        // updatePhoneNumber falls back to the account's mobile number.
        if (mTeleText != null)//手机号码可编辑的情况
        {
            View clearBtn = root.findViewById(R.id.clear_text_btn);
            clearBtn.setOnClickListener(this::onClearClick);
        }
        //确定按钮
        mNextBtn = root.findViewById(R.id.next_step); //下一步
        mCountDownText = root.findViewById(R.id.verification_count_down_text);//重新发送(有倒计时)
        mCountDownText.setText(mActivity.getString(R.string.send_code));
        mCountDownText.setOnClickListener(this::onResendClick);
        //倒计时时间设置
        mRestTime = new AtomicLong();
        if (RunTime.getInstance().get("gLastSMSTimeStamp") != null) {
            // Remaining seconds are the interval minus the whole seconds elapsed since the last
            // send. For example, with an interval of 60 and 25 s elapsed, 35 remain. A negative
            // result leaves the resend text idle.
            mRestTime.set(LoginPageConstant.MESSAGE_INTERVAL - ((System.currentTimeMillis() - (Long) RunTime.getInstance().get("gLastSMSTimeStamp")) / 1000));
            if (mRestTime.longValue() > 0) {
                mCountDownText.setText(String.format(mActivity.getString(R.string.resend_after_second), mRestTime));
                startTimer();
            }
        }
        //添加监听事件
        mVerifyCodeText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // "123456" enables the button, while "12345", "1234567" or any non-digit disables
                // it.
                mNextBtn.setEnabled(editable.toString().matches(VERIFICATION_CODE_REGEX));
            }
        });
        ViewUtil.onClick(mNextBtn, this::onNextClick);

        mPhoneNumberView = new PhoneNumberView();
        // The callback passed is the static no-op onPhoneNumberChanged.
        mPhoneNumberView.initView(mActivity, BindVerifyPresenter::onPhoneNumberChanged);
        setPhoneNumberView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends countdown ticks that would otherwise keep updating views after
        // destruction.
        if (mTimerHandler != null) {
            mTimerHandler.stop();
        }
    }

    @Override
    public void onViewCreated(View view) {
        initViews(view);
    }

    /**
     * 更新手机号
     */
    public final void updatePhoneNumber() {
        // Reads the number from the phone view when the number is editable, otherwise from the
        // logged-in account.
        if (mTeleText != null) {
            mPhoneNumber = mPhoneNumberView.getPhoneNumber();
        } else {
            mPhoneNumber = Account.getUserInfo().mobile;
        }
    }

    /**
     * 清空文本
     */
    @SensorsDataInstrumented
    private void onClearClick(View view) {//清空手机号文本按钮
        mTeleText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 重新发送
     */
    @SensorsDataInstrumented
    private void onResendClick(View view) {//重新发送按钮的监听
        requestSMS();
        // The code field is cleared even when requestSMS returns early inside the interval.
        mVerifyCodeText.setText(""); //重新设置验证码为空
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 确定按钮
     */
    private void onNextClick(Object param) {
        // AUTH_NUMBER is put into the arguments by onSendSuccess, so pressing next before a
        // successful send shows a tip instead of verifying.
        if (getArguments().getString("AUTH_NUMBER") == null) {
            new QJToast(mActivity).setText(R.string.get_code_tip);
        } else {
            updatePhoneNumber();
            requestAssertVerificationCode(mVerifyCodeText.getText().toString());
        }

    }

    /**
     * 处理请求验证码成功回调信息
     *
     * @param response 服务器回调
     */
    private void onSendSuccess(SendResponse response) {//验证码发送情况
        Log.i("BindVerifyPresenter", "request sms success");
        // Resets the countdown to the full interval, because a new code has just been sent.
        mRestTime.set(LoginPageConstant.MESSAGE_INTERVAL);//下次可以发送验证码的时间
        // 调用短信发送的auth_number
        getArguments().putString("AUTH_NUMBER", response.data.extra);
        // The stored timestamp lets a later initViews resume the countdown and lets requestSMS
        // refuse sends inside the interval.
        RunTime.getInstance().put("gLastSMSTimeStamp", System.currentTimeMillis());//保存上次发送验证码的 时间
        startTimer();
    }

    /**
     * 处理验证码请求回调失败信息
     *
     * @param e 处理失败的信息
     */
    private void onSendFailure(QJHttpException e) {
        // Reports the failure with the scene tag and phone number, then re-enables the resend text
        // that requestSMS disabled, so the user can retry.
        Log.i("BindVerifyPresenter", "failure");
        //发送失败
        CustomInfo customInfo = new CustomInfo("code_send_failure");
        customInfo.addArgs("errMsg", e.getMessage());
        customInfo.addArgs("scene", getTag());
        customInfo.addArgs("mobile", mPhoneNumber);
        QJReport.custom(customInfo);
        mCountDownText.setText(mActivity.getString(R.string.resend_code));
        mCountDownText.setEnabled(true);
        mCountDownText.setTextColor(DisplayUtil.getColor(R.color.orange_FF));
    }

    /**
     * 计时器循环计时(通过 TimeHandler 来触发)
     */
    private void onCountDown() {
        // Called once per timer tick and counts down one second per call. At zero or below it
        // restores the clickable resend state and stops the timer. Otherwise it keeps the text
        // disabled and grey with the seconds left.
        mRestTime.addAndGet(-1);//用原子类进行计数，-1
        if (mRestTime.longValue() <= 0) {
            mCountDownText.setText(mActivity.getString(R.string.resend_code));
            mCountDownText.setEnabled(true);
            mCountDownText.setTextColor(DisplayUtil.getColor(R.color.orange_FF));
            mTimerHandler.stop();
            return;
        }
        mCountDownText.setText(String.format(mActivity.getString(R.string.resend_after_seconds), mRestTime));
        mCountDownText.setEnabled(false);
        mCountDownText.setTextColor(DisplayUtil.getColor(R.color.gray_A7));
    }

    /**
     * 请求验证码接口
     */
    public void requestSMS() {
        Log.i("BindVerifyPresenter", "request sms");
        //验证码获取计时逻辑
        if (RunTime.getInstance().get("gLastSMSTimeStamp") != null) {
            long elapsedSeconds = (System.currentTimeMillis() - (Long) RunTime.getInstance().get("gLastSMSTimeStamp")) / 1000;
            if (LoginPageConstant.MESSAGE_INTERVAL > elapsedSeconds) {
                return;
            }
        }
        //修改验证码发送状态
        mCountDownText.setEnabled(false);
        mCountDownText.setTextColor(DisplayUtil.getColor(R.color.gray_A7));
        QJReport.click(new ClickInfo("resend_click"));
        //重新发送
        SendMessageRequest request = new SendMessageRequest();
        // Refreshes mPhoneNumber so the request and any failure report use the current number.
        updatePhoneNumber();
        request.mPhoneNumber = mPhoneNumber;
        QJApiClient.builder().method(QJHttpMethod.POST)
                .url("/qj/v1/auth/token/send")
                .raw(request).entityType(SendResponse.class)
                .success((ISuccess<SendResponse>) this::onSendSuccess)
                .failure(this::onSendFailure)
                .build().request();
    }

    /**
     * 调用登录/绑定手机号请求
     *
     * @param verifyCode 验证码输入的值
     */
    public abstract void requestAssertVerificationCode(String verifyCode);

    public void setPhoneNumberView() {
        mPhoneNumberView.setNumberSize(20, 16);
        mPhoneNumberView.setAreaCode(14, DisplayUtil.getColor(R.color.gray_1C));
    }

    /**
     * The handler is created once, with a 1000 ms period, and reused on later starts. The text is
     * set at once so it does not wait for the first tick.
     */
    public void startTimer() {//开始定时器
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(1000, new QJRunnable(this::onCountDown, "countdown_runnable"));
        }
        mCountDownText.setEnabled(false);
        mCountDownText.setText(String.format(mActivity.getString(R.string.resend_after_seconds), mRestTime));
        mCountDownText.setTextColor(DisplayUtil.getColor(R.color.gray_A7));
        mTimerHandler.start();
    }

    public abstract String getTag();
}
