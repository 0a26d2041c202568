/*
 * Interviewer profile that Gson fills from JSON and Android passes between components as a
 * Parcelable; clone gives the copy its own Media. writeToParcel and the Parcel constructor must
 * agree on field order.
 */
package com.lorbefen.android.business.base.model.response.interview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.media.Media;

public class InterviewerBean implements Parcelable, Cloneable {
    @SerializedName("avatar")                 public String interviewerAvatar;         //面试官头像
    @SerializedName("name")                   public String interviewerName;           //面试官名字
    @SerializedName("title")                  public String interviewerTitle;          //面试官工作标题
    @SerializedName("selfIntroMedia")         public Media interviewerSelfIntroMedia;  //自我介绍视频

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the strings are shared, being immutable, while the Media is replaced
        // below.
        InterviewerBean bean = (InterviewerBean) super.clone();

        // A null media stays null in the copy.
        if (null != interviewerSelfIntroMedia) {
            bean.interviewerSelfIntroMedia = (Media) interviewerSelfIntroMedia.clone();
        }

        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interviewerAvatar);
        dest.writeString(interviewerName);
        dest.writeString(interviewerTitle);
        // Writes the class name too, so reading needs a class loader that can load Media.
        dest.writeParcelable(interviewerSelfIntroMedia, flags);
    }

    public InterviewerBean() {
    }

    public InterviewerBean(Parcel in) {
        interviewerAvatar = in.readString();
        interviewerName = in.readString();
        interviewerTitle = in.readString();
        // Reads in writeToParcel's order; swapping either side mixes up fields.
        interviewerSelfIntroMedia = in.readParcelable(Media.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<InterviewerBean> CREATOR = new Creator<InterviewerBean>() {
        @Override
        public InterviewerBean createFromParcel(Parcel in) {
            return new InterviewerBean(in);
        }

        @Override
        public InterviewerBean[] newArray(int size) {
            return new InterviewerBean[size];
        }
    };
}
