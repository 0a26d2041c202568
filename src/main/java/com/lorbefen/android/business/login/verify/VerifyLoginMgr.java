/*
 * Drives the one-key login flow and records its progress in three int status fields and one flag.
 * initVerifyLogin resets everything and starts SDK init. On success, if nobody is logged in, it
 * pre-fetches the phone number, and when that finishes, successfully or not, it opens the auth
 * page if canOpenOneKeyLogin allows. The SDK token from the page is POSTed to the backend. The
 * returned auth token is then stored in Account, the page is closed and the home screen is
 * launched from the top activity.
 */
package com.lorbefen.android.business.login.verify;

import android.app.Activity;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.VerifyTokenRequest;
import com.lorbefen.android.business.base.model.response.VerifyTokenData;
import com.lorbefen.android.business.base.model.response.VerifyTokenResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.JWTUtil;
import com.lorbefen.android.utils.LogUtil;

public class VerifyLoginMgr {
    /**
     * 0 = not finished, 1 = init succeeded, 2 = init failed.
     */
    public int initStatus;
    /**
     * Same encoding for the phone-number pre-fetch: 0 = not finished, 1 = succeeded, 2 = failed.
     */
    public int preLoginStatus;
    /**
     * 0 until openOneKeyLogin sets it to 1; in this class only initVerifyLogin resets it.
     */
    public int oneKeyLoginState;
    public static VerifyLoginMgr instance;

    public static synchronized VerifyLoginMgr getInstance() {
        if (instance == null) {
            instance = new VerifyLoginMgr();
        }
        return instance;
    }

    // 是否进入登录页的标识
    // 保证只有进过登录页的流程，才会使用一键登录
    public boolean enterLoginFlag = false;

    /**
     * Example: with the flag set and the state at 0 this returns true; after openOneKeyLogin sets
     * the state to 1 it returns false, so a later pre-login callback cannot open the page again.
     */
    public final boolean canOpenOneKeyLogin() {
        return enterLoginFlag && oneKeyLoginState != 1;
    }

    /**
     * Order matters: login state and token are saved first, then logging is tagged with the user
     * id read from the JWT. After that the auth page is closed, a toast is shown and the app
     * navigates. If ActivityMgr has no activity, the login is still saved but no navigation
     * happens.
     */
    public final void handleLoginSuccess(String loginToken) {
        QJReport.custom(new CustomInfo("login_success"));
        Account.updateLoginStatus(true);
        Account.updateToken(loginToken);
        LogAdapter.login(JWTUtil.getUserId(loginToken));
        // Needed because the adapter turns auto-finish off, so the page would otherwise stay open.
        JVerificationInterface.dismissLoginAuthActivity();
        new QJToast(QJApp.getContext()).setText("登录成功").show();
        Activity topActivity = ActivityMgr.get().last();
        if (topActivity != null) {
            QJLauncher.launchHome(topActivity);
            topActivity.finish();
        }
    }

    /**
     * 初始化快速登录
     */
    public void initVerifyLogin() {
        // Resetting lets a repeated init start clean. Clearing enterLoginFlag also stops the page
        // from opening automatically until the login screen is entered again.
        initStatus = 0;
        preLoginStatus = 0;
        oneKeyLoginState = 0;
        enterLoginFlag = false;
        VerifyLoginAdapter.getInstance()
                .initSDK(
                        new VerifyLoginAdapter.VerifyInitListener() {
                            @Override
                            public void onSuccess() {
                                LogUtil.e("VerifyLoginMgr", "initVerifyLogin, onSuccess");
                                initStatus = 1;
                                // A logged-in user skips the pre-fetch, so preLoginStatus stays 0
                                // and isVerifyReady stays false.
                                if (Account.isLogin()) {
                                    return;
                                }
                                preGetLoginNum();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                LogUtil.e(
                                        "VerifyLoginMgr",
                                        "initVerifyLogin, onFailed, code:" + code + ", msg:" + msg);
                                initStatus = 2;
                            }
                        });
    }

    public boolean isVerifyReady() {
        // Ready once init succeeded and the pre-fetch has finished either way. For example,
        // initStatus 1 with preLoginStatus 2 gives true, while preLoginStatus 0 gives false.
        return initStatus == 1 && (preLoginStatus == 1 || preLoginStatus == 2);
    }

    /**
     * 获取手机号，拉起一键登录
     */
    public void openOneKeyLogin() {
        // Set before the page opens so canOpenOneKeyLogin blocks a second open from a pre-login
        // callback.
        oneKeyLoginState = 1;
        VerifyLoginAdapter.getInstance()
                .openOneKeyLoginPage(
                        new VerifyLoginAdapter.VerifyLoginListener() {

                            private void handleTokenResponse(VerifyTokenResponse response) {
                                VerifyTokenData data = response.data;
                                // A missing data object or an empty auth token is treated as a
                                // failed login.
                                if (data == null || FP.empty(data.authToken)) {
                                    new QJToast(QJApp.getContext()).setText("登录失败").show();
                                } else {
                                    handleLoginSuccess(data.authToken);
                                }

                            }

                            @Override
                            public void onSuccess(String loginToken) {
                                LogUtil.e(
                                        "VerifyLoginMgr",
                                        "openOneKeyLogin, onSuccess");
                                // An empty SDK token returns silently, with no request and no
                                // toast.
                                if (FP.empty(loginToken)) {
                                    return;
                                }
                                VerifyTokenRequest request = new VerifyTokenRequest();
                                request.loginToken = loginToken;
                                // Trades the SDK login token for the app's auth token; both the
                                // success and failure paths end in a toast or in
                                // handleLoginSuccess.
                                QJApiClient.builder()
                                        .method(QJHttpMethod.POST)
                                        .url("/qj/v1/auth/token/onekey")
                                        .raw(request)
                                        .entityType(VerifyTokenResponse.class)
                                        .success((ISuccess<VerifyTokenResponse>) response -> handleTokenResponse(response))
                                        .failure(exception -> showLoginFailedToast(exception))
                                        .build()
                                        .request();
                            }

                            public static void showLoginFailedToast(QJHttpException exception) {
                                new QJToast(QJApp.getContext()).setText("登录失败").show();
                            }

                            @Override
                            public void onFailed(String msg) {
                                // Failures are only logged; the auth page stays open because
                                // auto-finish is off.
                                LogUtil.e("VerifyLoginMgr", "openOneKeyLogin, onFailed, errorMsg:" + msg);
                            }

                            @Override
                            public void onPageOpen() {
                                // Show and hide both use the page name "identify", so the two
                                // reports pair up.
                                PVInfo pvInfo = new PVInfo();
                                pvInfo.pageName("identify");
                                QJReport.pageShow(pvInfo);
                            }

                            @Override
                            public void onPageClose() {
                                PVInfo pvInfo = new PVInfo();
                                pvInfo.pageName("identify");
                                QJReport.pageHide(pvInfo);
                            }
                        });
    }

    /**
     * 获取用户手机号
     */
    public final void preGetLoginNum() {
        VerifyLoginAdapter.getInstance()
                .preLoginPhoneNum(
                        new VerifyLoginAdapter.PreGetPhoneNumListener() {
                            @Override
                            public void onSuccess() {
                                LogUtil.e("VerifyLoginMgr", "preGetLoginNum, onSuccess");
                                preLoginStatus = 1;
                                // Success and failure both try to open the page, so a failed
                                // pre-fetch does not stop one-key login from being offered.
                                if (canOpenOneKeyLogin()) {
                                    openOneKeyLogin();
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                LogUtil.e("VerifyLoginMgr", "preGetLoginNum, onFailed, errorMsg:" + msg);
                                preLoginStatus = 2;
                                if (canOpenOneKeyLogin()) {
                                    openOneKeyLogin();
                                }
                            }
                        });
    }

    /**
     * 更新点击手机号登录标志
     */
    public void updateEnterLoginStatus() {
        // Setting the flag does not open the page; it only matters where canOpenOneKeyLogin is
        // checked later, such as the pre-login callbacks.
        enterLoginFlag = true;
    }
}
