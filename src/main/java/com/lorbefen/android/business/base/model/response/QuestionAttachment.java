/*
 * Tracks one file attached to a question: its question and position, its name, file and media
 * identifiers, an upload status code and a progress value. Instances cross Android Parcels through
 * the Parcel constructor and writeToParcel, which must keep the same eight fields in the same
 * order and types, so adding a field means changing both. clone returns a field-by-field copy.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class QuestionAttachment implements Parcelable, Cloneable {
    /**
     * 未知，例如未上传
     */
    public static final int STATUS_UNKNOWN = -1;
    /**
     * 未传
     */
    public static final int STATUS_ALL = 0;
    /**
     * 已传
     */
    public static final int STATUS_OK = 1;
    /**
     * 上传中
     */
    public static final int STATUS_UPLOADING = 2;
    /**
     * 上传失败
     */
    public static final int STATUS_FAIL = 3;

    public int questionID;
    public int position;
    public String name;
    public String fileID;
    public String filePath;
    public String mediaID;
    /**
     * Starts at STATUS_UNKNOWN (-1), so a new attachment stays distinct from STATUS_ALL (0) until
     * a status is set.
     */
    public int status = STATUS_UNKNOWN;
    public float progress;

    /**
     * Builds an attachment in code, leaving status at STATUS_UNKNOWN, the numbers at zero and the
     * strings null.
     */
    public QuestionAttachment() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: two ints, four strings, an int, then a
     * float. Any mismatch shifts every later read.
     */
    public QuestionAttachment(Parcel in) {
        questionID = in.readInt();
        position = in.readInt();
        name = in.readString();
        fileID = in.readString();
        filePath = in.readString();
        mediaID = in.readString();
        status = in.readInt();
        progress = in.readFloat();
    }

    public static final Creator<QuestionAttachment> CREATOR = new Creator<QuestionAttachment>() {
        @Override
        public QuestionAttachment createFromParcel(Parcel in) {
            return new QuestionAttachment(in);
        }

        @Override
        public QuestionAttachment[] newArray(int size) {
            return new QuestionAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(questionID);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeString(fileID);
        dest.writeString(filePath);
        dest.writeString(mediaID);
        dest.writeInt(status);
        dest.writeFloat(progress);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field; every field is a primitive or an immutable String, so
        // changing a field on the copy leaves the original unchanged.
        return super.clone();
    }

    @NonNull
    @Override
    public String toString() {
        return "QuestionAttachment"
                + "\n{"
                + "\n\tquestionID:" + questionID
                + "\n\tposition:" + position
                + "\n\tname:" + name
                + "\n\tfileID:" + fileID
                + "\n\tfilePath:" + filePath
                + "\n\tmediaID:" + mediaID
                + "\n\tstatus:" + status
                + "\n\tprogress:" + progress
                + "\n}";
    }
}
