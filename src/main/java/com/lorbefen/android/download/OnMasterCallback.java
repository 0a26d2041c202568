/*
 * Callbacks a download master uses to report start, progress in total and written bytes, success,
 * failure with its exception, and quit.
 */
package com.lorbefen.android.download;

public interface OnMasterCallback {
    void onProgress(AdvanceDownloadMaster master, long total, long written);

    void onStart(AdvanceDownloadMaster master);

    void onSuccess(AdvanceDownloadMaster master);

    void onFailed(AdvanceDownloadMaster master, AdvanceDownloadException exception);

    void onQuit(AdvanceDownloadMaster master);
}
