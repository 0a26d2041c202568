/*
 * No-op implementation of AdvanceDownloadTool.AdvanceDownloadListener; subclass it and override
 * only the events of interest, each identified by its download key.
 */
package com.lorbefen.android.download;

public class SimpleDownloadListener implements AdvanceDownloadTool.AdvanceDownloadListener {

    @Override
    public void onStart(String key) {

    }

    @Override
    public void onProgress(String key, long total, long written) {

    }

    @Override
    public void onSuccess(String key) {

    }

    @Override
    public void onFailed(String key, AdvanceDownloadException exception) {

    }

    @Override
    public void onQuit(String key) {

    }

}
