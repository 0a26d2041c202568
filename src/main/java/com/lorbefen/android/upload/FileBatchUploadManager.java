package com.lorbefen.android.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.FileUploadData;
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

public class FileBatchUploadManager {

    public static Map<String, String> uploadedMap = new HashMap<>();
    public static Map<String, String> completedMap = new HashMap<>();
    public static Map<String, Pair<Long, Long>> progressMap = new HashMap<>();

    public static long totalSize;

    public static Map getUploadedMap() {
        return uploadedMap;
    }

    public static Map getProgressMap() {
        return progressMap;
    }

    public static float getTotalProgress() {
        return calcProgress();
    }

    public static Map getCompletedMap() {
        return completedMap;
    }

    public static boolean isUploadComplete() {
        return hasAllCompleted();
    }

    public interface UploadMediaListener {

        void onError(Throwable e);

        void onProgress(float progress);

        void onSuccess(Map<String, String> map);
    }

    public static class UploadObject {

        public String path;
        public String sourceType;
        public String mediaType;
        public String mediaId;
        public boolean noUpload;

        public UploadObject(String path, String sourceType, String mediaType){
            this.path = path;
            this.sourceType = sourceType;
            this.mediaType = mediaType;
        }

        public UploadObject(String path, String sourceType){
            this.path = path;
            this.sourceType = sourceType;
        }

    }

    //批量注册本次需要的文件，如果是重复文件就跳过这个文件的上传
    public static int registerUploads(List<UploadObject> list) {
        int noNeedCount = 0;
        for (UploadObject content : list) {
            if (content.noUpload) {
                noNeedCount++;
                continue;
            }
            if (uploadedMap.containsKey(content.path)) {
                noNeedCount++;
                content.noUpload = true;
            } else {
                uploadedMap.put(content.path, null);
                totalSize = totalSize + FileUtils.getFileLength(content.path);
            }
        }
        Log.i("FileBatchUploadManager", "wait to upload:" + uploadedMap.size());
        return noNeedCount;
    }

    public static boolean hasAllCompleted() {
        boolean isAllCompleted = true;
        for (Map.Entry<String, String> entry : uploadedMap.entrySet()) {
            if (!completedMap.containsKey(entry.getKey())) {
                isAllCompleted = false;
                break;
            }
        }
        return isAllCompleted;
    }

    public static float calcProgress() {
        long total = 0;
        for (Map.Entry<String, Pair<Long, Long>> entry : progressMap.entrySet()) {
            total = total + entry.getValue().first;
        }
        return (float) total / (float) totalSize;
    }

    //UndeliverableException 包装的 OSSException 直接忽略，其余异常交给当前线程的未捕获异常处理器
    public static void setErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (throwable instanceof UndeliverableException) {
                    Throwable e = throwable.getCause();
                    if (e instanceof OSSException) {
                        //OSSException 不报错，不打日志
                        return;
                    }
                }
                if (Thread.currentThread().getUncaughtExceptionHandler() != null) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void uploadFiles(Context context, String fileSuffix, List<UploadObject> uploadObjectList, UploadMediaListener listener) {
        setErrorHandler();
        completedMap = new HashMap<>();
        totalSize = 0;
        uploadedMap = new HashMap<>();
        progressMap = new HashMap<>();
        final Map<String, String> batchUploads = uploadedMap;
        int noNeedToUploadCount = registerUploads(uploadObjectList);
        for (UploadObject uploadObject : uploadObjectList) {
            if (uploadObject.noUpload) {
                continue;
            }
            String md5 = MD5Util.getFileMD5(uploadObject.path);
            Observer observer = new Observer<FileUploadManager.FileUploadOnProgressEvent>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull FileUploadManager.FileUploadOnProgressEvent event) {
                    if (batchUploads != uploadedMap) {
                        return;
                    }
                    FileUploadData fileUploadData = event.extra;
                    if (fileUploadData != null) {
                        uploadObject.mediaId = String.valueOf(fileUploadData.mediaId);
                        getUploadedMap().put(uploadObject.path, uploadObject.mediaId);
                    }
                    getProgressMap().put(uploadObject.path, new Pair<>(event.current, event.total));
                    float progress = getTotalProgress();
                    if (progress > 1.0f) {
                        Log.i("FileBatchUploadManager", "error progress:" + progress);
                    }
                    listener.onProgress(progress);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    listener.onError(e);
                }

                @Override
                public void onComplete() {
                    if (batchUploads != uploadedMap) {
                        return;
                    }
                    getProgressMap().put(uploadObject.path, new Pair<>((Long) ((Pair) getProgressMap().get(uploadObject.path)).second, (Long) ((Pair) getProgressMap().get(uploadObject.path)).second));
                    getCompletedMap().put(uploadObject.path, uploadObject.mediaId);
                    Log.i("FileBatchUploadManager", "complete_list:" + getCompletedMap().size() + "    all_list:" + getUploadedMap().size());

                    if (isUploadComplete()) {
                        listener.onSuccess(getUploadedMap());
                        getCompletedMap().clear();
                    }
                }
            };

            if (uploadObject.mediaType.equals(UploadConstant.UPLOAD_TYPE_VIDEO)) {
                FileUploadManager.uploadVideo(context, fileSuffix, uploadObject.path, md5, uploadObject.sourceType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            } else {
                FileUploadManager.uploadFile(context, fileSuffix, uploadObject.path, md5, uploadObject.sourceType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        }

        if (noNeedToUploadCount == uploadObjectList.size()) {
            //上传的文件都重复 直接成功回调
            listener.onSuccess(uploadedMap);
        }
    }
}
