/*
 * Response wrapping upload-initialization values as a FilePreUploadData in its public data field.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class FilePreUploadResponse extends DefaultResponse {
    private static final long serialVersionUID = -3443170968148431963L;
    public FilePreUploadData data;
}
