/*
 * Wraps the analytics and crash SDKs in static calls. initCrashSDK must run before the reporting
 * methods, and it configures the SDK with the app channel held in the runtime cache.
 */
package com.lorbefen.android.statistics;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.cache.RunTime;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

public class QJCrashManager {

    public static void initCrashSDK() {

        // The cache returns an untyped value, so any non-String value stored under this key throws
        // ClassCastException here.
        String channelId = (String) RunTime.getInstance().get("gAppChannel");

        UMConfigure.init(QJApp.getContext(), "YOUR_UMENG_APP_KEY", channelId, UMConfigure.DEVICE_TYPE_PHONE,"");
        UMConfigure.setLogEnabled(false);
    }


    /**
     * 切换账号：退出友盟统计的用户账号
     */
    public static void logout() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 上报错误堆栈
     */
    public static void reportCustomLog(Exception exception,String exceptionName) {
        UMCrash.generateCustomLog(exception, exceptionName);
    }

    /**
     * 上报错误信息
     */
    public static void reportError(String error) {
        // Unlike the two UMCrash overloads, plain error text goes through MobclickAgent with the
        // application context.
        MobclickAgent.reportError(QJApp.getContext(), error);
    }


    /**
     * 上报自定义log
     */
    public static void reportCustomLog(String exceptionName,String exceptionMessage) {
        UMCrash.generateCustomLog(exceptionName, exceptionMessage);
    }
}
