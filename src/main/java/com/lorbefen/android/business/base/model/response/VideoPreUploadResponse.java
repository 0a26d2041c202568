/*
 * Response wrapper for a video pre-upload call; its nested data holds the upload address, the
 * upload auth string and an int media id.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class VideoPreUploadResponse extends DefaultResponse {

    private static final long serialVersionUID = -3443170968148431963L;

    public VideoPreUploadData data;

    public static class VideoPreUploadData {
        public String uploadAddress;
        public String uploadAuth;
        public int mediaId;
    }
}
