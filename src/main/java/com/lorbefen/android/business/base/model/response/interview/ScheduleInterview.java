/*
 * Interview invitation state, a numeric status and its display name, read by Gson and passed
 * between Android components as a Parcelable. writeToParcel writes status then statusName, and the
 * Parcel constructor reads them back in that same order; CREATOR builds instances through it.
 * clone gives a shallow copy, which is enough here since the fields are an int and an immutable
 * String.
 */
package com.lorbefen.android.business.base.model.response.interview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 面试邀约信息
 */
public class ScheduleInterview implements Parcelable, Cloneable {

    /**
     * Int codes for status: 1 while waiting, 2 once the interview has started.
     */
    public @interface ScheduleInterviewStatus {
        int WAIT = 1;
        int START = 2;
    }

    @SerializedName("status")
    public int status;

    @SerializedName("statusName")
    public String statusName;

    /**
     * Empty constructor so an instance can be created without a Parcel, with status 0 and
     * statusName null.
     */
    public ScheduleInterview() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(statusName);
    }

    /**
     * Must mirror writeToParcel: int first, then the string.
     */
    public ScheduleInterview(Parcel in) {
        status = in.readInt();
        statusName = in.readString();
    }

    public static final Creator<ScheduleInterview> CREATOR = new Creator<ScheduleInterview>() {
        @Override
        public ScheduleInterview createFromParcel(Parcel in) {
            return new ScheduleInterview(in);
        }

        @Override
        public ScheduleInterview[] newArray(int size) {
            return new ScheduleInterview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @NonNull
    @Override
    public ScheduleInterview clone() {
        ScheduleInterview clone = null;
        try{
            // Object.clone copies both fields; the class implements Cloneable, so the exception
            // path only raises an AssertionError.
            clone = (ScheduleInterview) super.clone();
        }catch(CloneNotSupportedException e){
            throw new AssertionError();
        }
        return clone;
    }
}
