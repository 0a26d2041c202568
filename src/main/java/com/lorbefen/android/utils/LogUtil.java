/*
 * Thin gate around android.util.Log. Every output method first checks the volatile enable flag, so
 * setEnable from any thread takes effect for later calls. Messages pass through String.valueOf, so
 * a null msg prints "null" instead of throwing.
 */
package com.lorbefen.android.utils;

import android.util.Log;

/**
 * 日志输出, 可在开发者模式中关闭
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "Lorbefen";
    // logcat 单条日志长度上限约 4k, 长日志分段输出
    private static final int MAX_LOG_LENGTH = 3000;

    private static volatile boolean enable = true;

    public static boolean isEnable() {
        return enable;
    }

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static void d(String tag, String msg) {
        if (enable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (enable) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    /**
     * Every chunk is logged at error level. A 7,000-character message prints as three entries of
     * 3,000, 3,000 and 1,000 characters, while exactly 3,000 characters stays a single entry.
     */
    public static void logLongStr(String tag, String msg) {
        if (!enable) {
            return;
        }
        String text = String.valueOf(msg);
        if (text.length() <= MAX_LOG_LENGTH) {
            Log.e(tag, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_LOG_LENGTH) {
            int end = Math.min(start + MAX_LOG_LENGTH, text.length());
            Log.e(tag, text.substring(start, end));
        }
    }
}
