/*
 * Parcelable triple of title, media id and type, written and read through the Parcel in a fixed
 * order.
 */
package com.lorbefen.android.business.base.model.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadMedia implements Parcelable {
    public String title;
    public long mediaId;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(mediaId);
        dest.writeString(type);
    }

    public UploadMedia() {
    }

    /**
     * Must read in the order writeToParcel writes: string, long, string. This order differs from
     * JobMedia's, so a parcel written by one type cannot be read back as the other.
     */
    public UploadMedia(Parcel in) {
        this.title = in.readString();
        this.mediaId = in.readLong();
        this.type = in.readString();
    }

    public static final Creator<UploadMedia> CREATOR = new Creator<UploadMedia>() {
        @Override
        public UploadMedia createFromParcel(Parcel source) {
            return new UploadMedia(source);
        }

        @Override
        public UploadMedia[] newArray(int size) {
            return new UploadMedia[size];
        }
    };
}
