/*
 * Parameters for starting an interview, assembled either through the ten-argument constructor or
 * the fluent InterviewLaunchInfoBuilder, then handed between components as a Parcelable. The
 * builder holds the same ten values privately, and build passes them positionally to the
 * constructor. operationSiteCode and mockLandingUrl are set by neither path, so they stay null
 * until assigned directly, yet they are still written to and read from the Parcel. Booleans travel
 * as single bytes, and mockType is limited by the MockType IntDef.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

public class InterviewLaunchInfo implements Parcelable {
    public String interviewID;
    public String companyId;
    public String interviewJobTitle;
    public long interviewJobID;
    public boolean reject;
    public int rejectCount;
    public boolean mockInterview;
    @MockType public int mockType;
    public int categoryType;
    public String jobCategory; //  岗位分类
    public String operationSiteCode; // 站点
    public String mockLandingUrl;

    /**
     * Arguments are positional and three of the first four are Strings, so swapped interviewID,
     * companyId or title values still compile; build keeps them in the declared order.
     */
    public InterviewLaunchInfo(String interviewID, String companyId, String interviewJobTitle, long interviewJobID, boolean reject, int rejectCount, boolean mockInterview, int mockType, int categoryType, String jobCategory) {
        this.interviewID = interviewID;
        this.companyId = companyId;
        this.interviewJobTitle = interviewJobTitle;
        this.interviewJobID = interviewJobID;
        this.reject = reject;
        this.rejectCount = rejectCount;
        this.mockInterview = mockInterview;
        this.mockType = mockType;
        this.categoryType = categoryType;
        this.jobCategory = jobCategory;
    }

    /**
     * Each call returns a fresh builder whose unset fields keep Java defaults. A build without
     * mockType therefore yields mockType 0, which is EMULATE, and unset strings stay null.
     */
    public static InterviewLaunchInfoBuilder builder() {
        return new InterviewLaunchInfoBuilder();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; the two trailing strings are
     * operationSiteCode and mockLandingUrl.
     */
    public InterviewLaunchInfo(Parcel in) {
        interviewID = in.readString();
        companyId = in.readString();
        interviewJobTitle = in.readString();
        interviewJobID = in.readLong();
        // A byte of 1 becomes true and 0 becomes false; any nonzero byte would read as true.
        reject = in.readByte() != 0;
        rejectCount = in.readInt();
        mockInterview = in.readByte() != 0;
        mockType = in.readInt();
        categoryType = in.readInt();
        jobCategory = in.readString();
        operationSiteCode = in.readString();
        mockLandingUrl = in.readString();
    }

    public static final Creator<InterviewLaunchInfo> CREATOR = new Creator<InterviewLaunchInfo>() {
        @Override
        public InterviewLaunchInfo createFromParcel(Parcel in) {
            return new InterviewLaunchInfo(in);
        }

        @Override
        public InterviewLaunchInfo[] newArray(int size) {
            return new InterviewLaunchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(interviewID);
        dest.writeString(companyId);
        dest.writeString(interviewJobTitle);
        dest.writeLong(interviewJobID);
        // Booleans are stored as bytes 1 or 0, decoded by the != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (reject ? 1 : 0));
        dest.writeInt(rejectCount);
        dest.writeByte((byte) (mockInterview ? 1 : 0));
        dest.writeInt(mockType);
        dest.writeInt(categoryType);
        dest.writeString(jobCategory);
        dest.writeString(operationSiteCode);
        dest.writeString(mockLandingUrl);
    }

    @IntDef({MockType.EMULATE, MockType.REAL_EMULATE})
    public @interface MockType {
        int EMULATE = 0; //!< 模拟面试：虚拟公司+虚拟岗位
        int REAL_EMULATE = 1; //!< 模拟面试：真实公司+真实岗位
    }

    /**
     * Mutable builder whose setters each return this for chaining; build copies the current values
     * into a new InterviewLaunchInfo, so one builder can produce several instances.
     */
    public static class InterviewLaunchInfoBuilder {
        private String interviewID;
        private String companyId;
        private String interviewJobTitle;
        private long interviewJobID;
        private boolean reject;
        private int rejectCount;
        private boolean mockInterview;
        private int mockType;
        private int categoryType;
        private String jobCategory;

        public InterviewLaunchInfo build() {
            return new InterviewLaunchInfo(interviewID, companyId, interviewJobTitle, interviewJobID, reject, rejectCount, mockInterview, mockType, categoryType, jobCategory);
        }

        public InterviewLaunchInfoBuilder categoryType(int categoryType) {
            this.categoryType = categoryType;
            return this;
        }

        public InterviewLaunchInfoBuilder companyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        public InterviewLaunchInfoBuilder interviewID(String interviewID) {
            this.interviewID = interviewID;
            return this;
        }

        public InterviewLaunchInfoBuilder interviewJobID(long interviewJobID) {
            this.interviewJobID = interviewJobID;
            return this;
        }

        public InterviewLaunchInfoBuilder interviewJobTitle(String interviewJobTitle) {
            this.interviewJobTitle = interviewJobTitle;
            return this;
        }

        public InterviewLaunchInfoBuilder jobCategory(String jobCategory) {
            this.jobCategory = jobCategory;
            return this;
        }

        public InterviewLaunchInfoBuilder mockInterview(boolean mockInterview) {
            this.mockInterview = mockInterview;
            return this;
        }

        public InterviewLaunchInfoBuilder mockType(int mockType) {
            this.mockType = mockType;
            return this;
        }

        public InterviewLaunchInfoBuilder reject(boolean reject) {
            this.reject = reject;
            return this;
        }

        public InterviewLaunchInfoBuilder rejectCount(int rejectCount) {
            this.rejectCount = rejectCount;
            return this;
        }

        /**
         * Renders the builder's ten fields in declaration order as name=value pairs.
         */
        @Override
        public String toString() {
            return "InterviewLaunchInfo.InterviewLaunchInfoBuilder(interviewID=" + this.interviewID + ", companyId=" + this.companyId + ", interviewJobTitle=" + this.interviewJobTitle + ", interviewJobID=" + this.interviewJobID + ", reject=" + this.reject + ", rejectCount=" + this.rejectCount + ", mockInterview=" + this.mockInterview + ", mockType=" + this.mockType + ", categoryType=" + this.categoryType + ", jobCategory=" + this.jobCategory + ")";
        }
    }
}
