/*
 * Carries one media record between layers. Gson fills the server fields through their
 * SerializedName keys, while the local path and duration have no annotation. The Parcelable
 * methods let a Media travel in an Intent or Bundle, and writeToParcel and the Parcel constructor
 * must keep the same field order for that round trip to work.
 */
package com.lorbefen.android.business.base.model.response.media;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Biz 层后台接口返回的原始媒体对象.
 */
public class Media implements Parcelable, Cloneable {

    @SerializedName("mediaId")
    public long mediaId;
    @SerializedName("type")
    public String mediaType;
    @SerializedName("scene")
    public String mediaScene;
    @SerializedName("data")
    public String mediaJson;
    @SerializedName("status")
    public int mediaStatus;

    /**
     * Local path and duration carry no SerializedName annotation, unlike the server fields above.
     */
    public String mediaLocalPath;
    public long mediaDuration;

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: primitives are duplicated and the String fields share
        // the same immutable strings, so changing a field on the copy leaves the original as it
        // was.
        return super.clone();
    }

    @Override
    public String toString() {
        return "\nMedia\n" +
                "{\n" +
                "\tmediaId:" + mediaId + "\n" +
                "\tmediaType:" + mediaType + "\n" +
                "\tmediaScene:" + mediaScene + "\n" +
                "\tmediaJson:" + mediaJson + "\n" +
                "\tmediaLocalPath:" + mediaLocalPath + "\n" +
                "\tmediaDuration:" + mediaDuration + "\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, type, scene, json, local path, duration and then status, even though status
        // is declared earlier; the Parcel constructor reads in exactly this order, so a new field
        // must go at the same position in both.
        dest.writeLong(this.mediaId);
        dest.writeString(this.mediaType);
        dest.writeString(this.mediaScene);
        dest.writeString(this.mediaJson);
        dest.writeString(this.mediaLocalPath);
        dest.writeLong(this.mediaDuration);
        dest.writeInt(this.mediaStatus);
    }

    public Media() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch would shift every later
     * value, for example reading a string slot as the long duration.
     */
    public Media(Parcel in) {
        this.mediaId = in.readLong();
        this.mediaType = in.readString();
        this.mediaScene = in.readString();
        this.mediaJson = in.readString();
        this.mediaLocalPath = in.readString();
        this.mediaDuration = in.readLong();
        this.mediaStatus = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild Media objects and arrays from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
