/*
 * Plain holder of the upload target and credential values that FilePreUploadResponse carries in
 * data; it has no methods.
 */
package com.lorbefen.android.business.base.model.response;

public class FilePreUploadData {
    //ali oss 初始化返回值
    public int mediaId;

    public String url;
    public String bucketName;
    public String endpoint;
    public String key;
    public boolean need;

    public String objectName;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
