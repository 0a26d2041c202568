/*
 * Carries two fields across Android Parcels; the Parcel constructor must read them in the same
 * order and types that writeToParcel writes them, the flag first and then the int.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class JobDetailLead implements Parcelable {
    public boolean uploadCv;
    public int leadsStatus;

    public JobDetailLead(Parcel in) {
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        uploadCv = in.readByte() != 0;
        leadsStatus = in.readInt();
    }

    public static final Creator<JobDetailLead> CREATOR = new Creator<JobDetailLead>() {
        @Override
        public JobDetailLead createFromParcel(Parcel in) {
            return new JobDetailLead(in);
        }

        @Override
        public JobDetailLead[] newArray(int size) {
            return new JobDetailLead[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (uploadCv ? 1 : 0));
        dest.writeInt(leadsStatus);
    }
}
