/*
 * Upload metadata for a video: file name, title, scene and source type.
 */
package com.lorbefen.android.business.base.model.request;

public class VideoUploadRequest {
    public String filename;
    public String title;
    public String scene;
    public String sourceType;
}
