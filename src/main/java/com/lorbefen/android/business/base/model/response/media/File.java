package com.lorbefen.android.business.base.model.response.media;

import android.os.Parcel;
import android.os.Parcelable;

public class File implements IMedia, Parcelable {

    public String format;
    public String contentType;
    public String url;

    public File(Parcel in) {
        format = in.readString();
        contentType = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<File> CREATOR = new Parcelable.Creator<File>() {
        @Override
        public File createFromParcel(Parcel in) {
            return new File(in);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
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
