/*
 * Image entry that adds width, height and size, all as strings, to MediaModel's path and date, and
 * that can be written to a Parcel.
 */
package com.lorbefen.android.business.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册图片
 */
public class ImageModel extends MediaModel implements Parcelable {

    public String width;//宽度, 像素
    public String height;//高度, 像素
    /**
     * GalleryImageAdapter parses this as a long and falls back to the file on disk when it is
     * empty or non-numeric.
     */
    public String size;//文件大小, 字节

    public ImageModel() {
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and read back in the same order by the Parcel
        // constructor, so a new field must take the same place in both.
        dest.writeString(this.path);
        dest.writeString(this.dateAdd);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.size);
    }

    public ImageModel(Parcel in) {
        this.path = in.readString();
        this.dateAdd = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.size = in.readString();
    }

    /**
     * Parcelable uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
