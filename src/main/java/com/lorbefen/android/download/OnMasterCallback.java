package com.lorbefen.android.download;

public interface OnMasterCallback {
    void onProgress(AdvanceDownloadMaster base, long progress, long total);

    void onStart(AdvanceDownloadMaster base);

    void onSuccess(AdvanceDownloadMaster base);

    void onFailed(AdvanceDownloadMaster base, AdvanceDownloadException exception);

    void onQuit(AdvanceDownloadMaster base);
}
