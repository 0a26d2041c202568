/*
 * Holds a debug log and its file path for subclasses, and reports the log's id, or 0 when no log
 * exists.
 */
package com.aliyun.common.log.debuglog;

import com.alivc.conan.log.AlivcLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlivcDebugLoggerBase {
    /**
     * Static, so every logger instance shares one background thread, and uploads run one at a time
     * off the caller's thread.
     */
    private static ExecutorService mSingleTaskPool = Executors.newSingleThreadExecutor();
    public AlivcLog mAlivcLog;
    public String mFilePath;

    public long getLogId() {
        if (null == mAlivcLog) {
            return 0;
        }
        return mAlivcLog.getLogId();
    }

    /**
     * 上传日志文件
     */
    public void uploadFile() {
        mSingleTaskPool.submit(new Runnable() {
            @Override
            public void run() {
                if (null != mAlivcLog) {
                    mAlivcLog.uploadFile(mFilePath, "");
                }
            }
        });
    }
}
