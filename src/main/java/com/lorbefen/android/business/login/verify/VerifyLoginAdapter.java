/*
 * Wraps the JVerification SDK for one-key phone login: it initialises the SDK, pre-fetches the
 * phone number, styles and opens the authorization page, and closes it. Each SDK call takes a
 * lambda that passes the raw integer result code to a static notify method. That method turns the
 * code into a success or failure call on a small listener interface, so callers never handle the
 * codes. openOneKeyLoginPage calls setUiConfig itself before loginAuth, so the page layout is
 * rebuilt on every open. Every SDK call uses the application context from QJApp, not an activity.
 */
package com.lorbefen.android.business.login.verify;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.utils.DisplayUtil;

public class VerifyLoginAdapter {
    /**
     * Created lazily by getInstance; the class has no instance fields, so all callers share the
     * one stateless object.
     */
    public static VerifyLoginAdapter instance;

    /**
     * Code 8000 goes to onSuccess; any other code goes to onFailed together with the SDK message.
     * With a null listener the result is dropped.
     */
    public static void notifyInitResult(VerifyInitListener verifyInitListener, int code, String msg) {
        if (verifyInitListener != null) {
            if (code == 8000) {
                verifyInitListener.onSuccess();
            } else {
                verifyInitListener.onFailed(code, msg);
            }
        }
    }

    /**
     * Code 6000 is the only success and hands the token to onSuccess; any other code calls
     * onFailed, passing the token argument. Both branches do nothing when the listener is null.
     */
    public static void notifyLoginResult(
            VerifyLoginListener verifyLoginListener, int code, String token, String msg) {
        if (code == 6000) {
            if (verifyLoginListener != null) {
                verifyLoginListener.onSuccess(token);
            }
        } else {
            if (verifyLoginListener != null) {
                verifyLoginListener.onFailed(token);
            }
        }
    }

    /**
     * Code 7000 means the pre-login finished; onSuccess carries no data, while any other code
     * forwards only the SDK message.
     */
    public static void notifyPreLoginResult(PreGetPhoneNumListener preGetPhoneNumListener, int code, String msg) {

        if (preGetPhoneNumListener != null) {
            if (code == 7000) {
                preGetPhoneNumListener.onSuccess();
            } else {
                preGetPhoneNumListener.onFailed(msg);
            }
        }
    }

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized VerifyLoginAdapter getInstance() {

        if (instance == null) {
            instance = new VerifyLoginAdapter();
        }
        return instance;
    }

    /**
     * SDK 初始化
     */
    public void initSDK(VerifyInitListener verifyInitListener) {
        // Debug output is switched on with no build check, so it is on in every build.
        JVerificationInterface.setDebugMode(true);
        // 5000 is the init timeout in milliseconds; the result reaches the caller only through
        // notifyInitResult.
        JVerificationInterface.init(QJApp.getContext(), 5000, (code, msg) -> {
            notifyInitResult(verifyInitListener, code, msg);
        });
    }

    /**
     * 拉起授权页
     */
    public void openOneKeyLoginPage(VerifyLoginListener verifyLoginListener) {
        final LoginSettings settings = new LoginSettings();
        // The custom UI is registered before loginAuth so that the page opened below uses it.
        // Rebuilding it each time reads the current status bar height and screen width.
        setUiConfig();
        // With auto-finish off, the auth page stays open after the result callback until dismissed
        // explicitly, by handleLoginSuccess in VerifyLoginMgr or by the other-mobile view's click.
        settings.setAutoFinish(false);
        // 15 * 1000 = 15000 ms for the auth page to return a result.
        settings.setTimeout(15 * 1000);
        settings.setAuthPageEventListener(
                new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String msg) {
                        Log.i("openOneKeyLoginPage", "cmd:" + cmd + ", msg:" + msg);
                        // Event codes other than 1 and 2 are only logged.
                        if (cmd == 2) { // 页面开启
                            if (verifyLoginListener != null) {
                                verifyLoginListener.onPageOpen();
                            }
                        } else if (cmd == 1) { // 页面关闭
                            if (verifyLoginListener != null) {
                                verifyLoginListener.onPageClose();
                            }
                        }
                    }
                });
        // The token result comes here through notifyLoginResult, separately from the page open and
        // close events above; one listener receives both kinds.
        JVerificationInterface.loginAuth(
                QJApp.getContext(),
                settings,
                (code, token, msg) -> {
                    notifyLoginResult(verifyLoginListener, code, token, msg);
                });
    }

    /**
     * 获取手机号信息
     */
    public void preLoginPhoneNum(PreGetPhoneNumListener preGetPhoneNumListener) {
        // Uses the same 5000 ms timeout as init; the callback forwards only the code and message,
        // not the number itself.
        JVerificationInterface.preLogin(
                QJApp.getContext(),
                5000,
                (code, msg) -> {
                    notifyPreLoginResult(preGetPhoneNumListener, code, msg);
                });
    }

    /**
     * 根据 UI 设计稿，设置授权页面样式信息
     */
    public void setUiConfig() {
        // Status bar height in pixels, converted to dp on the next line. Every design-sheet Y
        // offset below is reduced by this dp value. For example, with a 24 dp status bar the logo
        // offset becomes 107 - 24 = 83 dp.
        int marginTop = DisplayUtil.getStatusBarHeight(QJApp.getContext());
        int statusBarHeightDp = DisplayUtil.px2dip(QJApp.getContext(), marginTop);

        //其他手机号
        TextView otherMobileTv = new TextView(QJApp.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the dp offset is converted with dp2px; with a 24 dp bar this
        // is 498 - 24 = 474 dp.
        layoutParams.setMargins(0, DisplayUtil.dp2px(498 - statusBarHeightDp), 0, 0);
        // Aligning to the parent top makes the top margin an absolute distance from the top of the
        // page.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//添加相对局属性相对于父
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//居中设置
        otherMobileTv.setText(R.string.login_other_mobile);
        otherMobileTv.setTextSize(14);
        otherMobileTv.setLayoutParams(layoutParams);

        //标题文本
        TextView  interviewTv = new TextView(QJApp.getContext());
        RelativeLayout.LayoutParams layoutParamsTwo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 731 - 500 = 231 dp before the status bar height is subtracted.
        layoutParamsTwo.setMargins(0, DisplayUtil.dp2px(731 - 500 - statusBarHeightDp), 0, 0);
        layoutParamsTwo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//添加相对局属性相对于父
        layoutParamsTwo.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//居中设置
        interviewTv.setTextSize(16);
        interviewTv.setText(R.string.app_interview);
        interviewTv.setTextColor(DisplayUtil.getColor(R.color.text_black));
        interviewTv.setLayoutParams(layoutParamsTwo);

        //logo 图标
        ImageView logoImg = new ImageView(QJApp.getContext());
        // A 100 dp square, the same size passed to setLogoWidth and setLogoHeight below.
        RelativeLayout.LayoutParams layoutParamsThree = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(100), DisplayUtil.dp2px(100));
        // Uses the same offset as setLogoOffsetY, so the custom logo takes the place of the SDK
        // logo, which is hidden below.
        layoutParamsThree.setMargins(0, DisplayUtil.dp2px(107 - statusBarHeightDp), 0, 0);
        layoutParamsThree.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//添加相对局属性相对于父
        layoutParamsThree.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//居中设置
        logoImg.setLayoutParams(layoutParamsThree);
        logoImg.setImageResource(R.drawable.one_key_login_logo);

        // Offsets and sizes in this builder are given in dp. The custom views above received pixel
        // margins through dp2px instead.
        JVerifyUIConfig mUIConfig = new JVerifyUIConfig.Builder()
                //导航栏相关
                .setNavHidden(true)

                // 授权页背景图片
                .setAuthBGImgPath("one_key_login_background")

                // 状态栏透明
                .setStatusBarTransparent(true)

                // 状态栏深色字体
                .setStatusBarDarkMode(true)

                //logo 与手机号码栏
                .setLogoOffsetY(107 - statusBarHeightDp)
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setLogoHidden(true)//设置隐藏
                .setSloganHidden(true)//设置隐藏
                .setNumFieldOffsetY(353 - statusBarHeightDp)
                .setNumberColor(DisplayUtil.getColor(R.color.black)) //号码字段颜色
                .setNumberSize(32) //号码字体大小

                //一键登录按钮
                .setLogBtnImgPath("round_orange_button_background")
                .setLogBtnTextColor(DisplayUtil.getColor(R.color.white))
                .setLogBtnText(DisplayUtil.getString(R.string.one_key_login))
                .setLogBtnTextBold(true)
                .setLogBtnTextSize(20)
                .setLogBtnOffsetY(418 - statusBarHeightDp)
                .setLogBtnWidth(DisplayUtil.px2dip(QJApp.getContext(), DisplayUtil.getScreenWidth()) - 54)
                .setLogBtnHeight(60)

                //其他登录方式
                .addCustomView(otherMobileTv, false, (context, view) -> {
                    // Tapping the other-mobile text closes the auth page, so the user can return
                    // to the app's own login screen.
                    dismissAuthPage(context, view);
                })

                //logo
                .addCustomView(logoImg, false, null)

                //动画
                .setNeedCloseAnim(true) //设置关闭授权页时是否需要关闭动画
                .setNeedStartAnim(true) //设置拉起授权页时是否需要拉起动画

                /*****隐私条款**********/
                .addCustomView(interviewTv,false,null)
                .setCheckedImgPath("radio_button_image_selected")//选中CheckBox图标
                .setUncheckedImgPath("radio_button_image_unselected") //未选中CheckBox图标
                .setPrivacyTopOffsetY(557 - statusBarHeightDp)
                .setPrivacyState(false) //默认不勾选
                .setPrivacyCheckboxSize(18) // checkbox的大小
                .setPrivacyText(DisplayUtil.getString(R.string.i_read_and_know), "和", "和", "")
                .setPrivacyTextSize(14)

                .enableHintToast(true,new QJToast(QJApp.getContext())
                        .setText(DisplayUtil.getString(R.string.tick_the_protocol)))

                .setAppPrivacyOne(DisplayUtil.getString(R.string.privacy_protocol), QJHttpCreator.getH5Host() + "/copy-right/privacy-policy") // 隐私条款1： 协议名称，协议 Url
                .setAppPrivacyTwo(DisplayUtil.getString(R.string.user_service_protocol), QJHttpCreator.getH5Host() + "/copy-right/user-service-agreement") // 隐私条款2： 协议名称，协议 Url
                .setAppPrivacyColor(DisplayUtil.getColor(R.color.text_gray), DisplayUtil.getColor(R.color.gray_8E))
                .build();

        // Registers the config globally with the SDK; it applies to the next loginAuth call.
        JVerificationInterface.setCustomUIWithConfig(mUIConfig);
    }

    /**
     * 隐藏授权界面
     */
    public static void dismissAuthPage(Context context, View view) {
        // Its parameters match the custom-view click callback so it can be used from the lambda.
        // The page is closed whichever view triggered it.
        JVerificationInterface.dismissLoginAuthActivity(true, null);
    }

    public interface VerifyInitListener {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    /**
     * onPageOpen and onPageClose come from auth page events, while onSuccess and onFailed come
     * from the loginAuth result.
     */
    public interface VerifyLoginListener {
        void onSuccess(String token);

        void onFailed(String msg);

        void onPageOpen();

        void onPageClose();
    }

    public interface PreGetPhoneNumListener {
        void onSuccess();

        void onFailed(String msg);
    }
}
