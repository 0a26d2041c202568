/*
 * Publisher details for a job, filled by Gson from JSON and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, three
 * strings and then the int user id, and CREATOR rebuilds instances through that constructor. clone
 * returns a shallow copy whose String fields share the original references.
 */
package com.lorbefen.android.business.base.model.response.interview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 职位发布者信息
 */
public class JobPublisherBean implements Parcelable, Cloneable {
    @SerializedName("avatar")
    public String publisherAvatarUrl;

    @SerializedName("name")
    public String publisherName;

    @SerializedName("title")
    public String publisherJobTitle;


    @SerializedName("userId")
    public int publisherUserId;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side would put
     * values into the wrong fields.
     */
    public JobPublisherBean(Parcel in) {
        publisherAvatarUrl = in.readString();
        publisherName = in.readString();
        publisherJobTitle = in.readString();
        publisherUserId = in.readInt();
    }

    public static final Creator<JobPublisherBean> CREATOR = new Creator<JobPublisherBean>() {
        @Override
        public JobPublisherBean createFromParcel(Parcel in) {
            return new JobPublisherBean(in);
        }

        @Override
        public JobPublisherBean[] newArray(int size) {
            return new JobPublisherBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publisherAvatarUrl);
        dest.writeString(publisherName);
        dest.writeString(publisherJobTitle);
        dest.writeInt(publisherUserId);
    }

    @NonNull
    @Override
    public JobPublisherBean clone() {
        JobPublisherBean clone = null;
        try{
            // Object.clone copies every field; because the class implements Cloneable the
            // exception cannot occur, so it is turned into an AssertionError.
            clone = (JobPublisherBean) super.clone();
        }catch(CloneNotSupportedException e){
            throw new AssertionError();
        }
        return clone;
    }
}
