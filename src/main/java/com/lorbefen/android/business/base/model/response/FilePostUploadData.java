package com.lorbefen.android.business.base.model.response;

/**
 * Upload reply payload; a missing mediaId parses as 0, not null.
 */
public class FilePostUploadData {
    public long mediaId; //唯一的一个媒体资源ID, 可以供后续使用,也支持作为路径.
    public String url; //成功访问的 url
}
