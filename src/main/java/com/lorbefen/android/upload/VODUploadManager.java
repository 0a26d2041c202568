/*
 * Wraps the VOD upload SDK so that one call uploads one video file. uploadVideo builds a new
 * client for each file, adds it to the shared static task list, routes the SDK events to the
 * caller's Callback and starts the upload. When the SDK reports an expired token, a preUpload
 * request is posted, and refreshUploadAuth then either resumes the client with the new auth or
 * cancels its file. cancelAllUpload cancels every client in the list and then empties it, and
 * within this class that clear is the only way an entry leaves the list.
 */
package com.lorbefen.android.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.lorbefen.android.business.base.model.response.VideoPreUploadResponse;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VOD分片上传管理器，管理器实现了VOD分片上传的SDK封装，
 * 当前提供了上传、取消上传的方法。
 *
 */
public class VODUploadManager {

    /** 正在上传任务列表，用于管理取消任务 */
    public static List<VODUploadClient> mTaskList = new ArrayList<>();

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * 上传进度回调
         * @param filePath 文件路径
         * @param uploadedSize 已经上传的大小
         * @param totalSize 文件总大小
         */
        void onProgress(@NonNull String filePath, long uploadedSize, long totalSize);

        /**
         * 任务完成
         * @param uid 上传的端点
         * @param filePath 文件路径
         */
        void onSucceed(@NonNull String uid, @Nullable String filePath);

        /**
         * 任务失败
         * @param msg 错误信息
         */
        void onFailed(@Nullable String msg);
    }

    /**
     * 删除所有上传任务
     */
    public static void cancelAllUpload() {
        // Index 0 is the file to cancel because uploadVideo adds exactly one file to each client.
        for (VODUploadClient client : mTaskList) {
            client.cancelFile(0);
        }
        // Clearing after the loop drops every client, so a later call to cancelAllUpload won't
        // cancel them again.
        mTaskList.clear();
    }

    /**
     * 上传视频文件
     *
     * @param filePath 视频文件路径
     * @param fileName 文件名（不需要后缀）
     * @param uploadAuth 上传凭证
     * @param uploadAddress 上传地址
     * @param callback 回调
     */
    public static void uploadVideo(String filePath,
                                   String fileName,
                                   String uploadAuth,
                                   String uploadAddress,
                                   Callback callback) {
        // Each call makes its own client, so each upload can be cancelled separately; a null
        // callback returns here before the client is registered or started.
        VODUploadClient vodUploadClient = new VODUploadClientImpl(DisplayUtil.getApplicationContext());
        if (callback == null) {
            return;
        }
        VODUploadCallback vodUploadCallback = new VODUploadCallback() {
            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                // The auth and address from the caller are attached to the file when the SDK
                // reports that the upload has started.
                vodUploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String msg) {
                // Only the message reaches the caller; the SDK error code is not passed on.
                callback.onFailed(msg);
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                callback.onProgress(uploadFileInfo.getFilePath(), uploadedSize, totalSize);
            }

            @Override
            public void onUploadTokenExpired() {
                // Requests a fresh upload auth from the preUpload endpoint and hands the parsed
                // response to refreshUploadAuth on success.
                QJApiClient.builder()
                        .method(QJHttpMethod.POST)
                        .url("/api/video/v1/preUpload")
                        .success((ISuccess<VideoPreUploadResponse>) result -> refreshUploadAuth(vodUploadClient, result))
                        .build()
                        .request();
            }

            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                // The file's endpoint is what the caller receives as uid.
                callback.onSucceed(uploadFileInfo.getEndpoint(), uploadFileInfo.getFilePath());
            }
        };
        // The client is registered before init and start so that cancelAllUpload can reach it as
        // soon as the upload runs.
        mTaskList.add(vodUploadClient);
        vodUploadClient.init(vodUploadCallback);

        VodInfo vodInfo = new VodInfo();
        // The same name serves as both the file name and the title of the uploaded video.
        vodInfo.setFileName(fileName);
        vodInfo.setTitle(fileName);
        // This is the client's first and only file, which is the index 0 that cancelFile relies
        // on.
        vodUploadClient.addFile(filePath, vodInfo);
        vodUploadClient.start();
    }


    /**
     * Called with the preUpload response after the token expires; a non-null auth resumes the
     * upload, while a null auth cancels the client's single file.
     */
    public static void refreshUploadAuth(VODUploadClient vodUploadClient, VideoPreUploadResponse result) {
        if (result.data.uploadAuth != null) {
            vodUploadClient.resumeWithAuth(result.data.uploadAuth);
        } else {
            vodUploadClient.cancelFile(0);
        }
    }

}
