/*
 * Creates the player's debug log for one trace id and stores its files under the app cache, in a
 * player folder and then a folder named after the trace id. The log destroys itself after its
 * uploads finish or when it reports an error.
 */
package com.aliyun.common.log.debuglog;

import android.content.Context;

import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogListener;

import java.io.File;

public class AlivcSvideoPlayerDebugLogger extends AlivcDebugLoggerBase {

    private static final String SUBMODULE_SVIDEO_PLAYER = "svideo_player";

    public AlivcSvideoPlayerDebugLogger(Context context, String traceId) {
        mAlivcLog = AlivcDebugLoggerManager.createAlivcDebugLogger(context);
        // With no log, the file path stays unset; the base class then reports id 0, and uploads do
        // nothing.
        if (null == mAlivcLog) {
            return;
        }

        mAlivcLog.setTraceId(traceId);
        // For example, trace id "abc" gives the cache directory, then "svideo_player", then "abc".
        mFilePath = context.getCacheDir() + File.separator + SUBMODULE_SVIDEO_PLAYER + File.separator + traceId;
        mAlivcLog.setFilePath(mFilePath);
        mAlivcLog.setSubModuleName(SUBMODULE_SVIDEO_PLAYER);
        mAlivcLog.setSDKVersion("3.27.0");
        mAlivcLog.setAlivcLogListener(new AlivcLogListener() {
            @Override
            public void onAlivcLogInitComplete(AlivcLog alivcLog) {

            }

            @Override
            public void onAlivcLogCreateLogFileSuccess(AlivcLog alivcLog, String s) {

            }

            @Override
            public void onAlivcLogUploadLogFileSuccess(AlivcLog alivcLog, String s, String s1) {

            }

            // Once all of the log's files are uploaded the log is released, so this logger's log
            // should not be used afterwards.
            @Override
            public void onAlivcLogUploadLogFilesFinish(AlivcLog alivcLog) {
                alivcLog.destory();
            }

            @Override
            public void onStsWillExpireSoon(AlivcLog alivcLog, long l) {

            }

            @Override
            public void onStsExpired(AlivcLog alivcLog) {

            }

            @Override
            public void onLogErrorOccur(AlivcLog alivcLog, int i) {
                // Any log error also releases the log.
                alivcLog.destory();
            }
        });
    }
}
