package com.lorbefen.android.business.base.model.response.interview.card;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ResumeCardBean implements Parcelable, Cloneable {
    @SerializedName("show")
    public boolean isShow;

    public ResumeCardBean() {
    }

    /**
     * For interface {@link Cloneable}
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(isShow ? 1 : 0);
    }


    public static final Parcelable.Creator<ResumeCardBean> CREATOR = new Parcelable.Creator<ResumeCardBean>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param parcel The Parcel to read the object's data from.
         * @return Return a new instance of the Parcelable class.
         */
        @Override
        public ResumeCardBean createFromParcel(Parcel parcel) {
            return new ResumeCardBean(parcel);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param i Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public ResumeCardBean[] newArray(int i) {
            return new ResumeCardBean[i];
        }
    };

    public ResumeCardBean(Parcel parcel) {
        isShow = parcel.readInt() == 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResumeCard\n\t{\n\t\tisShow:" + isShow + "\n\t}";
    }
}
