// Stand-in for the Aliyun VOD upload SDK (not served): upload events of a VODUploadClient, delivered
// on the main looper by the stand-in client (see VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface VODUploadCallback {

    /** The file is next; the receiver must call setUploadAuthAndAddress for it now. */
    void onUploadStarted(UploadFileInfo uploadFileInfo);

    void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize);

    void onUploadSucceed(UploadFileInfo uploadFileInfo);

    void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message);

    /** The server refused the upload auth; the receiver should call resumeWithAuth(newAuth). */
    void onUploadTokenExpired();
}
