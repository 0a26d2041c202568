/*
 * Uploads a local file to object storage in two or three network steps and reports them as an
 * RxJava event stream. A pre-upload POST returns storage credentials, a bucket path and a mediaId.
 * The first event carries that mediaId, and if the server says no transfer is needed the stream
 * completes at once. Otherwise a single static OSSManager is configured with those credentials, a
 * callback is registered for the file path, and a resumable upload starts that emits byte
 * progress. Ordinary files also need a post-upload POST with the mediaId to succeed before
 * completion, while video uploads complete as soon as the transfer succeeds.
 */
package com.lorbefen.android.upload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.request.DeleteResumeRequest;
import com.lorbefen.android.business.base.model.request.FilePostUploadRequest;
import com.lorbefen.android.business.base.model.request.PreUploadRequest;
import com.lorbefen.android.business.base.model.request.PreUploadVideoRequest;
import com.lorbefen.android.business.base.model.response.FilePreUploadData;
import com.lorbefen.android.business.base.model.response.FilePreUploadResponse;
import com.lorbefen.android.business.base.model.response.FileUploadData;
import com.lorbefen.android.business.base.model.response.ResumeListResponse;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;

public class FileUploadManager {

    /**
     * One event type serves two roles: byte progress (current of total), and the pre-upload result
     * carried in extra with current 0 and total 1.
     */
    public static class FileUploadOnProgressEvent {
        public long current;
        public long total;
        @Nullable public FileUploadData extra;
        public FileUploadOnProgressEvent(long current, long total) {
            this.current = current;
            this.total = total;
        }

        public FileUploadOnProgressEvent(@Nullable FileUploadData extra) {
            this.extra = extra;
            this.total = 1;
        }
        /**
         * Builds the result event from a numeric string; Integer.parseInt throws
         * NumberFormatException if str is not a decimal integer.
         */
        public FileUploadOnProgressEvent(String str){
              this.extra = new FileUploadData();
              this.extra.mediaId = Integer.parseInt(str);
              this.total = 1;
        }
    }

    /**
     * Shared by every upload: created on first use, reconfigured by later uploads, and set back to
     * null only by recycle.
     */
    public static OSSManager ossManager;
    public final static String path = "/interviewQuiz";
    /**
     * 上传文件
     */
    public static Observable<FileUploadOnProgressEvent> uploadFile(@NonNull Context context, final String scene,
                                                                   @NonNull String filePath, String md5) {
        return uploadFile(context, scene, filePath, md5, null);
    }

    public static Observable<FileUploadOnProgressEvent> uploadVideo(Context context, String scene, String filePath, String md5, String sourceType) {
        return Observable.create(emitter -> preUploadVideo(scene, filePath, md5, sourceType, context, emitter));
    }

    public static Observable<FileUploadOnProgressEvent> uploadFile(@NonNull Context context, final String scene,
                                                                   @NonNull String filePath, String md5, String sourceType) {
        // Nothing is requested until the Observable is subscribed, and each subscription runs its
        // own pre-upload.
        return Observable.create(emitter -> preUploadFile(scene, filePath, md5, context, emitter));
    }

    public static void preUploadFile(final String scene, @NonNull String filePath, String md5, @NonNull Context context, ObservableEmitter<FileUploadOnProgressEvent> emitter) {
        PreUploadRequest preUploadRequest = new PreUploadRequest();
        preUploadRequest.scene = scene;
        preUploadRequest.filename = new File(filePath).getName();
        // Names over 100 characters are cut to their first 100 and the text after the last dot is
        // re-appended, e.g. a 120-character name ending in .pdf is sent as 104 characters; a name
        // without a dot is simply cut to 100.
        if (preUploadRequest.filename.length() > 100) {
            String[] splitName = preUploadRequest.filename.split("\\.");
            String type = null;
            if (splitName.length > 1) {
                type = splitName[splitName.length - 1];
            }
            preUploadRequest.filename = preUploadRequest.filename.substring(0, 100);
            if (type != null) {
                preUploadRequest.filename += "." + type;
            }
        }
        preUploadRequest.md5 = md5;
        QJApiClient.builder().method(QJHttpMethod.POST).url("/api/obj/v3/preUpload")
          .raw(preUploadRequest)
          .entityType(FilePreUploadResponse.class)
          .success((ISuccess<FilePreUploadResponse>) data -> startOssUpload(emitter, context, filePath, data))
          .failure(e -> emitError(emitter, e)).build().request();

    }

    /**
     * Runs when the pre-upload for an ordinary file succeeds. The mediaId event goes out before
     * the need check, so subscribers learn the id even when no transfer follows.
     */
    public static void startOssUpload(ObservableEmitter<FileUploadOnProgressEvent> emitter, @NonNull Context context, @NonNull String filePath, FilePreUploadResponse response) {
        FilePreUploadData data = response.data;
        //开启OSS上传服务
        OSSConfig config = new OSSConfig();
        //初始化oss上传服务所需要的参数
        OSSConfig.Path path = new OSSConfig.Path();
        config.path = path;
        path.bucketName = data.bucketName;
        path.uploadUrl = data.endpoint;
        path.path = data.objectName;
        OSSConfig.Token token = new OSSConfig.Token();
        config.token = token;
        token.accessKeyId = data.accessKeyId;
        token.accessKeySecret = data.accessKeySecret;
        token.securityToken = data.securityToken;
        FileUploadData uploadData = new FileUploadData();
        uploadData.mediaId = data.mediaId;
        uploadData.url = data.url;
        emitter.onNext(new FileUploadOnProgressEvent(uploadData));
        if (!data.need) {
            emitter.onComplete();
            return;
        }
        // The manager is built only once; after that the new credentials and path are pushed into
        // the existing instance with updateConfig.
        if (ossManager == null) {
            ossManager = new OSSManager(context, config);
        } else {
            ossManager.updateConfig(context, config);
        }
        //设置上传回调
        setUploadCallback(filePath, emitter, uploadData.mediaId);
        ossManager.uploadFileResumable(filePath);
    }

    /**
     * If the subscriber has already disposed, tryOnError drops the error instead of routing it to
     * the global RxJava error handler.
     */
    public static void emitError(ObservableEmitter<FileUploadOnProgressEvent> emitter, QJHttpException e) {
        emitter.tryOnError(e);
    }
    /**
     * Video counterpart of startOssUpload: the mediaId travels as a string that the event
     * constructor parses back, and success completes with no post-upload call because startUpload
     * passes no mediaId.
     */
    public static void startVideoOssUpload(ObservableEmitter<FileUploadOnProgressEvent> emitter, @NonNull Context context, @NonNull String filePath, FilePreUploadResponse response) {
        FilePreUploadData data = response.data;
        //开启OSS上传服务
        OSSConfig config = new OSSConfig();
        //初始化oss上传服务所需要的参数
        OSSConfig.Path path = new OSSConfig.Path();
        config.path = path;
        path.bucketName = data.bucketName;
        path.uploadUrl = data.endpoint;
        path.path = data.objectName;
        OSSConfig.Token token = new OSSConfig.Token();
        config.token = token;
        token.accessKeyId = data.accessKeyId;
        token.accessKeySecret = data.accessKeySecret;
        token.securityToken = data.securityToken;
        emitter.onNext(new FileUploadOnProgressEvent(String.valueOf(data.mediaId)));
        if (!data.need) {
            emitter.onComplete();
            return;
        }
        if (ossManager == null) {
            ossManager = new OSSManager(context, config);
        } else {
            ossManager.updateConfig(context, config);
        }
        //设置上传回调
        FileUploadManager.startUpload(filePath, emitter);
        ossManager.uploadFileResumable(filePath);
    }

    public static void emitVideoError(ObservableEmitter<FileUploadOnProgressEvent> emitter, QJHttpException e) {
        emitter.tryOnError(e);
    }
    /**
     * Unlike preUploadFile, this sends the file name without truncation and includes sourceType.
     */
    public static void preUploadVideo(final String scene, @NonNull String filePath, String md5, String sourceType, @NonNull Context context, ObservableEmitter<FileUploadOnProgressEvent> emitter) {
        PreUploadVideoRequest preUploadRequest = new PreUploadVideoRequest();
        preUploadRequest.scene = scene;
        preUploadRequest.filename = new File(filePath).getName();
        preUploadRequest.md5 = md5;
        preUploadRequest.sourceType = sourceType;
        QJApiClient.builder().method(QJHttpMethod.POST).url("/api/video/v3/preUpload")
          .raw(preUploadRequest)
          .entityType(FilePreUploadResponse.class)
          .success((ISuccess<FilePreUploadResponse>) data -> startVideoOssUpload(emitter, context, filePath, data))
          .failure(e -> emitVideoError(emitter, e)).build().request();
    }

    public static void startUpload(@NonNull String filePath, ObservableEmitter<FileUploadOnProgressEvent> emitter) {
        setUploadCallback(filePath, emitter, null);
    }

    /**
     * Builds the per-path callback that turns transfer events into stream events. A null mediaId
     * means the stream completes on success; otherwise it completes only after
     * /api/obj/v2/postUpload succeeds and errors if that request fails.
     */
    public static void setUploadCallback(String filePath, ObservableEmitter<FileUploadOnProgressEvent> emitter, Integer mediaId) {
        OSSManager.OSSManagerCallback callback = new OSSManager.OSSManagerCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStart(@NonNull String path) {

            }

            @Override
            public void onSucceed(@NonNull String path, @Nullable String url) {
                if (mediaId == null) {
                    emitter.onComplete();
                } else {
                    FilePostUploadRequest request = new FilePostUploadRequest();
                    request.mediaId = mediaId;
                    QJApiClient.builder().method(QJHttpMethod.POST).url("/api/obj/v2/postUpload")
                            .raw(request).entityType(FilePreUploadResponse.class)
                            .success(data -> emitter.onComplete())
                            .failure(e -> emitter.tryOnError(e))
                            .build()
                            .request();
                }
            }

            @Override
            public void onFailed(@Nullable String path) {
                // The isDisposed guard matters because onError on a disposed emitter would be
                // reported to RxJavaPlugins as undeliverable.
                if (!emitter.isDisposed()) {
                    emitter.onError(new OSSException(path));
                }
            }

            @Override
            public void onProgress(@NonNull String path, long current, long total) {
                emitter.onNext(new FileUploadOnProgressEvent(current, total));
            }
        };
        ossManager.setCallbackWithPath(filePath, callback);
    }

    /**
     * Cancels every task and drops the manager so the next upload creates a fresh one;
     * cancelAllUpload keeps the instance.
     */
    public static void recycle() {
        if (ossManager != null) {
            ossManager.cancelAllTask();
            ossManager = null;
        }
    }

    public static void cancelAllUpload() {
        if (ossManager != null) {
            ossManager.cancelAllTask();
        }
    }
    public static void cancelUpload(String path){
        if (ossManager != null) {
            ossManager.cancel(path);
        }
    }
    /**
     * Emits no items: on success it only completes, and on failure it errors with the request
     * exception.
     */
    public static Observable<Boolean> deleteFile(long id, String url) {
        return Observable.create(emitter -> requestDeleteFile(id, url, emitter));
    }
    public static void requestDeleteFile(long id, String url, ObservableEmitter<Boolean> emitter) {
        DeleteResumeRequest request = new DeleteResumeRequest();
        request.id = id;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .raw(request)
                .url(url)
                .entityType(ResumeListResponse.class)
                .success(data -> notifyDeleteComplete(emitter, data))
                .failure(e -> emitter.onError(e))
                .build()
                .request();
    }

    /**
     * The response body is ignored, so any successful reply counts as a completed deletion.
     */
    public static void notifyDeleteComplete(ObservableEmitter<Boolean> emitter, Object data) {
        emitter.onComplete();
    }

}
