/*
 * String upload-type keys for images, generic files and videos.
 */
package com.lorbefen.android.upload;

public class UploadConstant {
    public static final String UPLOAD_TYPE_IMAGE = "IMAGE";
    //FILE上传类型
    public static final String UPLOAD_TYPE_OBJECT = "FILE";
    public static final String UPLOAD_TYPE_VIDEO = "VIDEO";
}
