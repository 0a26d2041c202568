/*
 * Holds three page timestamps, each defaulting to 0 for unset, and can build a copy in which the
 * unset commit times are null for serialization under their Gson key names.
 */
package com.lorbefen.android.business.interview.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamMark implements Parcelable {
    /**
     * 面试页面首次进入的时间
     */
    @SerializedName("viewStartTime")
    public Long firstEnterAt = 0L;
    /**
     * 提交考试需要的时间--结束面试接口调用时间
     */
    @SerializedName("examCommitAt")
    public Long commitAt = 0L;
    /**
     * （提交视频成功+proctor-mask-done）的时间点--结束面试接口回调时间
     */
    @SerializedName("examCommitFinishAt")
    public Long examCommitFinishAt = 0L;

    public ExamMark() {
    }

    /**
     * 将为0的值置为null
     */
    public ExamMark fillNull() {
        // Builds a new mark and leaves this one unchanged. commitAt and examCommitFinishAt become
        // null when they are 0, while firstEnterAt is copied even when it is 0. For example,
        // commitAt 0 with examCommitFinishAt 1500 gives null and 1500.
        ExamMark newMark = new ExamMark();
        if (commitAt == 0) {
            newMark.commitAt = null;
        }else {
            newMark.commitAt = commitAt;
        }
        newMark.firstEnterAt = firstEnterAt;
        if (examCommitFinishAt == 0) {
            newMark.examCommitFinishAt = null;
        }else {
            newMark.examCommitFinishAt = examCommitFinishAt;
        }
        return newMark;
    }

    public ExamMark(Parcel in) {
        firstEnterAt = in.readLong();
        commitAt = in.readLong();
        examCommitFinishAt = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes each field, so all three must be non-null here, and copies from
        // fillNull that hold null cannot be parcelled.
        dest.writeLong(firstEnterAt);
        dest.writeLong(commitAt);
        dest.writeLong(examCommitFinishAt);
    }

    public static final Creator<ExamMark> CREATOR = new Creator<ExamMark>() {
        @Override
        public ExamMark createFromParcel(Parcel in) {
            return new ExamMark(in);
        }

        @Override
        public ExamMark[] newArray(int size) {
            return new ExamMark[size];
        }
    };

    public @interface UploadType {
        int RECORD = 0;// 录制上传
        int LOCAL = 1;// 本地上传
    }
}
