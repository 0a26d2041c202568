// Stand-in for the UMeng common SDK (served as com.umeng.umsdk:common, but its obfuscated classes carry no
// stack map frames and fail the JVM's bytecode verifier, so they cannot load under Robolectric).
// Analytics/crash service: plain stand-in that keeps the configuration and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) {
            Log.i("UMConfigure", "init " + appKey + " channel=" + channel);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
