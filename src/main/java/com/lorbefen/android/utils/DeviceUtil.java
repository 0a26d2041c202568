/*
 * Static helpers that open the system dialer with a number and read basic device details from
 * Android settings and Build fields. Each getter returns an empty string instead of null, so
 * callers can concatenate or compare results without null checks. callPhone returns without doing
 * anything on a null context or an empty number.
 */
package com.lorbefen.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * 打开拨号盘并填入号码 (不直接拨出, 不需要 CALL_PHONE 权限)
     */
    public static void callPhone(Context context, String phoneNumber) {
        if (context == null || FP.empty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        // A non-Activity context such as the Application has no task to launch into, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK there. An Activity launches into its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "callPhone: no dialer", e);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = null;
        try {
            // ANDROID_ID is read from secure settings. Any failure is logged and becomes "".
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceId failed", e);
        }
        return androidId == null ? "" : androidId;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
