// Stand-in for the Aliyun VOD upload SDK (not served): upload client interface; the working
// replacement is VODUploadClientImpl.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {

    void init(VODUploadCallback callback);

    /** Queues a local file. */
    void addFile(String filePath, VodInfo vodInfo);

    /** Uploads the queued files one after the other. */
    void start();

    /** Gives the auth and address (as issued by the backend's preUpload) for a file being started. */
    void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress);

    /** Retries the file waiting after onUploadTokenExpired with a new auth (the stand-in never waits). */
    void resumeWithAuth(String uploadAuth);

    /** Cancels the queued file at index (0 = first added); no further callback is made for it. */
    void cancelFile(int index);
}
