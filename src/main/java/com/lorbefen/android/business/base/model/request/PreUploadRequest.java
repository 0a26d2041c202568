/*
 * Request body describing a file before upload: scene, file name and MD5.
 */
package com.lorbefen.android.business.base.model.request;

public class PreUploadRequest {

    public String scene;
    public String filename;
    public String md5;
}
