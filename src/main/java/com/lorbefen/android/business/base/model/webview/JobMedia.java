/*
 * Parcelable record of one media item: id, title, type, url, cover url and duration. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order: a long, four strings, then a long. CREATOR is the static factory that Parcelable
 * requires, and Android uses it to rebuild instances and arrays.
 */
package com.lorbefen.android.business.base.model.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class JobMedia implements Parcelable {

    public long mediaId;
    public String title;
    public String type;
    public String url;
    public String coverUrl;
    public long duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeLong(duration);
    }

    public JobMedia() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value shifts.
     */
    public JobMedia(Parcel in) {
        this.mediaId = in.readLong();
        this.title = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        this.coverUrl = in.readString();
        this.duration = in.readLong();
    }

    public static final Creator<JobMedia> CREATOR = new Creator<JobMedia>() {
        @Override
        public JobMedia createFromParcel(Parcel source) {
            return new JobMedia(source);
        }

        @Override
        public JobMedia[] newArray(int size) {
            return new JobMedia[size];
        }
    };

}
