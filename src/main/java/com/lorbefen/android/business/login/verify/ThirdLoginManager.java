/*
 * Starts WeChat or DingTalk authorization, then uses the returned code either to log in or to bind
 * the third-party account to the signed-in user. Each verify call stores its purpose in the static
 * state before sending the SDK request. thirdLogin posts the code and platform to the login
 * endpoint and runs handleLoginSuccess for a bound account with a token. thirdBind posts to that
 * same endpoint to obtain a uniqId, then posts the uniqId to the bind endpoint. Network failures
 * report an event, show the error message and finish the callback activity.
 */
package com.lorbefen.android.business.login.verify;

import android.app.Activity;
import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.lorbefen.android.QJApp;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.BindAccountRequest;
import com.lorbefen.android.business.base.model.request.OAuthLoginRequest;
import com.lorbefen.android.business.base.model.response.oauth.OAuthBindResponse;
import com.lorbefen.android.business.base.model.response.oauth.OAuthLoginData;
import com.lorbefen.android.business.base.model.response.oauth.OAuthLoginResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.JWTUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 第三方（微信 / 钉钉）授权登录与账号绑定。
 * <p>
 * {@link #verifyWX(String)} / {@link #verifyDD(String)} 拉起第三方授权并记下 {@link #state}（"login" 或 "bind"）；
 * 授权回调（钉钉：ddshare/DDShareActivity）按 state 调用 {@link #thirdLogin} 或 {@link #thirdBind}。
 * <p>
 * 登录 / 绑定接口路径为推定（代码中只有 accounts 与 unbind 接口）；绑定先以授权码换取 uniqId，再提交绑定请求。
 */
public final class ThirdLoginManager {

    public static final String STATE_LOGIN = "login";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String DD_APP_ID = "YOUR_DINGTALK_APP_ID";
    public static final String WX_SCOPE = "snsapi_userinfo";
    public static final String DD_SCOPE = "snsapi_login";

    /**
     * thirdBind also posts here, to trade the code for a uniqId.
     */
    public static final String URL_OAUTH_LOGIN = "/qj/v1/oauth/login";
    public static final String URL_OAUTH_BIND = "/qj/v1/oauth/bind";

    /** 当前授权的用途："login" 或 "bind"。 */
    public static String state = STATE_LOGIN;

    private ThirdLoginManager() {
    }

    /**
     * 拉起微信授权。
     *
     * @param authState "login" 或 "bind"
     */
    public static void verifyWX(String authState) {
        // state is one static value shared by both platforms and overwritten before the installed
        // check, so only the latest call's purpose is kept, even when no request is sent.
        state = authState;
        Context context = QJApp.getContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            new QJToast(context).setNoImageMode().setText(context.getString(R.string.wx_not_installed)).show();
            return;
        }
        // Registration happens only after the installed check passes.
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WX_SCOPE;
        // The purpose also goes out in the request's state field.
        req.state = authState;
        // sendReq returning false means the request could not be handed to the app.
        if (!api.sendReq(req)) {
            new QJToast(context).setNoImageMode().setText("获取授权信息失败").show();
        }
    }

    /**
     * 拉起钉钉授权。
     *
     * @param authState "login" 或 "bind"
     */
    public static void verifyDD(String authState) {
        state = authState;
        Context context = QJApp.getContext();
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, DD_APP_ID, true);
        if (!api.isDDAppInstalled()) {
            new QJToast(context).setNoImageMode().setText("未安装钉钉").show();
            return;
        }
        // Fully qualified because the WeChat SendAuth class is imported under the same simple
        // name.
        com.android.dingtalk.share.ddsharemodule.message.SendAuth.Req req =
                new com.android.dingtalk.share.ddsharemodule.message.SendAuth.Req();
        req.scope = DD_SCOPE;
        req.state = authState;
        if (!api.sendReq(req)) {
            new QJToast(context).setNoImageMode().setText("获取授权信息失败").show();
        }
    }

    /**
     * 用第三方授权码登录：POST {@link #URL_OAUTH_LOGIN}；已绑定手机号的账号直接登录成功。
     *
     * @param code     第三方授权码
     * @param type     第三方平台码（{@link com.lorbefen.android.business.login.LoginType#getType()}）
     * @param activity 授权回调页，结束时关闭
     */
    public static void thirdLogin(String code, String type, Activity activity) {
        // The cast gives the success lambda its response type.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url(URL_OAUTH_LOGIN)
                .raw(buildOAuthRequest(code, type))
                .entityType(OAuthLoginResponse.class)
                .success((ISuccess<OAuthLoginResponse>) response -> onLoginResponse(response, type, activity))
                .failure(exception -> onThirdFailure("third_login_failure", exception, type, activity))
                .build()
                .request();
    }

    /**
     * 为当前登录账号绑定第三方账号：授权码换 uniqId 后 POST {@link #URL_OAUTH_BIND}；
     * 成功后刷新账号绑定列表并关闭回调页。
     */
    public static void thirdBind(String code, String type, Activity activity) {
        // The login URL is used here only to exchange the code for a uniqId. Both bind steps
        // report third_bind_failure.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url(URL_OAUTH_LOGIN)
                .raw(buildOAuthRequest(code, type))
                .entityType(OAuthLoginResponse.class)
                .success((ISuccess<OAuthLoginResponse>) response -> onBindAuthResponse(response, type, activity))
                .failure(exception -> onThirdFailure("third_bind_failure", exception, type, activity))
                .build()
                .request();
    }

    /**
     * Maps type to oAuthPlatform and code to authCode; login and bind share it.
     */
    public static OAuthLoginRequest buildOAuthRequest(String code, String type) {
        OAuthLoginRequest request = new OAuthLoginRequest();
        request.oAuthPlatform = type;
        request.authCode = code;
        return request;
    }

    private static void onLoginResponse(OAuthLoginResponse response, String type, Activity activity) {
        OAuthLoginData data = response.data;
        // Login proceeds only when data exists, bound is true, loginInfo exists and the token is
        // non-empty. Anything else, including a bound account without a token, takes the unbound
        // path.
        if (data != null && data.bound && data.loginInfo != null && !FP.empty(data.loginInfo.mToken)) {
            handleLoginSuccess(activity, data.loginInfo.mToken);
            return;
        }
        CustomInfo customInfo = new CustomInfo("third_login_unbound");
        customInfo.addArgs("providerType", type);
        QJReport.custom(customInfo);
        // 未绑定手机号的第三方账号：应用里没有"绑定手机号"页面，提示先用手机号登录后在账号管理中绑定
        new QJToast(toastContext(activity)).setNoImageMode().setText("该账号未绑定手机号，请先使用手机号登录后绑定").show();
        finish(activity);
    }

    /** 与短信验证码登录（LoginVerificationPresenter.onVerificationSuccess）相同的登录成功流程。 */
    public static void handleLoginSuccess(Activity activity, String token) {
        // Login state and token are stored first; the user id for logging is then decoded from the
        // same token.
        Account.updateLoginStatus(true);
        Account.updateToken(token);
        LogAdapter.login(JWTUtil.getUserId(token));
        new QJToast(toastContext(activity)).setText("登录成功").show();
        QJReport.custom(new CustomInfo("login_success"));
        // With a null activity, home is not launched, but activities are still finished.
        if (activity != null) {
            QJLauncher.launchHome(activity);
        }
        // Runs after launchHome and finishes each live activity that ActivityMgr lists at this
        // moment.
        finishAllActivities();
    }

    private static void onBindAuthResponse(OAuthLoginResponse response, String type, Activity activity) {
        OAuthLoginData data = response.data;
        // A missing uniqId ends the flow with a toast and no report event.
        if (data == null || FP.empty(data.uniqId)) {
            new QJToast(toastContext(activity)).setNoImageMode().setText("获取授权信息失败").show();
            finish(activity);
            return;
        }
        BindAccountRequest request = new BindAccountRequest();
        request.providerType = type;
        request.uniqId = data.uniqId;
        // The mobile number is added only when user info is loaded; otherwise the request is sent
        // without it.
        if (Account.getUserInfo() != null) {
            request.mMobile = Account.getUserInfo().mobile;
        }
        // The bind response body is not examined, so any success counts as bound.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url(URL_OAUTH_BIND)
                .raw(request)
                .entityType(OAuthBindResponse.class)
                .success((ISuccess<OAuthBindResponse>) bindResponse -> onBindSuccess(activity))
                .failure(exception -> onThirdFailure("third_bind_failure", exception, type, activity))
                .build()
                .request();
    }

    private static void onBindSuccess(Activity activity) {
        new QJToast(toastContext(activity)).setText(toastContext(activity).getString(R.string.toast_bind_succeed)).show();
        // Signals listeners to reload the list of bound accounts.
        EventbusUtil.refreshBindAccountList();
        finish(activity);
    }

    private static void onThirdFailure(String event, QJHttpException exception, String type, Activity activity) {
        CustomInfo customInfo = new CustomInfo(event);
        // The same exception message is both reported and shown to the user.
        customInfo.addArgs("errMsg", exception.getMessage());
        customInfo.addArgs("providerType", type);
        QJReport.custom(customInfo);
        new QJToast(toastContext(activity)).setNoImageMode().setText(exception.getMessage()).show();
        finish(activity);
    }

    public static void finishAllActivities() {
        List<ActivityMgr.ActivityStat> activities = ActivityMgr.get().list();
        if (FP.empty(activities)) {
            return;
        }
        for (ActivityMgr.ActivityStat activityStat : activities) {
            // Entries hold weak references, and activities that have already been collected are
            // skipped.
            Activity activity = activityStat.weak.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static Context toastContext(Activity activity) {
        // Falls back to the application context when no activity is given.
        return activity != null ? activity : QJApp.getContext();
    }

    private static void finish(Activity activity) {
        // Null is allowed, and an activity that is already finishing is not finished again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
