/*
 * Lets an implementation decide, for each AdvanceDownloadMaster, whether its master download link
 * is retried.
 */
package com.lorbefen.android.download;

public interface IMasterRetryStrategy {

    /**
     * 是否对主下载链接重试
     */
    boolean shouldRetryMaster(AdvanceDownloadMaster master);
}
