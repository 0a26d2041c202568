/*
 * Wraps an ImageModel with its list index and selected flag so all three can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same three fields in the same order, or reading will misalign.
 */
package com.lorbefen.android.business.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageViewModel implements Parcelable {

    public ImageModel model;

    public int index;
    public boolean select;


    public ImageModel getModel() {
        return model;
    }

    public void setModel(ImageModel model) {
        this.model = model;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ImageViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.model, flags);
        dest.writeInt(this.index);
        // select is stored as a byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ImageViewModel(Parcel in) {
        // ImageModel's class loader is needed to rebuild the nested parcelable; the reads follow
        // the order used in writeToParcel.
        this.model = in.readParcelable(ImageModel.class.getClassLoader());
        this.index = in.readInt();
        this.select = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageViewModel> CREATOR = new Parcelable.Creator<ImageViewModel>() {
        @Override
        public ImageViewModel createFromParcel(Parcel source) {
            return new ImageViewModel(source);
        }

        @Override
        public ImageViewModel[] newArray(int size) {
            return new ImageViewModel[size];
        }
    };
}
