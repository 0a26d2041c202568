/*
 * Holds one interview entry with the job, the interviewer, an invitation and a card type nested
 * inside it, and passes it between Android components as a Parcelable. clone replaces each
 * non-null nested object with that object's own clone, so the copy shares none of those four
 * objects with the original. writeToParcel and the Parcel constructor mirror each other by
 * position, so any field added to one must be added to the other at the same place.
 */
package com.lorbefen.android.business.base.model.response.interview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.interview.card.core.CardType;

public class InterviewItemBean implements Parcelable, Cloneable {
    @SerializedName("status")       public int status;                         // 当前面试所处的状态
    @SerializedName("statusName")   public String statusName;                  // 当前状态名称
    @SerializedName("statusDesc")   public String statusDescription;           // 当前状态描述
    @SerializedName("interviewId")  public int interviewID;                    // 面试ID
    @SerializedName("createAt")     public String createdTime;                 // 面试状态创建时间
    @SerializedName("expireAt")     public String deadLineTime;                // 面试到期时间
    @SerializedName("expireTimeStamp")  public long deadLineTimeStamp;         // 面试到期时间戳
    @SerializedName("job")              public CompanyBean company;            // 面试工作详情
    @SerializedName("propositioner")    public InterviewerBean interviewer;    // 面试官详情
    @SerializedName("interviewType")    public int interviewType;              // 面试类型：1/0-mock, 正式面试；
    @SerializedName("startTimeStamp")   public long timedInterviewStartTime;   // 面试开始时间戳（interviewType=正式面试时使用）
    @SerializedName("duration")         public String duration;                // 面试时长（interviewType=正式面试时使用）
    @SerializedName("maxQuestionVersion") public int questionVersion;          // 问题版本

    @SerializedName("reject")           public boolean reject;                 //面试机会拒绝机会
    @SerializedName("rejectCount")      public int rejectCount;                //面试机会拒绝对象
    @SerializedName("scheduleInterview")    public ScheduleInterview scheduleInterview;   // 面试邀约信息
    @SerializedName("directInterviewEnable") public boolean directInterviewEnable;        // 是否可直接开始面试
    /**
     * Unlike every other field here it has no SerializedName annotation, but it still travels
     * through clone and the Parcel.
     */
    public CardType cardType;

    public InterviewItemBean() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies primitives and references only; the null checks below then swap in
        // copies of the nested objects and leave null ones null.
        InterviewItemBean bean = (InterviewItemBean) super.clone();

        if (null != company) {
            bean.company = (CompanyBean) company.clone();
        }

        if (null != interviewer) {
            bean.interviewer = (InterviewerBean) interviewer.clone();
        }

        if (null != cardType) {
            bean.cardType = (CardType) cardType.clone();
        }

        if (null != scheduleInterview) {
            // No cast is needed because ScheduleInterview's clone is declared to return
            // ScheduleInterview or a subtype.
            bean.scheduleInterview = scheduleInterview.clone();
        }

        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(statusName);
        dest.writeString(statusDescription);
        dest.writeInt(interviewID);
        dest.writeString(createdTime);
        dest.writeString(deadLineTime);
        dest.writeLong(deadLineTimeStamp);
        // Nested Parcelables are written with their class name, and null is allowed; the reader
        // gets null back.
        dest.writeParcelable(company, flags);
        dest.writeParcelable(interviewer, flags);
        dest.writeInt(this.interviewType);
        dest.writeLong(this.timedInterviewStartTime);
        dest.writeString(this.duration);
        dest.writeInt(this.questionVersion);
        // Booleans go out as one byte, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte((byte) (this.reject ? 1 : 0));
        dest.writeInt(this.rejectCount);
        dest.writeParcelable(this.cardType, flags);
        dest.writeParcelable(this.scheduleInterview, flags);
        // Must stay last to match the final readByte in the Parcel constructor.
        dest.writeByte((byte) (this.directInterviewEnable ? 1 : 0));
    }

    public InterviewItemBean(Parcel in) {
        status = in.readInt();
        statusName = in.readString();
        statusDescription = in.readString();
        interviewID = in.readInt();
        createdTime = in.readString();
        deadLineTime = in.readString();
        deadLineTimeStamp = in.readLong();
        // Each readParcelable needs a class loader that can resolve the nested class name written
        // by writeParcelable.
        company = in.readParcelable(CompanyBean.class.getClassLoader());
        interviewer = in.readParcelable(InterviewItemBean.class.getClassLoader());
        this.interviewType = in.readInt();
        this.timedInterviewStartTime = in.readLong();
        this.duration = in.readString();
        this.questionVersion = in.readInt();
        this.reject = in.readByte() != 0;
        this.rejectCount = in.readInt();
        this.cardType = in.readParcelable(CardType.class.getClassLoader());
        this.scheduleInterview = in.readParcelable(ScheduleInterview.class.getClassLoader());
        this.directInterviewEnable = in.readByte() != 0;
    }

    /**
     * Required for Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * sizes typed arrays.
     */
    public static final Creator<InterviewItemBean> CREATOR = new Creator<InterviewItemBean>() {
        @Override
        public InterviewItemBean createFromParcel(Parcel in) {
            return new InterviewItemBean(in);
        }

        @Override
        public InterviewItemBean[] newArray(int size) {
            return new InterviewItemBean[size];
        }
    };

}
