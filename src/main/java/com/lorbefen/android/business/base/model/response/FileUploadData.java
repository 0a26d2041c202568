/*
 * Upload result with the file URL, extra, format and an int mediaId, which AddAttachmentRequest
 * sends as a String.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class FileUploadData implements Serializable {
    private static final long serialVersionUID = 3812236396837816390L;
    public String url;
    public String extra;
    public int mediaId;
    public String format;
}
