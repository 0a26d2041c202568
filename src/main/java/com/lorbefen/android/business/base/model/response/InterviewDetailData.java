/*
 * Holds one job's detail and its company as Gson reads it from JSON, and lets it cross Android
 * component boundaries as a Parcelable. Gson fills the fields by their @SerializedName keys.
 * writeToParcel flattens the fields, and the Parcel constructor, reached through CREATOR, rebuilds
 * them in exactly the same order. The nested Interviewer, Company, CompanyTag, JobKeyword and
 * MediaWrapper types follow the same pattern. The outer class writes them through writeTypedList
 * or writeParcelable, so each nested type's own write and read order must also match.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.media.Media;

import java.util.List;

public class InterviewDetailData implements Parcelable {
    /**
     * Stores the JSON key jobSnapshotId; Gson matches by the annotation, so renaming the field
     * does not change the wire format.
     */
    @SerializedName("jobSnapshotId")
    public long jobID;

    @SerializedName("title")
    public String jobTitle;

    /**
     * Filled from the key salaryFrom, while jobSalaryLowest below is filled from salaryTo; the
     * mapping follows the keys, not the field names.
     */
    @SerializedName("salaryFrom")
    public String jobSalaryHighest;

    @SerializedName("salaryTo")
    public String jobSalaryLowest;

    @SerializedName("salaryType")
    public String jobSalaryType;

    @SerializedName("salaryName")
    public String jobSalaryName;

    @SerializedName("officeAddress")
    public String companyAddressShort;

    @SerializedName("experienceDesc")
    public String jobExperienceDesc;

    @SerializedName("experienceFrom")
    public String jobExperienceLowest;

    @SerializedName("experienceTo")
    public String jobExperienceHighest;

    @SerializedName("educationFrom")
    public String jobEducationLowest;

    @SerializedName("description")
    public String jobDetail;

    @SerializedName("officeCity")
    public String companyOfficeCity;

    /**
     * Office position read from officePosX and officePosY as doubles; an absent key leaves the
     * Java default of 0.0.
     */
    @SerializedName("officePosX")
    public double companyPosX;

    @SerializedName("officePosY")
    public double companyPosY;

    @SerializedName("orgName")
    public String companyOrgName;

    public String jobType;

    public String jobTypeName;

    @SerializedName("headcount")
    public int jobInviteCount;

    /**
     * Either list can be null when the JSON omits it. writeTypedList writes a -1 count for null,
     * and createTypedArrayList turns that back into null, so null survives the round trip.
     */
    @SerializedName("keywords")
    public List<JobKeyword> jobKeywords;

    @SerializedName("welfare")
    public List<CompanyTag> companyTags;

    @SerializedName("publishedBy")
    public Interviewer interviewer;

    @SerializedName("company")
    public Company company;

    /**
     * Int salary-type codes, 0 for month and 1 for year; jobSalaryType holds a String, so a caller
     * comparing against these must convert it first.
     */
    public static final int SALARY_TYPE_MONTH = 0;
    public static final int SALARY_TYPE_YEAR = 1;


    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Each read must sit at the same
     * position as its write, because a Parcel keeps no field names and a single shift misreads
     * every later value.
     */
    public InterviewDetailData(Parcel in) {
        this.jobID = in.readLong();
        this.jobTitle = in.readString();
        this.jobSalaryHighest = in.readString();
        this.jobSalaryLowest = in.readString();
        this.jobSalaryType = in.readString();
        this.jobSalaryName = in.readString();
        this.companyAddressShort = in.readString();
        this.jobExperienceDesc = in.readString();
        this.jobExperienceLowest = in.readString();
        this.jobExperienceHighest = in.readString();
        this.jobEducationLowest = in.readString();
        this.jobDetail = in.readString();
        this.companyOfficeCity = in.readString();
        this.companyPosX = in.readDouble();
        this.companyPosY = in.readDouble();
        this.companyOrgName = in.readString();
        this.jobType = in.readString();
        this.jobTypeName = in.readString();
        this.jobInviteCount = in.readInt();
        this.jobKeywords = in.createTypedArrayList(JobKeyword.CREATOR);
        this.companyTags = in.createTypedArrayList(CompanyTag.CREATOR);
        // readParcelable reads the class name that writeParcelable stored and loads it with the
        // given class loader; a null written object comes back as null.
        this.interviewer = in.readParcelable(Interviewer.class.getClassLoader());
        this.company = in.readParcelable(Company.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling; createFromParcel
     * delegates to the Parcel constructor, and newArray lets the framework allocate typed arrays.
     */
    public static final Creator<InterviewDetailData> CREATOR = new Creator<InterviewDetailData>() {
        @Override
        public InterviewDetailData createFromParcel(Parcel source) {
            return new InterviewDetailData(source);
        }

        @Override
        public InterviewDetailData[] newArray(int size) {
            return new InterviewDetailData[size];
        }
    };

    /**
     * Writes fields in the order the Parcel constructor reads them: the long id, the strings, the
     * two doubles, the int headcount, the two typed lists, then the two nested Parcelables. A new
     * field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.jobID);
        dest.writeString(this.jobTitle);
        dest.writeString(this.jobSalaryHighest);
        dest.writeString(this.jobSalaryLowest);
        dest.writeString(this.jobSalaryType);
        dest.writeString(this.jobSalaryName);
        dest.writeString(this.companyAddressShort);
        dest.writeString(this.jobExperienceDesc);
        dest.writeString(this.jobExperienceLowest);
        dest.writeString(this.jobExperienceHighest);
        dest.writeString(this.jobEducationLowest);
        dest.writeString(this.jobDetail);
        dest.writeString(this.companyOfficeCity);
        dest.writeDouble(this.companyPosX);
        dest.writeDouble(this.companyPosY);
        dest.writeString(this.companyOrgName);
        dest.writeString(this.jobType);
        dest.writeString(this.jobTypeName);
        dest.writeInt(this.jobInviteCount);
        dest.writeTypedList(this.jobKeywords);
        dest.writeTypedList(this.companyTags);
        // flags are passed on so nested objects see the same write context, for example
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.interviewer, flags);
        dest.writeParcelable(this.company, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Publisher data from the key publishedBy: three strings written and read in the order avatar,
     * name, title.
     */
    public static class Interviewer implements Parcelable {
        @SerializedName("avatar")
        public String interviewerAvatar;

        @SerializedName("name")
        public String interviewerName;

        @SerializedName("title")
        public String interviewerTitle;


        public Interviewer(Parcel in) {
            this.interviewerAvatar = in.readString();
            this.interviewerName = in.readString();
            this.interviewerTitle = in.readString();
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.interviewerAvatar);
            dest.writeString(this.interviewerName);
            dest.writeString(this.interviewerTitle);
        }
    }

    /**
     * Company data with its media list. The list is written last and read last through
     * MediaWrapper.CREATOR, so the six strings ahead of it must keep their order.
     */
    public static class Company implements Parcelable {
        @SerializedName("name")
        public String companyName;

        @SerializedName("logo")
        public String companyLogo;

        @SerializedName("address")
        public String companyAddressLong;

        @SerializedName("scale")
        public String companyScale;

        @SerializedName("industry")
        public String companyIndustry;

        @SerializedName("industryName")
        public String companyIndustryName;

        @SerializedName("companyMedias")
        public List<MediaWrapper> companyMediaResource;

        public Company(Parcel in) {
            this.companyName = in.readString();
            this.companyLogo = in.readString();
            this.companyAddressLong = in.readString();
            this.companyScale = in.readString();
            this.companyIndustry = in.readString();
            this.companyIndustryName = in.readString();
            this.companyMediaResource = in.createTypedArrayList(MediaWrapper.CREATOR);
        }

        public static final Creator<Company> CREATOR = new Creator<Company>() {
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
            dest.writeString(this.companyName);
            dest.writeString(this.companyLogo);
            dest.writeString(this.companyAddressLong);
            dest.writeString(this.companyScale);
            dest.writeString(this.companyIndustry);
            dest.writeString(this.companyIndustryName);
            dest.writeTypedList(this.companyMediaResource);
        }
    }

    /**
     * Welfare tag: the JSON id becomes companyTagType and name becomes companyTagName. The Parcel
     * stores the name before the type in both directions, which is not the declaration order.
     */
    public static class CompanyTag implements Parcelable {
        @SerializedName("id")
        public String companyTagType;

        @SerializedName("name")
        public String companyTagName;

        public CompanyTag(Parcel in) {
            this.companyTagName = in.readString();
            this.companyTagType = in.readString();
        }

        public static final Creator<CompanyTag> CREATOR = new Creator<CompanyTag>() {
            @Override
            public CompanyTag createFromParcel(Parcel source) {
                return new CompanyTag(source);
            }

            @Override
            public CompanyTag[] newArray(int size) {
                return new CompanyTag[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.companyTagName);
            dest.writeString(this.companyTagType);
        }
    }

    /**
     * Pairs a title with a Media. The parcel holds the media first, then the title, and the
     * constructor reads them back in that order. Media goes through writeParcelable, so it carries
     * its class name and may be null.
     */
    public static class MediaWrapper implements Parcelable {
        @SerializedName("title")
        public String mediaTitle;

        @SerializedName("media")
        public Media media;

        public MediaWrapper(Parcel in) {
            this.media = in.readParcelable(Media.class.getClassLoader());
            this.mediaTitle = in.readString();
        }

        public static final Creator<MediaWrapper> CREATOR = new Creator<MediaWrapper>() {
            @Override
            public MediaWrapper createFromParcel(Parcel source) {
                return new MediaWrapper(source);
            }

            @Override
            public MediaWrapper[] newArray(int size) {
                return new MediaWrapper[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.media, flags);
            dest.writeString(this.mediaTitle);
        }
    }

    /**
     * Keyword with a long id and a name, parcelled id first and read back in the same order.
     */
    public static class JobKeyword implements Parcelable {
        @SerializedName("id")
        public long jobKeywordID;
        @SerializedName("name")
        public String jobKeywordName;

        public JobKeyword(Parcel in) {
            this.jobKeywordID = in.readLong();
            this.jobKeywordName = in.readString();
        }

        public static final Creator<JobKeyword> CREATOR = new Creator<JobKeyword>() {
            @Override
            public JobKeyword createFromParcel(Parcel source) {
                return new JobKeyword(source);
            }

            @Override
            public JobKeyword[] newArray(int size) {
                return new JobKeyword[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.jobKeywordID);
            dest.writeString(this.jobKeywordName);
        }
    }
}
