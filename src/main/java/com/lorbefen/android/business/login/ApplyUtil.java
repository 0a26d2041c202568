/*
 * Opens an application web page on the top activity when an error code signals a failed
 * social-recruitment check, and returns whether it opened.
 */
package com.lorbefen.android.business.login;

import android.app.Activity;
import android.os.Bundle;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;

/**
 * 描述：社招校对
 */
public class ApplyUtil {

    // 未通过社招校验错误码
    public static final int ERROR_CODE_APPLY = 3208;

    /**
     * 如果校验社招不通过, 则弹出校验webview
     *
     * @param code  错误码
     * @param phone 手机号
     * @return true 成功打开 webview
     */
    public static boolean isUserNeedApply(int code, String phone) {
        // The last tracked activity hosts the page; if there is none, nothing opens and false is
        // returned even for code 3208.
        Activity top = ActivityMgr.get().last();
        if (top != null && code == ERROR_CODE_APPLY) {
            Bundle bundle = new Bundle();
            bundle.putString("web_title", top.getString(R.string.app_invite));
            // The phone number is appended as given, without URL encoding.
            bundle.putString("web_url", "/social/application?layoutType=0&loadingType=0&mobile=" + phone);
            QJLauncher.launchWebView(top, bundle);
            return true;
        }
        return false;
    }
}
