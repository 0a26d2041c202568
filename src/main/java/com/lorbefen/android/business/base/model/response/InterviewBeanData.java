/*
 * Gson-mapped interview list response holding pending and answered interview lists plus a resume
 * card and an introduce card, made Parcelable so it can travel inside an Android Parcel. The outer
 * writeToParcel hands each list to Interview through typed lists and each card to writeParcelable,
 * and Interview nests Interviewer and Company the same way. Every Parcelable type here writes its
 * fields in a fixed order and its Parcel constructor reads them back in exactly that order, so the
 * two must always be edited together.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.card.IntroduceCardBean;
import com.lorbefen.android.business.base.model.response.interview.card.ResumeCardBean;
import com.lorbefen.android.business.base.model.response.media.Media;

import java.util.List;

public class InterviewBeanData implements Parcelable {
    private static final String TAG = "InterviewBean";
    public static final int INTERVIEW_PROCEED_STATUS_IDLE = 1;
    public static final int INTERVIEW_PROCEED_STATUS_ANSWER = 2;
    public static final int INTERVIEW_COMPLETED_STATUS_SEND = 3;
    public static final int INTERVIEW_COMPLETED_STATUS_CHECKED = 4;
    public static final int INTERVIEW_COMPLETED_STATUS_FEEDBACK_PASSED = 5;
    public static final int INTERVIEW_COMPLETED_STATUS_FEEDBACK_FAILED = 6;
    public static final int INTERVIEW_COMPLETED_STATUS_CANCEL = 7;

    /**
     * Gson fills this from the JSON key unAnswerInterviews, not the field name, and leaves it null
     * when the key is absent.
     */
    @SerializedName(value = "unAnswerInterviews")
    public List<Interview> proceedList;

    /**
     * Filled from the JSON key answeredInterviews; null when that key is absent.
     */
    @SerializedName(value = "answeredInterviews")
    public List<Interview> completedList;

    public ResumeCardBean resumeCard;

    public IntroduceCardBean introduceCard;

    /**
     * Returns 0, so no special contents such as file descriptors are flagged for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only list sizes, counting a null list as 0, so 3 pending and a null answered list
        // print InterviewBean{mProceedList:3, mCompletedList:0}; the cards are left out.
        return "InterviewBean{" +
                "mProceedList:" + (proceedList == null ? 0 : proceedList.size()) +
                ", mCompletedList:" + (completedList == null ? 0 : completedList.size()) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is pending list, answered list, resume card, introduce card; the Parcel
        // constructor reads the same sequence, and a null list is written as a -1 length that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.proceedList);
        dest.writeTypedList(this.completedList);
        // writeParcelable records the class name before the contents, so a null card round-trips
        // as null.
        dest.writeParcelable(this.resumeCard, flags);
        dest.writeParcelable(this.introduceCard, flags);
    }

    /**
     * Empty constructor leaves every field null, for Gson or direct construction.
     */
    public InterviewBeanData() {
    }

    public InterviewBeanData(Parcel in) {
        // Each list is rebuilt through Interview.CREATOR, which must match how writeTypedList
        // wrote it.
        this.proceedList = in.createTypedArrayList(Interview.CREATOR);
        this.completedList = in.createTypedArrayList(Interview.CREATOR);
        // The card class's loader is needed to resolve the class name stored by writeParcelable.
        this.resumeCard = in.readParcelable(ResumeCardBean.class.getClassLoader());
        this.introduceCard = in.readParcelable(IntroduceCardBean.class.getClassLoader());
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild instances.
     */
    public static final Creator<InterviewBeanData> CREATOR = new Creator<InterviewBeanData>() {
        @Override
        public InterviewBeanData createFromParcel(Parcel source) {
            return new InterviewBeanData(source);
        }

        @Override
        public InterviewBeanData[] newArray(int size) {
            return new InterviewBeanData[size];
        }
    };


    /**
     * 面试邀请
     */
    public static class Interview implements Parcelable {
        /**
         * Several JSON keys differ from field names here, for example expireAt maps to
         * deadLineTime and propositioner to interviewer.
         */
        @SerializedName("status")
        public int status;

        @SerializedName("statusName")
        public String statusName;

        @SerializedName("statusDesc")
        public String statusDescription;

        @SerializedName("interviewId")
        public int interviewID;

        @SerializedName("createAt")
        public String createdTime;

        @SerializedName("expireAt")
        public String deadLineTime;

        /**
         * The deadline comes both as a string and as this long timestamp; each is parceled
         * separately, neither derived from the other.
         */
        @SerializedName("expireTimeStamp")
        public long deadLineTimeStamp;

        @SerializedName("propositioner")
        public Interviewer interviewer;

        /**
         * The JSON key job maps to a Company object.
         */
        @SerializedName("job")
        public Company company;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nine values are written in this order, and Interview(Parcel) reads them in the
            // identical order; adding a field means adding it at the same position in both.
            dest.writeInt(this.status);
            dest.writeString(this.statusName);
            dest.writeString(this.statusDescription);
            dest.writeInt(this.interviewID);
            dest.writeString(this.createdTime);
            dest.writeString(this.deadLineTime);
            dest.writeLong(this.deadLineTimeStamp);
            dest.writeParcelable(this.interviewer, flags);
            dest.writeParcelable(this.company, flags);
        }

        /**
         * Empty constructor for Gson; fields keep their defaults (0 or null).
         */
        public Interview() {
        }

        public Interview(Parcel in) {
            this.status = in.readInt();
            this.statusName = in.readString();
            this.statusDescription = in.readString();
            this.interviewID = in.readInt();
            this.createdTime = in.readString();
            this.deadLineTime = in.readString();
            this.deadLineTimeStamp = in.readLong();
            // Nested objects are read with their own class loaders, after all primitive and string
            // fields.
            this.interviewer = in.readParcelable(Interviewer.class.getClassLoader());
            this.company = in.readParcelable(Company.class.getClassLoader());
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each list entry.
         */
        public static final Parcelable.Creator<Interview> CREATOR = new Parcelable.Creator<Interview>() {
            @Override
            public Interview createFromParcel(Parcel source) {
                return new Interview(source);
            }

            @Override
            public Interview[] newArray(int size) {
                return new Interview[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * 面试官
     */
    public static class Interviewer implements Parcelable {
        /**
         * Filled from the JSON keys avatar, name, title and selfIntroMedia.
         */
        @SerializedName("avatar")
        public String interviewerAvatar;
        @SerializedName("name")
        public String interviewerName;
        @SerializedName("title")
        public String interviewerTitle;
        @SerializedName("selfIntroMedia")
        public Media interviewerSelfIntroMedia;

        public Interviewer() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order avatar, name, title, media; Interviewer(Parcel) reads the same four in this
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.interviewerAvatar);
            dest.writeString(this.interviewerName);
            dest.writeString(this.interviewerTitle);
            dest.writeParcelable(this.interviewerSelfIntroMedia, flags);
        }

        public Interviewer(Parcel in) {
            this.interviewerAvatar = in.readString();
            this.interviewerName = in.readString();
            this.interviewerTitle = in.readString();
            // Media is resolved with its own class loader since it is written via writeParcelable.
            this.interviewerSelfIntroMedia = in.readParcelable(Media.class.getClassLoader());
        }

        /**
         * Found by readParcelable through the class name written alongside each Interviewer.
         */
        public static final Creator<Interviewer> CREATOR = new Creator<Interviewer>() {
            @Override
            public Interviewer createFromParcel(Parcel source) {
                return new Interviewer(source);
            }

            @Override
            public Interviewer[] newArray(int size) {
                return new Interviewer[size];
            }
        };
    }

    /**
     * 公司名称
     */
    public static class Company implements Parcelable {
        /**
         * A long taken from the JSON key jobSnapshotId, parceled with writeLong and read with
         * readLong.
         */
        @SerializedName("jobSnapshotId")
        public long companyJobID;

        @SerializedName("description")
        public String companyJobDescription;

        @SerializedName("title")
        public String companyJobTitle;

        @SerializedName("companyName")
        public String companyName;

        @SerializedName("companyLogo")
        public String companyLogo;

        @SerializedName("companyScale")
        public String companyScale;

        @SerializedName("orgName")
        public String companyOrgName;

        @SerializedName("industryName")
        public String companyIndustryName;

        public int companyId;

        public Company() {
        }

        /**
         * Reads nine values in the order writeToParcel below writes them, long first and int last.
         */
        public Company(Parcel in) {
            this.companyJobID = in.readLong();
            this.companyJobDescription = in.readString();
            this.companyJobTitle = in.readString();
            this.companyName = in.readString();
            this.companyLogo = in.readString();
            this.companyScale = in.readString();
            this.companyOrgName = in.readString();
            this.companyIndustryName = in.readString();
            this.companyId = in.readInt();
        }

        public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
            @Override
            public Company createFromParcel(Parcel source) {
                return new Company(source);
            }

            @Override
            public Company[] newArray(int size) {
                return new Company[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay aligned with the Company(Parcel) constructor above: changing this order
            // shifts every later read.
            dest.writeLong(this.companyJobID);
            dest.writeString(this.companyJobDescription);
            dest.writeString(this.companyJobTitle);
            dest.writeString(this.companyName);
            dest.writeString(this.companyLogo);
            dest.writeString(this.companyScale);
            dest.writeString(this.companyOrgName);
            dest.writeString(this.companyIndustryName);
            dest.writeInt(this.companyId);
        }
    }
}
