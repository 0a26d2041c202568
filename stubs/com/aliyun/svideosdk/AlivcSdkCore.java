// Stand-in for the Aliyun short-video SDK core switchboard (not served): the stand-in SDK keeps no
// debug log, so the debug-logger level is always "closed".
package com.aliyun.svideosdk;

import android.content.Context;

public final class AlivcSdkCore {

    public enum AlivcDebugLoggerLevel {
        AlivcDLClose
    }

    private AlivcSdkCore() {
    }

    /** The real SDK registers the app here; the stand-in has nothing to register. */
    public static void register(Context context) {
    }

    public static AlivcDebugLoggerLevel getDebugLoggerLevel() {
        return AlivcDebugLoggerLevel.AlivcDLClose;
    }
}
