/*
 * Upload response whose data field holds the returned media ID and access URL.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class FilePostUploadResponse extends DefaultResponse {
    public FilePostUploadData data;
}
