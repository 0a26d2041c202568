/*
 * Job-detail model for an interview, filled from JSON through the @SerializedName keys and carried
 * between Android components as a Parcelable. The outer class and its five nested types
 * (JobKeyword, Interviewer, Company, MediaWrapper and CompanyTag) each pair a Parcel constructor
 * with writeToParcel and expose a CREATOR. Scalars are written directly, lists with writeTypedList
 * or writeStringList, and single nested objects with writeParcelable, so the whole tree flattens
 * into one Parcel. Every reader must consume values in exactly the order and types its writer
 * produced, and the outer parcel order differs from field declaration order.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.media.Media;

import java.util.List;

public class InterviewDetailJobData implements Parcelable {

    @SerializedName("jobSnapshotId") public long jobID; ///!< 职位快照ID，用于与历史记录绑定

    //职位信息相关
    @SerializedName("title") public String jobTitle; //!< 职位名称
    /**
     * Salary bounds, salary type and experience bounds are kept as the strings the server sent;
     * nothing here parses them or checks that a lower bound is below an upper one.
     */
    @SerializedName("salaryFrom") public String jobSalaryHighest;//!< 职位薪资最低
    @SerializedName("salaryTo") public String jobSalaryLowest;//!< 职位薪资最高
    @SerializedName("salaryType") public String jobSalaryType;//!< 职位薪资类型
    @SerializedName("salaryDesc") public String jobSalaryName;//!< 职位薪资详细介绍
    @SerializedName("addressDesc") public String companyAddressShort;//!< 公司位置简短描述
    @SerializedName("experienceDesc") public String jobExperienceDesc;//!< 工作经验需求
    @SerializedName("experienceFrom") public String jobExperienceLowest;//!< 工作经验要求最低
    @SerializedName("experienceTo") public String jobExperienceHighest;//!< 工作经验要求最高
    @SerializedName("educationFrom") public String jobEducationLowest;//!< 学历要求最低
    @SerializedName("description") public String jobDetail;//!< 工作描述
    public String jobType; //!< 职位分类
    public String jobTypeName; //!< 职位分类名称
    @SerializedName("headcount") public int jobInviteCount; //!< 招聘人数
    @SerializedName("keywords") public List<JobKeyword> jobKeywords; //!< 职位标签
    @SerializedName("company") public Company company; //!< 公司信息

    /**
     * Both interviewer fields share the Interviewer type and travel through writeParcelable, so
     * either may be null and comes back null from readParcelable.
     */
    @SerializedName("publishedBy") public Interviewer publishedBy;///!< 虚拟面试官信息
    @SerializedName("interviewer") public Interviewer interviewer; ///!< 真实面试官信息

    /**
     * Keyword tag of the job; its parcel layout is the long id followed by the name string.
     */
    public static class JobKeyword implements Parcelable {
        @SerializedName("id") public long jobKeywordID; //!< 职位标签ID
        @SerializedName("name") public String jobKeywordName;//!< 职位标签名称

        public JobKeyword(Parcel in) {
            jobKeywordID = in.readLong();
            jobKeywordName = in.readString();
        }

        /**
         * createTypedArrayList(JobKeyword.CREATOR) in the outer Parcel constructor uses this
         * factory to rebuild each list element.
         */
        public static final Creator<JobKeyword> CREATOR = new Creator<JobKeyword>() {
            @Override
            public JobKeyword createFromParcel(Parcel in) {
                return new JobKeyword(in);
            }

            @Override
            public JobKeyword[] newArray(int size) {
                return new JobKeyword[size];
            }
        };

        /**
         * Returns 0 because none of these objects write file descriptors into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeLong(jobKeywordID);
            parcel.writeString(jobKeywordName);
        }
    }

    /**
     * Shared by the virtual publisher and the real interviewer. Its id is a String, unlike the
     * long ids of JobKeyword and Company. The parcel layout is id, avatar, name, title, all
     * strings.
     */
    public static class Interviewer implements Parcelable {
        @SerializedName("id") public String interviewId;//!< 虚拟或真实面试官ID
        @SerializedName("avatar") public String interviewerAvatar;//!< 虚拟或真实面试官Logo
        @SerializedName("name") public String interviewerName;//!< 虚拟或真实面试官姓名
        @SerializedName("title") public String interviewerTitle;//!< 虚拟或真实面试官头衔

        public Interviewer(Parcel in) {
            interviewId = in.readString();
            interviewerAvatar = in.readString();
            interviewerName = in.readString();
            interviewerTitle = in.readString();
        }

        public static final Creator<Interviewer> CREATOR = new Creator<Interviewer>() {
            @Override
            public Interviewer createFromParcel(Parcel in) {
                return new Interviewer(in);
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
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(interviewId);
            parcel.writeString(interviewerAvatar);
            parcel.writeString(interviewerName);
            parcel.writeString(interviewerTitle);
        }
    }

    public static class Company implements Parcelable {
        public long id;

        @SerializedName("name") public String companyName;//!< 公司名称
        @SerializedName("logo") public String companyLogo;//!< 公司logo
        @SerializedName("address") public String companyAddressLong;//!< 公司具体位置
        @SerializedName("scale") public String companyScale;//!< 公司规模
        @SerializedName("industry") public String companyIndustry;//!< 公司行业类型ID
        @SerializedName("industryName") public String companyIndustryName;//!< 公司行业类型名称
        @SerializedName("companyMedias") public List<MediaWrapper> companyMediaResource;//!< 公司媒体资源
        @SerializedName("finStage") public String companyFinStage;//!< 公司融资阶段
        @SerializedName("workplaces") public List<String> workplaces;

        public Company(Parcel in) {
            id = in.readLong();
            companyName = in.readString();
            companyLogo = in.readString();
            companyAddressLong = in.readString();
            companyScale = in.readString();
            companyIndustry = in.readString();
            companyIndustryName = in.readString();
            // Must stay in step with writeTypedList at the same position in writeToParcel; a null
            // list written there comes back as null here, not as an empty list.
            companyMediaResource = in.createTypedArrayList(MediaWrapper.CREATOR);
            companyFinStage = in.readString();
            // Pairs with writeStringList; a null workplaces list also round-trips as null.
            workplaces = in.createStringArrayList();
        }

        public static final Creator<Company> CREATOR = new Creator<Company>() {
            @Override
            public Company createFromParcel(Parcel in) {
                return new Company(in);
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

        /**
         * Write order is id, six strings, the media list, the funding stage and then workplaces;
         * the Parcel constructor above reads the same sequence.
         */
        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeLong(id);
            parcel.writeString(companyName);
            parcel.writeString(companyLogo);
            parcel.writeString(companyAddressLong);
            parcel.writeString(companyScale);
            parcel.writeString(companyIndustry);
            parcel.writeString(companyIndustryName);
            parcel.writeTypedList(companyMediaResource);
            parcel.writeString(companyFinStage);
            parcel.writeStringList(workplaces);
        }
    }

    /**
     * Reads the outer fields in writeToParcel order. The company city, coordinates and org name,
     * declared near the end of the class, are read here between jobDetail and jobType, and nested
     * objects come last.
     */
    public InterviewDetailJobData(Parcel in) {
        jobID = in.readLong();
        jobTitle = in.readString();
        jobSalaryHighest = in.readString();
        jobSalaryLowest = in.readString();
        jobSalaryType = in.readString();
        jobSalaryName = in.readString();
        companyAddressShort = in.readString();
        jobExperienceDesc = in.readString();
        jobExperienceLowest = in.readString();
        jobExperienceHighest = in.readString();
        jobEducationLowest = in.readString();
        jobDetail = in.readString();
        companyOfficeCity = in.readString();
        companyPosX = in.readDouble();
        companyPosY = in.readDouble();
        companyOrgName = in.readString();
        jobType = in.readString();
        jobTypeName = in.readString();
        jobInviteCount = in.readInt();
        jobKeywords = in.createTypedArrayList(JobKeyword.CREATOR);
        companyTags = in.createTypedArrayList(CompanyTag.CREATOR);
        // The class loader lets the Parcel instantiate the Interviewer named in the stream; a null
        // written by writeParcelable reads back as null.
        publishedBy = in.readParcelable(Interviewer.class.getClassLoader());
        interviewer = in.readParcelable(Interviewer.class.getClassLoader());
        company = in.readParcelable(Company.class.getClassLoader());
    }

    /**
     * Factory the framework uses to rebuild this object, for example when it is read back from an
     * Intent extra or Bundle.
     */
    public static final Creator<InterviewDetailJobData> CREATOR = new Creator<InterviewDetailJobData>() {
        @Override
        public InterviewDetailJobData createFromParcel(Parcel in) {
            return new InterviewDetailJobData(in);
        }

        @Override
        public InterviewDetailJobData[] newArray(int size) {
            return new InterviewDetailJobData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(jobID);
        dest.writeString(jobTitle);
        dest.writeString(jobSalaryHighest);
        dest.writeString(jobSalaryLowest);
        dest.writeString(jobSalaryType);
        dest.writeString(jobSalaryName);
        dest.writeString(companyAddressShort);
        dest.writeString(jobExperienceDesc);
        dest.writeString(jobExperienceLowest);
        dest.writeString(jobExperienceHighest);
        dest.writeString(jobEducationLowest);
        dest.writeString(jobDetail);
        dest.writeString(companyOfficeCity);
        dest.writeDouble(companyPosX);
        dest.writeDouble(companyPosY);
        dest.writeString(companyOrgName);
        dest.writeString(jobType);
        dest.writeString(jobTypeName);
        dest.writeInt(jobInviteCount);
        dest.writeTypedList(jobKeywords);
        dest.writeTypedList(companyTags);
        // flags are passed on unchanged so nested Interviewer and Company objects are written with
        // the same options.
        dest.writeParcelable(publishedBy, flags);
        dest.writeParcelable(interviewer, flags);
        dest.writeParcelable(company, flags);
    }

    //公司信息
    @SerializedName("orgName") public String companyOrgName; //!< 公司推送机构
    /**
     * On the parcel these location fields follow jobDetail in the order city, X, Y, org name, even
     * though they are declared after the methods.
     */
    @SerializedName("officeCity") public String companyOfficeCity; //!< 公司办公地点城市
    @SerializedName("officePosX") public double companyPosX;//!< 公司坐标X
    @SerializedName("officePosY") public double companyPosY; //!< 公司坐标Y
    /**
     * Welfare tags are parceled as a typed list directly after jobKeywords and rebuilt with
     * CompanyTag.CREATOR.
     */
    @SerializedName("welfare") public List<CompanyTag> companyTags;//!< 公司福利标签




    /**
     * Pairs a company media item with its title; media goes through writeParcelable with the
     * caller's flags and is read back with Media's class loader.
     */
    public static class MediaWrapper implements Parcelable {
        @SerializedName("media") public Media media;
        @SerializedName("title") public String mediaTitle;

        public MediaWrapper(Parcel in) {
            media = in.readParcelable(Media.class.getClassLoader());
            mediaTitle = in.readString();
        }

        public static final Creator<MediaWrapper> CREATOR = new Creator<MediaWrapper>() {
            @Override
            public MediaWrapper createFromParcel(Parcel in) {
                return new MediaWrapper(in);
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
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeParcelable(media, i);
            parcel.writeString(mediaTitle);
        }
    }

    /**
     * Welfare tag whose id is a String type code. Its parcel layout puts the name before the type,
     * the reverse of declaration order, and both methods below follow that layout.
     */
    public static class CompanyTag implements Parcelable {
        @SerializedName("id") public String companyTagType;//!< 公司标签类型
        @SerializedName("name") public String companyTagName;//!< 公司标签名称

        public CompanyTag(Parcel in) {
            companyTagName = in.readString();
            companyTagType = in.readString();
        }

        public static final Creator<CompanyTag> CREATOR = new Creator<CompanyTag>() {
            @Override
            public CompanyTag createFromParcel(Parcel in) {
                return new CompanyTag(in);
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
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(companyTagName);
            parcel.writeString(companyTagType);
        }
    }
}
