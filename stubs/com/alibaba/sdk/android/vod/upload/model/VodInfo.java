// Stand-in for the Aliyun VOD upload SDK (not served): descriptive info of a file to upload; the
// stand-in client sends title and file name as request headers (see VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String title;
    private String fileName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
