/*
 * Keeps the signed-in account's state in two layers: an in-memory RunTime map and persistent
 * storage through AccountSpUtil. Reads check memory first and fall back to storage. Updates write
 * both layers, and empty or null input is ignored. init copies login status, token and user id
 * from storage into memory. logout clears both layers, the page stack and the statistics user,
 * then opens login.
 */
package com.lorbefen.android.business.login.core;

import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.business.message.chat.bottom.identity.UserIdentity;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.statistics.QJCrashManager;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.JWTUtil;

public class Account {

    public static void init() {
        // Login status is cached even when false, so isLogin can answer from memory without
        // reading storage.
        boolean loginStatus = AccountSpUtil.isLogin();
        RunTime.getInstance().put("gLoginStatus", loginStatus);
        // 未登录
        if (!loginStatus) {
            // When not logged in, the token and user id are not loaded.
            return;
        }
        // token
        String token = AccountSpUtil.getToken();
        // Empty values are not cached, so the getters fall back to storage for them.
        if (!FP.empty(token)) {
            RunTime.getInstance().put("gToken", token);
        }
        // 用户ID
        String userId = AccountSpUtil.getUserId();
        if (!FP.empty(userId)) {
            RunTime.getInstance().put("gUserId", userId);
        }

    }

    /**
     * Removes status, token, profile and identity from memory, then the stored login data.
     */
    public static void cleanLoginStatus() {
        RunTime.getInstance().remove("gLoginStatus");
        RunTime.getInstance().remove("gToken");
        RunTime.getInstance().remove("gUserInfo");
        RunTime.getInstance().remove("gUserIdentity");
        AccountSpUtil.cleanLogin();
    }

    /**
     * 退出登录：清空登录状态与页面栈，切换日志/崩溃统计用户，跳登录页并重新预取号
     */
    public static void logout(BaseActivity activity) {
        cleanLoginStatus();
        ActivityMgr.get().clear();
        LogAdapter.logout();
        QJCrashManager.logout();
        QJLauncher.launchLogin(activity);
        VerifyLoginMgr.getInstance().openOneKeyLogin();
    }

    public static boolean isLogin() {
        Object loginStatusObject = RunTime.getInstance().get("gLoginStatus");
        // A cached value wins, including false; storage decides only when nothing is cached.
        if (loginStatusObject != null) {
            return (boolean) loginStatusObject;
        }
        return AccountSpUtil.isLogin();
    }

    public static void updateLoginStatus(boolean status) {
        RunTime.getInstance().put("gLoginStatus", status);
        AccountSpUtil.updateLoginStatus(status);
    }

    public static String getAccountToken() {
        String token = (String)RunTime.getInstance().get("gToken");
        // An empty cached token falls back to the stored one.
        if (FP.empty(token)) {
            token = AccountSpUtil.getToken();
        }
        return token;
    }

    public static void updateToken(String token) {
        if (FP.empty(token)) {
            return;
        }
        RunTime.getInstance().put("gToken", token);
        AccountSpUtil.updateToken(token);
        // Storing the current time under the helper's key records when the token was last
        // refreshed.
        PreferencesUtils.putLong(AccountTokenHelper.KEY_SP_LAST_REFRESH_TOKEN, System.currentTimeMillis());
        // 加载用户ID
        String userId = JWTUtil.getUserId(token);
        updateUserId(userId);
    }

    public static void updateUserId(String userId) {
        if (FP.empty(userId)) {
            return;
        }
        RunTime.getInstance().put("gUserId", userId);
        AccountSpUtil.updateUserId(userId);
    }

    public static String getAccountUserId() {
        String userId = (String)RunTime.getInstance().get("gUserId");
        if (FP.empty(userId)) {
            userId = AccountSpUtil.getUserId();
        }
        // As a third fallback, the id is decoded from the current token when neither memory nor
        // storage holds one.
        if (FP.empty(userId)) {
            userId = JWTUtil.getUserId(getAccountToken());
        }
        return userId;
    }

    public static MyProfileData getUserInfo() {
        MyProfileData profileData = (MyProfileData) RunTime.getInstance().get("gUserInfo");
        // A missing cached profile falls back to storage, and the result may still be null.
        if (profileData == null) {
            profileData = AccountSpUtil.getUserInfo();
        }
        return profileData;
    }

    public static void updateUserInfo(MyProfileData data) {
        if (data == null) {
            return;
        }
        RunTime.getInstance().put("gUserInfo", data);
        AccountSpUtil.updateUserInfo(data);
    }

    public static String getAccountAvatar() {
        MyProfileData profileData = getUserInfo();
        return profileData == null ? null : profileData.avatar;
    }

    /**
     * If no profile exists yet, a new empty one is created holding only the avatar, and the whole
     * profile is written to both layers.
     */
    public static void updateAvatar(String avatar) {
        MyProfileData profileData = getUserInfo();
        if (profileData == null) {
            profileData = new MyProfileData();
        }
        profileData.avatar = avatar;
        updateUserInfo(profileData);
    }

    /**
     * @return {@link UserIdentity#EMPLOYER}、{@link UserIdentity#EMPLOYEE}，未知时为 -1
     */
    public static int getUserIdentity() {
        Object identity = RunTime.getInstance().get("gUserIdentity");
        if (identity != null) {
            return (int) identity;
        }
        // A cached identity wins; otherwise storage decides, which the doc comment says yields -1
        // when unknown.
        return AccountSpUtil.getUserIdentity();
    }

    public static void updateUserIdentity(@UserIdentity int identity) {
        RunTime.getInstance().put("gUserIdentity", identity);
        AccountSpUtil.updateUserIdentity(identity);
    }

    public static void updateOnlineResume(boolean hasOnlineResume) {
        // The online resume flag is written to storage only, with no copy kept in memory.
        AccountSpUtil.updateOnlineResume(hasOnlineResume);
    }

}
