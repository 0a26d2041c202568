/*
 * Uploads local files to an OSS bucket through the Alibaba OSS Android SDK as resumable
 * asynchronous tasks, and reports each task's start, progress, success and failure to a listener
 * registered for that local path. initClient, run by the config constructor or updateConfig, sets
 * config and client, which uploadFileResumable needs. Callers register a callback with
 * setCallbackWithPath before starting the upload for that path. The tasks and callbacks maps, both
 * keyed by local path, are shared by uploads, cancellation and the SDK completion handlers.
 */
package com.lorbefen.android.upload;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.lorbefen.android.utils.PathUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description: OSS操作管理类, 用于上传、 取消任务等操作.
 */
public class OSSManager implements OssConstant {

    /**
     * Passed to onFailed by cancelAllTask so listeners can tell a cancellation apart from an
     * upload error.
     */
    public final static String TASK_CANCEL = "cancel";

    /**
     * Keeps the latest upload task for each local path, so cancel can find it.
     */
    public final Map<String, OSSAsyncTask> tasks = new HashMap<>(10);

    public final Map<String, OSSManagerCallback> callbacks = new HashMap<>(10);

    /**
     * Listener for one upload; onFailed receives either a formatted error text or TASK_CANCEL.
     */
    public interface OSSManagerCallback {

        void onStart();

        void onStart(@NonNull String path);

        void onProgress(@NonNull String path, long current, long total);

        void onSucceed(@NonNull String url, @Nullable String path);

        void onFailed(@Nullable String error);
    }

    public OSSClient client;

    @Nullable
    public OSSConfig config;

    /**
     * 更新配置
     */
    public void updateConfig(@NonNull Context context, @NonNull OSSConfig config) {
        // Replaces the client and config; tasks already in tasks keep running on the client that
        // started them.
        initClient(context, config);
    }

    /**
     * 异步上传文件
     *
     * @param path 文件本地路径
     */
    public void uploadFileResumable(@Nullable String path) {
        if (config == null) {
            Log.e("OSSManager", "uploadFileAsync-mOSSConfig:NULL");
            return;
        }
        // The callback is read once here; the progress and completion handlers use this captured
        // instance, so a callback registered after this call gets no events from this upload.
        OSSManagerCallback callback = callbacks.get(path);
        if (callback != null) {
            callback.onStart(path);
        }
        // For "dir/a.b.jpg" the split gives ["dir/a", "b", "jpg"] and extension becomes "jpg"; a
        // path with no dot gives one element and a null extension.
        String[] paths = path.split("\\.");
        final String extension = paths.length > 1 ? paths[paths.length - 1] : null;
        OSSConfig.Path p = config.path;
        // The fourth argument is the SDK's record directory, where the progress of the resumable
        // upload is saved.
        ResumableUploadRequest uploadRequest = new ResumableUploadRequest(p.bucketName, p.path, path, PathUtil.getDataCachePath());
        // 设置取消时不删除上传中途保存的记录
        uploadRequest.setDeleteUploadOnCancelling(false);

        uploadRequest.setProgressCallback((request, currentSize, totalSize) -> {
            dispatchProgress(callback, path, request, currentSize, totalSize);
        });

        OSSAsyncTask<ResumableUploadResult> task = client.asyncResumableUpload(uploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // The URL is built from config as it stands when the upload finishes, not from
                // config at the start of the upload.
                String url = buildUrl(extension);
                if (callback != null) {
                    // Reports only while a callback is still registered for the path, then removes
                    // it; after cancelAllTask has cleared the map, a late completion stays silent.
                    if(callbacks.get(path) != null) {
                    callback.onSucceed(url, path);
                        callbacks.remove(path);
                    }
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    Log.e("OSSManager", "uploadFileAsync:onFailure:ClientException", clientException);
                    if (callback != null && callbacks.get(path) != null) {
                        callback.onFailed("errorCode:" + -100 + "\nmsg:" + clientException.getMessage());
                        callbacks.remove(path);
                    }
                }
                // Both exceptions are checked, but the first report removes the registration, so
                // at most one onFailed call is made.
                if (serviceException != null) {
                    if (callback != null && callbacks.get(path) != null) {
                        callback.onFailed("errorCode:" + serviceException.getErrorCode() + "\nreqId:" + serviceException.getRequestId() + "\nmsg:" + serviceException.getRawMessage());
                        callbacks.remove(path);
                    }
                }
            }
        });
        // A second upload of the same path overwrites this entry, so cancel reaches only the
        // newest task.
        tasks.put(path, task);
        Log.i("OSSManager", "tasks:" + tasks);
    }

    private void dispatchProgress(OSSManagerCallback callback, @NonNull String path, Object request, long currentSize, long totalSize) {
        if (callback != null)
            callback.onProgress(path, currentSize, totalSize);
    }

    public void cancel(@Nullable String path) {
        if (tasks != null && !tasks.isEmpty()) {
            if (tasks.get(path) != null) {
                // Cancels only a running task; the entry stays in both maps and no callback is
                // told.
                if (!tasks.get(path).isCanceled() && !tasks.get(path).isCompleted()) {
                    tasks.get(path).cancel();
                }
                Log.i("lxnnn", "tasks:" + tasks);
            }
        }
    }

    /**
     * Every running task is cancelled and its listener gets onFailed(TASK_CANCEL); then both maps
     * are emptied whatever state the tasks were in.
     */
    public void cancelAllTask() {
        for (Map.Entry<String, OSSAsyncTask> entry : tasks.entrySet()) {
            if (!entry.getValue().isCanceled() && !entry.getValue().isCompleted()) {
                entry.getValue().cancel();
                OSSManagerCallback callback = callbacks.get(entry.getKey());
                if (callback != null) {
                    callback.onFailed(TASK_CANCEL);
                    callbacks.remove(entry.getKey());
                }
            }
        }
        callbacks.clear();
        tasks.clear();
    }

    /**
     * 释放资源
     */
    public void release() {
        // With config set to null, later uploadFileResumable calls log and return at once.
        client = null;
        config = null;
        cancelAllTask();
    }

    public OSSManager(@NonNull Context context, @NonNull OSSConfig config) {
        initClient(context, config);
    }

    /**
     * Leaves client and config null until updateConfig runs.
     */
    public OSSManager() {
    }

    public void setCallbackWithPath(String path, OSSManagerCallback ossCallback) {
        callbacks.put(path, ossCallback);
    }

    public final String buildUrl(String extension) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append(config.path.bucketName).append(".");
        String[] url = config.path.uploadUrl.split("//");
        builder.append(url[url.length - 1]).append("/");
        builder.append(config.path.path);
        if (extension != null) {
            builder.append(".").append(extension);
        }
        return builder.toString();
    }

    /**
     * Reads the STS credentials from config.token and the endpoint from config.path.uploadUrl;
     * timeouts, concurrency and retry limits come from OssConstant.
     */
    public final void initClient(Context context, OSSConfig config) {
        this.config = config;
        OSSConfig.Token t = this.config.token;
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(t.accessKeyId, t.accessKeySecret, t.securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(DEFAULT_CONNECT_TIME_OUT_MILLISECOND); // 设置连接超时
        conf.setSocketTimeout(DEFAULT_CONNECT_TIME_OUT_MILLISECOND); // 设置socket超时
        conf.setMaxConcurrentRequest(OSS_MAX_CONCURRENT_REQUEST); // 设置最大并发请求数
        conf.setMaxErrorRetry(OSS_MAX_ERROR_RETRY); // 设置失败请求重试次数

        client = new OSSClient(context, this.config.path.uploadUrl, provider, conf);
    }

}
