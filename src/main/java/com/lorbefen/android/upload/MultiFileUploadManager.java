/*
 * Uploads a batch of files in parallel through FileUploadManager and merges their events into one
 * listener. Shared static maps track each path's mediaId, the completed paths and the latest byte
 * pair per path, while totalSize holds the summed file lengths. uploadFiles resets all of this,
 * marks duplicate and pre-flagged items as skipped, then subscribes one observer per remaining
 * file on the io scheduler, with results delivered on the main thread. Progress is the sum of
 * current bytes over totalSize, and onSuccess fires once every waiting path is also in the
 * completed map.
 */
package com.lorbefen.android.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.utils.MD5Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiFileUploadManager {

    /**
     * Keys are batch paths; each value starts null and becomes the mediaId once that file's
     * pre-upload event arrives.
     */
    public static Map<String, String> waitingUploads = new HashMap<>();
    public static Map<String, String> completedUploads = new HashMap<>();
    public static Map<String, Pair<Long, Long>> uploadProgress = new HashMap<>();

    public static long totalSize;

    public static float getTotalProgress(){
        return computeTotalProgress();
    }

    public static Map getWaitingUploads() {
        return waitingUploads;
    }

    public static Map getUploadProgress(){
        return uploadProgress;
    }

    public static boolean isAllCompleted() {
        return checkAllCompleted();
    }

    public static Map getCompletedUploads() {
        return completedUploads;
    }

    public static long getTotalSize() {
        return totalSize;
    }

    public static class UploadObject{
        public String path;
        public String sourceType;
        public String mediaId;
        public String extra;
        public String mediaType;
        public boolean noUpload;
        public UploadObject(String path,String sourceType){
            this.path = path;
            this.sourceType = sourceType;
        }
        public UploadObject(String path,String sourceType,String mediaType){
            this.path = path;
            this.sourceType = sourceType;
            this.mediaType = mediaType;
        }
    }

    /**
     * Returns how many items will not be uploaded: those already flagged noUpload plus repeated
     * paths, which are flagged here so uploadFiles skips them. E.g. paths a, b, a gives 1, and
     * only a and b add their lengths to totalSize.
     */
    public static int prepareUploads(List<UploadObject> uploads) {
        int count = 0;
        for (UploadObject upload : uploads) {
            if (upload.noUpload){
                count++;
                continue;
            }
            if (waitingUploads.containsKey(upload.path)){
                count++;
                upload.noUpload = true;
                continue;
            }
            waitingUploads.put(upload.path, null);
            totalSize += FileUtils.getFileLength(upload.path);
        }
        Log.i("FileBatchUploadManager", "wait to upload:" + waitingUploads.size());
        return count;
    }

    /**
     * True when every waiting path is also a key in completedUploads, and also true when no paths
     * are waiting.
     */
    public static boolean checkAllCompleted() {
        boolean isAllUploadCompleted = true;
        for (Map.Entry<String, String> entry : waitingUploads.entrySet()) {
            if (!completedUploads.containsKey(entry.getKey())) {
                isAllUploadCompleted = false;
                break;
            }
        }
        return isAllUploadCompleted;
    }

    /**
     * Adds each file's latest current byte count and divides by totalSize, e.g. 150 of 300 plus
     * 700 of 700 over 1000 gives 0.85. Because this is float division, a totalSize of 0 gives NaN
     * rather than an exception.
     */
    public static float computeTotalProgress(){
        long progressSize = 0;
        for (Map.Entry<String,Pair<Long,Long>> entry : uploadProgress.entrySet()){
            progressSize += entry.getValue().first;
        }
        return (float)progressSize/(float)totalSize;
    }

    /**
     * Installs a process-wide RxJava handler for errors that cannot be delivered. An OSSException
     * wrapped in UndeliverableException is dropped; anything else goes to the current thread's
     * uncaught-exception handler, or is dropped if there is none.
     */
    public static void setErrorHandler(){
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // OSSException should only be a cause to a UndeliverableException
                if (e instanceof UndeliverableException && e.getCause() instanceof OSSException) {
                    return;
                } // Forward all other exceptions to uncaughtException handler of the thread
                if (Thread.currentThread().getUncaughtExceptionHandler() != null) {
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    @SuppressLint("CheckResult")
    public static void uploadFiles(Context context, String scene, List<UploadObject> uploads,UploadMediaListener listener) {
        setErrorHandler();
        totalSize = 0;
        // These are new map instances rather than cleared ones, so observers from a previous
        // batch, which hold the old map as batchUploads, see the mismatch and ignore their later
        // events.
        waitingUploads = new HashMap<>();
        completedUploads = new HashMap<>();
        uploadProgress = new HashMap<>();
        final Map<String, String> batchUploads = waitingUploads;
        int repeatUpload = prepareUploads(uploads);
        for (UploadObject upload:uploads) {
            if (upload.noUpload){
                continue;
            }
            String md5 = MD5Util.getFileMD5(upload.path);
            Observer observer = new Observer<FileUploadManager.FileUploadOnProgressEvent>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FileUploadManager.FileUploadOnProgressEvent fileUploadOnProgressEvent) {
                    if (batchUploads != waitingUploads) {
                        return;
                    }
                    // Only the pre-upload event carries extra, and its pair is (0, 1), so a file
                    // adds 0 bytes to the total until transfer progress arrives.
                    if (fileUploadOnProgressEvent.extra != null){
                        upload.mediaId = String.valueOf(fileUploadOnProgressEvent.extra.mediaId);
                        getWaitingUploads().put(upload.path,upload.mediaId);
                    }
                    getUploadProgress().put(upload.path,new Pair<Long,Long>(fileUploadOnProgressEvent.current,fileUploadOnProgressEvent.total));
                    float progress = getTotalProgress();
                    if (progress>1){
                        Log.i("FileBatchUploadManager","error progress:"+progress);
                    }
                    listener.onProgress(progress);
                }

                @Override
                public void onError(Throwable e) {
                    listener.onError(upload,e);
                }

                @Override
                public void onComplete() {
                    if (batchUploads != waitingUploads) {
                        return;
                    }
                    // Marks the file finished by setting current to its last stored total; if the
                    // server needed no transfer, that total is the 1 from the pre-upload event.
                    getUploadProgress().put(upload.path,new Pair<Long,Long>(((Pair<Long,Long>) getUploadProgress().get(upload.path)).second,((Pair<Long,Long>) getUploadProgress().get(upload.path)).second));
                    getCompletedUploads().put(upload.path, upload.mediaId);
                    Log.i("FileBatchUploadManager","complete_list:"+ getCompletedUploads().size()+"    all_list:"+ getWaitingUploads().size());
                    if (isAllCompleted()) {
                        listener.onSuccess(getWaitingUploads());
                        // Clearing completedUploads after reporting keeps isAllCompleted false for
                        // the rest of this batch, so success is reported once.
                        getCompletedUploads().clear();
                    }
                }
            };
            if ("VIDEO".equals(upload.mediaType)){
                FileUploadManager.uploadVideo(context, scene, upload.path, md5,upload.sourceType).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                FileUploadManager.uploadFile(context, scene, upload.path, md5,upload.sourceType).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }
        // When every item was skipped no observer exists to report, so success is signalled here
        // directly with the waiting map.
        if (repeatUpload == uploads.size()){
            listener.onSuccess(getWaitingUploads());
        }

    }


    public interface UploadMediaListener {

        void onSuccess(Map<String, String> mediaIds);

        void onProgress(float progress);

        void onError(UploadObject uploadPath, Throwable e);

    }


}
