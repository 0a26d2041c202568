/*
 * Plain mutable holder for one media item's id, URL, local path, type code and download status
 * code.
 */
package com.lorbefen.android.business.base.model.response;

public class MediaDownloadInfo {
    public long mediaId;
    public String mediaUrl;
    public String mediaPath;
    public int mediaType;
    public int downloadStatus;
}
