// Stand-in for the Aliyun VOD upload SDK (not served): descriptive info of a file to upload, as the
// app sets it; the stand-in client does not send it.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String title;
    private String fileName;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
