package com.lorbefen.android.business.base.model.response.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements IMedia, Parcelable {

    public String format;
    public String contentType;
    public String url;

    public MediaFile(Parcel in) {
        format = in.readString();
        contentType = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    public String getContentType() {
        return contentType;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "\nFile" +
                "\n{" +
                "\n\tformat:" + format +
                "\n\tcontentType:" + contentType +
                "\n\turl:" + url +
                "\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(format);
        dest.writeString(contentType);
        dest.writeString(url);
    }
}
