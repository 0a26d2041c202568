// Stand-in for the Aliyun short-video SDK core switchboard (not served): the stand-in SDK keeps no
// debug log, so the debug-logger level is always "closed".
package com.aliyun.svideosdk;

public final class AlivcSdkCore {

    public enum AlivcDebugLoggerLevel {
        AlivcDLClose
    }

    private AlivcSdkCore() {
    }

    public static AlivcDebugLoggerLevel getDebugLoggerLevel() {
        return AlivcDebugLoggerLevel.AlivcDLClose;
    }
}
