/*
 * Compresses a list of local media files, uploads them in one batch and hands the uploaded results
 * to an optional listener. upload() is the entry point: it shows the progress dialog when a
 * fragment is bound, creates a compression engine on first use and calls doUpload() whether
 * compression succeeds or fails. mediaIdMap is the shared state: a compression success replaces
 * it, and the upload success handler reads it to rename result keys. Dialog status follows the
 * upload callbacks, and progress updates are posted to the main thread.
 */
package com.lorbefen.android.business.publish.job.util;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.R;
import com.lorbefen.android.business.publish.view.UploadingDialog;
import com.lorbefen.android.image.compress.ImageCompressListener;
import com.lorbefen.android.image.compress.core.ImageCompressConfig;
import com.lorbefen.android.image.compress.core.ImageCompressResultListener;
import com.lorbefen.android.image.compress.engine.LuBanCompressEngine;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.upload.FileBatchUploadManager;
import com.lorbefen.android.upload.FileUploadManager;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.jalvavik.base.foundation.utils.net.mime.MimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUploadWrap {

    public final Context context;
    public final String bizKey;
    public final String extraTag;
    /**
     * Defaults to 1024 and is read only inside createCompressEngine(), so changing it after the
     * first upload(), or after setCompressEngine(), has no effect on the cached engine.
     */
    public int compressThreshold;
    public final UploadingDialog uploadingDialog;

    public ImageCompressListener compressListener;
    /**
     * Replaced wholesale on each compression success and read by the upload success callback to
     * translate uploaded keys back.
     */
    public Map<String, String> mediaIdMap;

    @Nullable
    public IUpload uploadListener;

    @Nullable
    public Fragment fragment;

    public MediaUploadWrap(@NonNull Context context, @NonNull String bizKey, @Nullable String extraTag) {
        this.context = context;
        this.bizKey = bizKey;
        this.extraTag = extraTag;
        this.compressThreshold = 1024;
        this.mediaIdMap = new HashMap<>();
        this.uploadingDialog = new UploadingDialog();
        // Dialog texts come from string resources once, at construction.
        uploadingDialog.setProgressContent(DisplayUtil.getString(R.string.uploadProgress));
        uploadingDialog.setSucceedContent(DisplayUtil.getString(R.string.uploadSucceed));
        uploadingDialog.setFailedContent(DisplayUtil.getString(R.string.uploadFailed));
    }

    public void setCompressThreshold(@IntRange(from = 0) int threshold) {
        this.compressThreshold = threshold;
    }

    /**
     * A supplied engine is used as is, so compressThreshold is not applied to it.
     */
    public void setCompressEngine(@NonNull ImageCompressListener listener) {
        this.compressListener = listener;
    }

    public void setUploadListener(@NonNull IUpload listener) {
        this.uploadListener = listener;
    }

    public void setUploadStatusListener(@NonNull UploadingDialog.IUploadStatus listener) {
        uploadingDialog.setUploadStatusListener(listener);
    }

    /**
     * Without a bound fragment no dialog is shown, though doUpload() still sends status changes to
     * the dialog object.
     */
    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void upload(List<String> paths) {
        // An empty list returns before any dialog, compression or upload work.
        if (FP.empty(paths)) {
            return;
        }
        // 绑定了 Fragment 时显示上传进度弹窗
        if (fragment != null) {
            uploadingDialog.show(fragment.getChildFragmentManager(), UploadingDialog.UploadStatus.STATUS_UPLOADING_WITH_PROGRESS);
        }
        if (compressListener == null) {
            compressListener = createCompressEngine(context);
        }
        compressListener.compressEach(paths, new ImageCompressResultListener() {
            @Override
            public void onStart() {
                // nothing
            }

            @Override
            public void onSuccess(Map<String, String> compressPathMap) {
                // Only the keys are uploaded; for example, with {k1→v1, k2→v2} the files k1 and k2
                // are sent, and a result for k1 is later reported under v1.
                mediaIdMap = compressPathMap;
                List<String> compressPath = new ArrayList<>();
                for (Map.Entry<String, String> entry : compressPathMap.entrySet()) {
                    compressPath.add(entry.getKey());
                }
                doUpload(compressPath);
            }

            @Override
            public void onSuccess(List<String> list) {
                // nothing
            }

            @Override
            public void onFail(Throwable e) {
                // 压缩失败时直接上传原路径
                doUpload(paths);
            }
        });
    }

    /**
     * Builds the default engine from the threshold current at call time, with alpha kept.
     */
    public final ImageCompressListener createCompressEngine(Context context) {
        LuBanCompressEngine engine = new LuBanCompressEngine(context);
        engine.setConfig(ImageCompressConfig.builder()
                .keepAlpha(true)
                .threshold(this.compressThreshold)
                .build());
        return engine;
    }

    public final void doUpload(List<String> paths) {
        List<FileBatchUploadManager.UploadObject> uploadList = new ArrayList<>();
        for (String path : paths) {
            // Any path MimeUtil does not report as video is labelled IMAGE.
            String type = MimeUtil.isVideoPath(path) ? "VIDEO" : "IMAGE";
            FileBatchUploadManager.UploadObject uploadObject = new FileBatchUploadManager.UploadObject(path, extraTag, type);
            uploadList.add(uploadObject);
        }
        FileBatchUploadManager.uploadFiles(context, bizKey, uploadList, new FileBatchUploadManager.UploadMediaListener() {

            @Override
            public void onProgress(float progress) {
                // The dialog update is posted to the main thread rather than run directly inside
                // the callback.
                QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> updateProgress(progress), "setProgress"));
            }

            @Override
            public void onError(Throwable error) {
                // On error only the dialog changes; uploadListener is not called and the manager
                // is not recycled.
                uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_FAILED);
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                // An empty result map counts as a failure, so the listener is never called with an
                // empty map.
                if (!FP.empty(result)) {
                    uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_SUCCEED);
                    // 上传结果的 key 经 mediaIdMap 映射后再回调
                    Map<String, String> resultMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : result.entrySet()) {
                        // 未经压缩 (如压缩失败直接上传原图) 时 key 即原路径
                        String originPath = mediaIdMap.get(entry.getKey());
                        // A key missing from mediaIdMap is kept unchanged, so results from
                        // uncompressed uploads keep their own paths.
                        resultMap.put(originPath != null ? originPath : entry.getKey(), entry.getValue());
                    }
                    if (uploadListener != null) {
                        uploadListener.onUploadSucceed(resultMap);
                    }
                } else {
                    uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_FAILED);
                }
                // Runs after both the success and the empty-result branch.
                FileUploadManager.recycle();
            }

            private void updateProgress(float progress) {
                uploadingDialog.setProgress(progress);
            }
        });
    }

    /**
     * Receives the translated map of uploaded keys to the values returned by the upload.
     */
    public interface IUpload {
        void onUploadSucceed(Map<String, String> uploadMap);
    }
}
