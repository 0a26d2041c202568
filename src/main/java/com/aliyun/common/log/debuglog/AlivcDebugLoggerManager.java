/*
 * Builds a debug log configured for the short-video business type, which writes to local files at
 * debug level, uploads them all and deletes each file after upload. It returns null when no log
 * should be created.
 */
package com.aliyun.common.log.debuglog;

import android.content.Context;

import com.alivc.conan.AlivcConan;
import com.alivc.conan.AlivcConanBusinessType;
import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogConfig;
import com.alivc.conan.log.AlivcLogLevel;
import com.alivc.conan.log.AlivcLogMode;
import com.alivc.conan.log.AlivcLogUploadStrategy;
import com.aliyun.svideosdk.AlivcSdkCore;

public class AlivcDebugLoggerManager {

    private static boolean CLOSE_LOGGER = false;

    /**
     * 创建AlivcLog对象
     */
    public static AlivcLog createAlivcDebugLogger(Context context) {
        AlivcLog result = null;
        // A null context, the static flag, or an SDK debug level of close each yields null, so
        // callers must handle a missing log.
        if (!CLOSE_LOGGER && null != context) {
            if (AlivcSdkCore.getDebugLoggerLevel() == AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLClose) {
                return null;
            }
            // The logging SDK gets the context before any log object is built.
            AlivcConan.initSDKContext(context);
            AlivcLogConfig alivcLogConfig = new AlivcLogConfig();
            alivcLogConfig.setBusinessType(AlivcConanBusinessType.AlivcConanBusinessSvideo);
            alivcLogConfig.setStrategy(AlivcLogUploadStrategy.AlivcLogUploadStrategyAll);
            result = new AlivcLog(alivcLogConfig);
            result.setLogLevel(AlivcLogLevel.AlivcLogLevelDebug);
            result.removeLogFileAfterUpload(true);
            result.setLogMode(AlivcLogMode.AlivcLogModeLocalFile);
        }
        return result;
    }
}
