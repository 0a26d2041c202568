// Stand-in for UMeng APM crash reporting (see UMConfigure): plain stand-in that logs custom crash logs.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    /**
     * Logs only; UMeng uploads.
     */
    public static void generateCustomLog(Throwable throwable, String type) {
        Log.w("UMCrash", type, throwable);
    }

    public static void generateCustomLog(String content, String type) {
        Log.w("UMCrash", type + ": " + content);
    }
}
