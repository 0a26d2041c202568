/*
 * Retry decision for slaver download links, plus a parameterless checkFileFirst flag supplied by
 * implementations.
 */
package com.lorbefen.android.download;

public interface ISlaverRetryStrategy {
    /**
     * 是否对子下载链接重试
     */
    boolean shouldRetrySlaver(AdvanceDownloadSlaver slaver);

    boolean checkFileFirst();
}
