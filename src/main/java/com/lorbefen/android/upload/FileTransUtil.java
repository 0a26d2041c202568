/*
 * Wraps the app's HTTP client and a VOD upload manager as RxJava Observables for uploading files,
 * uploading videos and deleting a resume record. A file upload sends one multipart request and
 * reports byte progress through onNext. It then emits a final event carrying the server's
 * FileUploadData and completes. Its Disposable is kept in the shared static uploadMap under the
 * file path, so cancelUpload or cancelAllUpload can stop it. A video upload has two stages: a
 * pre-upload POST returns auth and an address, the file goes to VODUploadManager, and that
 * manager's callback drives progress, completion and errors. Because each method uses
 * Observable.create, no request starts until the returned Observable is subscribed.
 */
package com.lorbefen.android.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.request.DeleteResumeRequest;
import com.lorbefen.android.business.base.model.request.VideoUploadRequest;
import com.lorbefen.android.business.base.model.response.FileUploadData;
import com.lorbefen.android.business.base.model.response.FileUploadResponse;
import com.lorbefen.android.business.base.model.response.ResumeListResponse;
import com.lorbefen.android.business.base.model.response.VideoPreUploadResponse;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTransUtil {

    /**
     * Progress event used by both upload paths. The constructor that built it marks the stage:
     * byte progress, final server data (total set to 1), or a media id announced before video
     * bytes are sent (total left at 0, extra non-null).
     */
    public static class FileUploadOnProgressEvent {

        public long current;
        public long total;
        public FileUploadData extra;

        public FileUploadOnProgressEvent(long current, long total) {
            this.current = current;
            this.total = total;
        }

        public FileUploadOnProgressEvent(FileUploadData extra) {
            this.extra = extra;
            total = 1;
        }

        /**
         * Integer.parseInt throws NumberFormatException for a non-numeric string; startVodUpload
         * passes String.valueOf of the pre-upload response's mediaId.
         */
        public FileUploadOnProgressEvent(String mediaId) {
            extra = new FileUploadData();
            extra.mediaId = Integer.parseInt(mediaId);
        }
    }

    public static final String path = "/interviewQuiz";
    /**
     * Keyed by local file path, so a second upload of the same path replaces the earlier
     * Disposable. trackUpload adds entries; success, failure and cancelUpload remove them. Only
     * uploadFile requests are tracked; video uploads are never added.
     */
    public static final Map<String, Disposable> uploadMap = new HashMap<>();

    /**
     * Disposes every live entry but does not remove entries from the map; the isDisposed check
     * skips already-disposed ones on a later call.
     */
    public static void cancelAllUpload() {
        Iterator<Map.Entry<String, Disposable>> iterator = uploadMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Disposable> entry = iterator.next();
            if (entry.getValue() != null && !entry.getValue().isDisposed()) {
                entry.getValue().dispose();
            }
        }
    }

    /**
     * Removes the entry even when it was null or already disposed, so a repeated cancel for the
     * same path does nothing.
     */
    public static void cancelUpload(String path) {
        Disposable disposable = uploadMap.get(path);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        uploadMap.remove(path);
    }

    public static Observable<FileUploadOnProgressEvent> uploadVideo(String filePath, String fileName, String scene, String title) {
        return Observable.create(e -> requestVideoPreUpload(fileName, scene, title, filePath, e));
    }

    public static Observable<FileUploadOnProgressEvent> uploadFile(String scene, String filePath, String fileType) {
        return Observable.create(e -> requestFileUpload(scene, filePath, e));
    }

    public static Observable<Boolean> deleteFile(long id, String url) {
        return Observable.create(e -> deleteResume(id,url, e));
    }

    /**
     * The response is parsed as ResumeListResponse but completeEmitter does not read it, so
     * subscribers learn of success only through onComplete and never receive a value.
     */
    public static void deleteResume(long id, String url, ObservableEmitter<Boolean> emitter) {
        DeleteResumeRequest request = new DeleteResumeRequest();
        request.id = id;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .raw(request)
                .url(url)
                .entityType(ResumeListResponse.class)
                .success(data -> completeEmitter(emitter ,data))
                .failure(emitter::onError)
                .build().request();
    }

    public static void completeEmitter(ObservableEmitter<Boolean> emitter ,Object data) {
        emitter.onComplete();
    }

    public static void requestFileUpload(String scene, String filePath, ObservableEmitter<FileUploadOnProgressEvent> emitter) {
        Map<String, String> map = new HashMap<>();
        map.put("scene", scene);
        // Only the last path segment is sent as the filename, e.g. /sdcard/docs/cv.pdf gives
        // cv.pdf; the bytes are attached by file(filePath).
        map.put("filename", new File(filePath).getName());

        // The subscribe hook hands over the request's Disposable before any progress arrives,
        // which lets cancelUpload find it by path while the upload runs.
        QJApiClient.builder()
                .method(QJHttpMethod.UPLOAD)
                .url("/api/obj/v1/upload")
                .params(map)
                .file(filePath)
                .entityType(FileUploadResponse.class)
                .subscribe(disposable -> trackUpload(filePath, disposable))
                .progress((current, total) -> emitProgress(emitter, current, total))
                .success((ISuccess<FileUploadResponse>) response -> onUploadSuccess(emitter, filePath, response))
                .failure(e -> onUploadFailure(emitter, filePath, e))
                .build().request();
    }

    public static void trackUpload(String filePath, Disposable disposable) {
        uploadMap.put(filePath, disposable);
    }

    public static void emitProgress(ObservableEmitter<FileUploadOnProgressEvent> emitter,
                                     long current, long total) {
        emitter.onNext(new FileUploadOnProgressEvent(current, total));
    }

    /**
     * Emits the server data before completing. The final event has current 0 and total 1, so a
     * consumer tells it apart from byte progress by its non-null extra.
     */
    public static void onUploadSuccess(ObservableEmitter<FileUploadOnProgressEvent> emitter,
                                        String filePath,
                                        FileUploadResponse response) {
        emitter.onNext(new FileUploadOnProgressEvent(response.data));
        emitter.onComplete();
        uploadMap.remove(filePath);
    }

    public static void onUploadFailure(ObservableEmitter<FileUploadOnProgressEvent> emitter,
                                        String filePath,
                                        QJHttpException error) {
        // tryOnError, unlike onError, does not route the error to the global RxJava handler when
        // the subscriber is already disposed, as after cancelUpload.
        emitter.tryOnError(error);
        uploadMap.remove(filePath);
    }

    public static void requestVideoPreUpload(String fileName, String scene, String title, String path, ObservableEmitter<FileUploadOnProgressEvent> e) {
        VideoUploadRequest request = new VideoUploadRequest();
        // .mp4 is always appended to the name sent to the server, e.g. fileName "intro" becomes
        // intro.mp4.
        request.filename = fileName + ".mp4";
        request.scene = scene;
        request.title = title;
        request.sourceType = "LOCAL";
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/api/video/v1/preUpload")
                .raw(request)
                .entityType(VideoPreUploadResponse.class)
                .success((ISuccess<VideoPreUploadResponse>) result -> startVodUpload(path, fileName, e, result))
                .failure(error -> emitError(e, error))
                .build().request();
    }

    /**
     * Starts the VOD upload with the pre-upload's auth and address, then emits the media id so
     * subscribers get it before any byte progress. With a null result nothing is started or
     * emitted.
     */
    public static void startVodUpload(String path, String fileName, ObservableEmitter<FileUploadOnProgressEvent> e, VideoPreUploadResponse result) {
        if (result != null) {
            VODUploadManager.uploadVideo(path, fileName, result.data.uploadAuth, result.data.uploadAddress, createUploadCallback(e));
            e.onNext(new FileUploadOnProgressEvent(String.valueOf(result.data.mediaId)));
        }
    }

    public static void emitError(ObservableEmitter<FileUploadOnProgressEvent> e, QJHttpException error) {
        e.tryOnError(error);
    }

    /**
     * Bridges VOD callbacks to the emitter: progress becomes onNext, success completes without
     * emitting the url, and failure wraps the message in a plain Exception.
     */
    public static VODUploadManager.Callback createUploadCallback(ObservableEmitter<FileUploadOnProgressEvent> e) {
        return new VODUploadManager.Callback() {
            @Override
            public void onFailed(@Nullable String message) {
                e.tryOnError(new Exception(message));
            }

            @Override
            public void onProgress(@NonNull String fileName, long current, long total) {
                e.onNext(new FileUploadOnProgressEvent(current, total));
            }

            @Override
            public void onSucceed(@NonNull String url, @Nullable String fileName) {
                e.onComplete();
            }
        };
    }

}
