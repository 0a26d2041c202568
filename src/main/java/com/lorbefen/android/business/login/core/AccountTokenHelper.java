/*
 * Refreshes the auth token at most once per seven-day interval and handles forced logout.
 * refreshToken asks shouldRefreshToken, which requires a logged-in account and at least seven days
 * since the time saved under KEY_SP_LAST_REFRESH_TOKEN. If both hold, requestTokenRefresh POSTs to
 * the refresh endpoint. Its success callback passes the reply to saveRefreshedToken, which stores
 * the new token through Account and then saves the current time, starting the next interval.
 * clearAndLogin wipes login state, opens the login screen from the top activity, clears the
 * activity stack and logs out statistics.
 */
package com.lorbefen.android.business.login.core;

import android.app.Activity;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.VerifyTokenData;
import com.lorbefen.android.business.base.model.response.VerifyTokenResponse;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.utils.FP;

public class AccountTokenHelper {

    /** 刷新token间隔 milliseconds - 7天 */
    private static final long TOKEN_REFRESH_INTERVAL = 1000 * 24 * 60 * 60 * 7;
    public static final String KEY_SP_LAST_REFRESH_TOKEN = "last_refresh_token_time";

    /**
     * 登录接口错误码
     */
    public static final int ERROR_CODE_TOKEN_EXPIRE = 4002;     // token失效

    public static void refreshToken() {
        if (!shouldRefreshToken()) return;
        requestTokenRefresh();
    }

    public static boolean shouldRefreshToken() {
        boolean islogin = Account.isLogin();
        if (!islogin) return false;
        long lastRefreshTimeStamp = PreferencesUtils.getLong(KEY_SP_LAST_REFRESH_TOKEN);
        // The interval is 1000*24*60*60*7 = 604,800,000 ms, which fits in int arithmetic. For
        // example, a refresh six days ago gives 518,400,000 ms, which is below the interval, so
        // the result is false.
        boolean shouldRefreshToken = (System.currentTimeMillis() - lastRefreshTimeStamp) >= TOKEN_REFRESH_INTERVAL;
        return shouldRefreshToken;
    }

    public static void requestTokenRefresh() {
        QJApiClient client = QJApiClient
            .builder()
            .method(QJHttpMethod.POST)
            .url("/qj/v1/auth/token/refresh")
            .entityType(VerifyTokenResponse.class)
            .success((ISuccess<VerifyTokenResponse>) refreshTokenResponse -> {
                // Only the success callback saves anything, so a failed request leaves the
                // timestamp unchanged and the next refreshToken call tries again.
                saveRefreshedToken(refreshTokenResponse);
            })
            .build();
        client.request();
    }

    public static void saveRefreshedToken(VerifyTokenResponse refreshTokenResponse) {
        VerifyTokenData verifyTokenResponse = refreshTokenResponse.data;
        // A reply without data or with an empty token changes nothing, so the timestamp is not
        // advanced.
        if (verifyTokenResponse == null || FP.empty(verifyTokenResponse.authToken)) {
            return;
        }

        Account.updateToken(verifyTokenResponse.authToken);
        // The time is saved only after a token has been stored, so the seven days count from the
        // last real refresh.
        PreferencesUtils.putLong(AccountTokenHelper.KEY_SP_LAST_REFRESH_TOKEN, System.currentTimeMillis());
    }

    /**
     * 清空登录状态
     * 跳登录页面
     * 清空页面
     */
    public static void clearAndLogin() {
        Account.cleanLoginStatus();
        // The top activity is read before clear() runs two lines later and is used as the launch
        // point for the login screen.
        final Activity topActivity = ActivityMgr.get().last();
        QJLauncher.launchLogin(topActivity);
        ActivityMgr.get().clear();
        LogAdapter.logout();
    }

}
