/*
 * Reads metadata of the calling context's own package through PackageManager and returns fallbacks
 * when the lookup fails: 0 for the version code, an empty string for version and package name, and
 * null for the app name. The channel is read from the APK with VasDolly's ChannelReaderUtil, and
 * the user agent comes from a newly built QJWebView.
 */
package com.lorbefen.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.webview.QJWebView;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

/**
 * 应用信息工具
 */

public class AppInfoUtil {
    /**
     * Returns null when the package is not found; each getter below checks for that before reading
     * fields.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppChannel() {
        String channel = ChannelReaderUtil.getChannel(QJApp.getContext());
        // When FP.empty reports the channel empty, "debug" is returned instead.
        if (FP.empty(channel)) {
            channel = "debug";
        }
        return channel;
    }

    public static int getVersionCode(Context context) {
        int result = 0;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            result = packageInfo.versionCode;
        }
        return result;
    }

    public static String getAppName(Context context) {
        String name = null;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            int labelRes = packageInfo.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        }
        return name;
    }

    public static String getVersionName(Context context) {
        String result = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            result = packageInfo.versionName;
        }
        return result;
    }

    public static String getPackageName(Context context) {
        String result = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            result = packageInfo.packageName;
        }
        return result;
    }

    public static String getUserAgent(){
        // Creates a whole WebView on every call only to read its user agent string, so it must run
        // on a thread that is allowed to create WebViews.
        QJWebView webView = new QJWebView(QJApp.getContext());
        return webView.getSettings().getUserAgentString();
    }

    public static boolean isDebug(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info= context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit in the app's flags, e.g. flags 0x2 gives true and 0
            // gives false; any exception leaves the result false.
            debuggable=(0!=(info.flags&ApplicationInfo.FLAG_DEBUGGABLE));
        }catch(Exception e){

        }
        return debuggable;
    }

}
