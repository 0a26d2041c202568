package com.lorbefen.android.business.base.model.response.interview.card;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class IntroduceCardBean implements Parcelable, Cloneable {
    @SerializedName("show")
    public boolean isShow;

    /**
     * true:应聘岗位类型存在
     * false：应聘岗位类型不存在
     */
    @SerializedName("existCategoryType")
    public boolean existCategoryType;

    public IntroduceCardBean() {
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
        parcel.writeInt(existCategoryType ? 1 : 0);
    }


    public static final Parcelable.Creator<IntroduceCardBean> CREATOR = new Parcelable.Creator<IntroduceCardBean>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param parcel The Parcel to read the object's data from.
         * @return Return a new instance of the Parcelable class.
         */
        @Override
        public IntroduceCardBean createFromParcel(Parcel parcel) {
            return new IntroduceCardBean(parcel);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param i Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public IntroduceCardBean[] newArray(int i) {
            return new IntroduceCardBean[i];
        }
    };

    public IntroduceCardBean(Parcel parcel) {
        isShow = parcel.readInt() == 1;
        existCategoryType = parcel.readInt() == 1;
    }
}
