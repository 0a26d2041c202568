/*
 * Mutable record of one image folder: name, path, cover image and an image count that can be set
 * directly or bumped one at a time.
 */
package com.lorbefen.android.business.gallery.model;

public class FolderModel {


    //文件夹名
    public String name;
    //图片数量
    public int count;
    //图片文件夹路径
    public String path;
    //封面图片
    public String cover;

    /**
     * 增加
     */
    public void increase() {
        // Count starts at the int default 0, so one call on a new folder gives 1.
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
