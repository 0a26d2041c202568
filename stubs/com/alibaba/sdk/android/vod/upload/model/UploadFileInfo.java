// Stand-in for the Aliyun VOD upload SDK (not served): one file queued in a VODUploadClient, as
// passed back to VODUploadCallback.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {

    private final String filePath;
    private volatile String endpoint;

    public UploadFileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Endpoint named by the upload address (known once the address was set), else null. */
    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
