/*
 * Parcelable holder that pairs a task id with the list of uploaded media, so the pair can travel
 * through Intents and Bundles.
 */
package com.lorbefen.android.business.publish.job.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorbefen.android.business.base.model.webview.UploadMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传完成后回传给 H5 的媒体列表 (event_media_upload), 字段名即 H5 收到的 json key
 */
public class UploadMediaWrap implements Parcelable {

    /* 任务id, 与 H5 打开页面时传入的 taskId 一致 */
    public String taskId;
    /* 已上传的媒体 */
    public List<UploadMedia> list;

    public UploadMediaWrap(String taskId) {
        this.taskId = taskId;
        this.list = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        // Write order is taskId, then list; the Parcel constructor must read them in the same
        // order or the fields shift.
        dest.writeTypedList(this.list);
    }

    public UploadMediaWrap(Parcel in) {
        this.taskId = in.readString();
        // A null list written by writeTypedList comes back as null here, not as the empty list the
        // other constructor creates.
        this.list = in.createTypedArrayList(UploadMedia.CREATOR);
    }

    public static final Parcelable.Creator<UploadMediaWrap> CREATOR = new Parcelable.Creator<UploadMediaWrap>() {
        @Override
        public UploadMediaWrap createFromParcel(Parcel source) {
            return new UploadMediaWrap(source);
        }

        @Override
        public UploadMediaWrap[] newArray(int size) {
            return new UploadMediaWrap[size];
        }
    };
}
