/*
 * Base holder for a media file's path and add time, both strings; the gallery adapters match files
 * across lists by path.
 */
package com.lorbefen.android.business.gallery.model;

/**
 * 相册媒体文件基类 (图片/视频)
 */
public class MediaModel {

    public String path;//文件路径
    public String dateAdd;//加入相册的时间, 单位秒

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }
}
