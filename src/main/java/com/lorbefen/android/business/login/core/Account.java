package com.lorbefen.android.business.login.core;

import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.JWTUtil;

public class Account {

    public static void init() {
        boolean loginStatus = AccountSpUtil.isLogin();
        RunTime.getInstance().put("gLoginStatus", loginStatus);
        // 未登录
        if (!loginStatus) {
            return;
        }
        // token
        String token = AccountSpUtil.getToken();
        if (!FP.empty(token)) {
            RunTime.getInstance().put("gToken", token);
        }
        // 用户ID
        String userId = AccountSpUtil.getUserId();
        if (!FP.empty(userId)) {
            RunTime.getInstance().put("gUserId", userId);
        }

    }

    public static void cleanLoginStatus() {
        RunTime.getInstance().remove("gLoginStatus");
        RunTime.getInstance().remove("gToken");
        AccountSpUtil.cleanLogin();
    }

    public static boolean isLogin() {
        Object loginStatusObject = RunTime.getInstance().get("gLoginStatus");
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
        if (FP.empty(userId)) {
            userId = JWTUtil.getUserId(getAccountToken());
        }
        return userId;
    }

    public static MyProfileData getUserInfo() {
        MyProfileData profileData = (MyProfileData) RunTime.getInstance().get("gUserInfo");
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

}
