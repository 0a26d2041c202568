/*
 * Logs warnings and errors through LogUtil and also sends each one to QJCrashManager as a custom
 * log. Local output follows LogUtil's enable switch, but reporting happens even when logging is
 * disabled. i only logs and never reports.
 */
package com.lorbefen.android.utils;

import android.util.Log;

import com.lorbefen.android.statistics.QJCrashManager;

/**
 * 输出日志并把警告/错误作为自定义日志上报到崩溃平台
 */
public class LogReportUtil {
    private static final String TAG = "LogReportUtil";

    public static void i(String tag, String msg) {
        if (LogUtil.isEnable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
        report(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
        report(tag, msg);
    }

    private static void report(String tag, String msg) {
        try {
            // Catches Throwable, not just Exception, so even Errors from the reporter stop here.
            QJCrashManager.reportCustomLog(tag, String.valueOf(msg));
        } catch (Throwable throwable) {
            // 上报失败不能影响业务流程
            Log.w(TAG, "report failed", throwable);
        }
    }
}
