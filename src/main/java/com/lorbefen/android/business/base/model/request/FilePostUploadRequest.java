/*
 * Request body carrying the long media id of an uploaded file.
 */
package com.lorbefen.android.business.base.model.request;

public class FilePostUploadRequest {
    public long mediaId;
}
