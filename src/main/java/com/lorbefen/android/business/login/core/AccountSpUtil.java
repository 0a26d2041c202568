/*
 * Keeps the signed-in account's state in preferences through PreferencesUtils: a login flag,
 * account id, auth token, profile, identity number and an online-resume flag, each under its own
 * fixed key. Update methods write a key and get methods read it back with a default. The profile
 * is kept as a JSON string built by GsonUtil. cleanLogin removes every key this class writes.
 */
package com.lorbefen.android.business.login.core;

import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;

public class AccountSpUtil {

    public static boolean isLogin() {
        return PreferencesUtils.getBoolean("key_login_status", false);
    }

    public static void updateLoginStatus(boolean status) {
        PreferencesUtils.putBoolean("key_login_status", status);
    }

    /**
     * After these removals the getters return their defaults: isLogin false, getToken and
     * getUserId "", getUserIdentity -1.
     */
    public static void cleanLogin() {
        PreferencesUtils.remove("key_login_status");
        PreferencesUtils.remove("key_account_id");
        PreferencesUtils.remove("key_account_token");
        PreferencesUtils.remove("key_account_info");
        PreferencesUtils.remove("key_user_identity");
        PreferencesUtils.remove("key_online_resume");
    }

    public static String getToken() {
        return PreferencesUtils.getString("key_account_token", "");
    }

    public static void updateToken(String token) {
        // An empty token is ignored, so the stored token is kept; only cleanLogin removes it.
        if (FP.empty(token)) {
            return;
        }
        PreferencesUtils.putString("key_account_token", token);
    }

    public static String getUserId() {
        return PreferencesUtils.getString("key_account_id", "");
    }

    public static void updateUserId(String userId) {
        // As with the token, an empty id never overwrites a stored one.
        if (FP.empty(userId)) {
            return;
        }
        PreferencesUtils.putString("key_account_id", userId);
    }

    public static MyProfileData getUserInfo() {
        String content = PreferencesUtils.getString("key_account_info", "");
        // The profile is parsed back from the JSON string that updateUserInfo wrote with the same
        // GsonUtil.
        return GsonUtil.StringToObject(content, MyProfileData.class);
    }

    public static void updateUserInfo(MyProfileData data) {
        PreferencesUtils.putString("key_account_info", GsonUtil.ObjectToString(data));
    }

    public static int getUserIdentity() {
        // -1 is returned when no identity has been stored, including after cleanLogin.
        return PreferencesUtils.getInt("key_user_identity", -1);
    }

    public static void updateUserIdentity(int identity) {
        PreferencesUtils.putInt("key_user_identity", identity);
    }

    public static void updateOnlineResume(boolean hasOnlineResume) {
        PreferencesUtils.putBoolean("key_online_resume", hasOnlineResume);
    }

}
