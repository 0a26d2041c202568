/*
 * Pre-upload request that adds a source type to the inherited fields.
 */
package com.lorbefen.android.business.base.model.request;

public class PreUploadVideoRequest extends PreUploadRequest{

    public String sourceType;
}
