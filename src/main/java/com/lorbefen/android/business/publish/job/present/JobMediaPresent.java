/*
 * Drives the finish step of the job media page. The fragment's completion callback hands in the
 * edited list, and the local paths that still need uploading are collected; if there are none, the
 * page finishes at once with a null result. Otherwise a MediaUploadWrap uploads them. Its upload
 * listener stores the path-to-mediaId map, and its status listener, on success, passes that map to
 * complete, which sets the fragment's result and finishes the activity. The uploading flag blocks
 * a second upload while one is running and is cleared on success or failure, so a retry is
 * possible.
 */
package com.lorbefen.android.business.publish.job.present;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.response.media.MediaScene;
import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.publish.job.JobMediaFragment;
import com.lorbefen.android.business.publish.job.util.JobMediaHelper;
import com.lorbefen.android.business.publish.job.util.MediaUploadWrap;
import com.lorbefen.android.business.publish.view.UploadingDialog;
import com.lorbefen.android.utils.FP;

import java.util.List;
import java.util.Map;

/**
 * 职位宣传媒体页: 点击完成后上传本地媒体 (图片先压缩), 全部完成后把结果回传给 H5 并关闭页面
 */
public class JobMediaPresent extends BasePresenter {
    // 职位宣传媒体属于公司公开素材
    public static final String UPLOAD_SCENE = MediaScene.COMPANYxPUBLIC.getType();
    // 本地文件
    public static final String UPLOAD_SOURCE = "LOCAL";
    // 图片超过 1024KB 时压缩
    public static final int COMPRESS_THRESHOLD = 1024;

    public final JobMediaFragment fragment;
    @Nullable
    public MediaUploadWrap uploadWrap;
    // 本地路径 -> mediaId
    @Nullable
    public Map<String, String> uploadedMap;
    public boolean uploading;

    public JobMediaPresent(@NonNull JobMediaFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        fragment.setCallback(this::onCompleteButtonClicked);
    }

    private void onCompleteButtonClicked(@Nullable List<JobMedia> medias) {
        if (uploading) {
            return;
        }
        List<String> uploadPaths = JobMediaHelper.listMediaUploadPath(medias);
        if (FP.empty(uploadPaths)) {
            // 没有需要上传的本地文件 (全部已有 mediaId 或列表为空)
            complete(null);
            return;
        }
        uploading = true;
        // Cleared so that a retry after a failed attempt cannot finish with the map from the
        // earlier try.
        uploadedMap = null;
        // A new wrap is built for each attempt and replaces the previous one.
        uploadWrap = createUploadWrap();
        uploadWrap.upload(uploadPaths);
    }

    @NonNull
    public final MediaUploadWrap createUploadWrap() {
        MediaUploadWrap wrap = new MediaUploadWrap(fragment.requireContext(), UPLOAD_SCENE, UPLOAD_SOURCE);
        wrap.setCompressThreshold(COMPRESS_THRESHOLD);
        wrap.bindFragment(fragment);
        // Only stores the map; finishing waits for the status listener below.
        wrap.setUploadListener(uploadMap -> uploadedMap = uploadMap);
        wrap.setUploadStatusListener(new UploadingDialog.IUploadStatus() {
            @Override
            public void onUploadSucceed() {
                uploading = false;
                complete(uploadedMap);
            }

            @Override
            public void onUploadFailed() {
                // 失败提示由上传弹窗展示, 可再次点击完成重试
                uploading = false;
            }
        });
        return wrap;
    }

    /**
     * 回传结果并关闭页面
     *
     * @param mediaIdMap 本次上传的 本地路径 -> mediaId
     */
    public final void complete(@Nullable Map<String, String> mediaIdMap) {
        // Does nothing once the fragment is detached, so a late upload callback cannot set a
        // result or finish an activity that is gone.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.setResultData(mediaIdMap);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadWrap = null;
    }
}
