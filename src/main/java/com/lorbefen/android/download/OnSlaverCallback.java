/*
 * Callback interface through which an AdvanceDownloadSlaver reports progress, success, failure
 * with its exception, or quitting.
 */
package com.lorbefen.android.download;

public interface OnSlaverCallback {
    void onProgress(AdvanceDownloadSlaver slaver);

    void onSuccess(AdvanceDownloadSlaver slaver);

    void onFailed(AdvanceDownloadSlaver slaver, AdvanceDownloadException exception);

    void onQuit(AdvanceDownloadSlaver slaver);
}
