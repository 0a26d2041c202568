/*
 * Holds company and job details, filled by Gson from the keys named in the SerializedName
 * annotations, and moves them between Android components as a Parcelable. A nested Welfare type
 * carries the keywords list and is parceled inside the bean through its own CREATOR. A Parcel is
 * read by position, so writeToParcel and the Parcel constructor must list fields in the same order
 * and with the same types. clone gives a copy whose welfare list can be changed without touching
 * the original.
 */
package com.lorbefen.android.business.base.model.response.interview;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

public class CompanyBean implements Parcelable, Cloneable {
    /**
     * Holds only an int and an immutable String, so the shallow super.clone is a full copy.
     */
    public static class Welfare implements Parcelable, Cloneable {
        @SerializedName("id")
        public int welfareId;

        @SerializedName("name")
        public String welfareName;

        @Override
        @NonNull
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(welfareId);
            dest.writeString(welfareName);
        }

        /**
         * Reads in the order writeToParcel writes: the int id first, then the name.
         */
        public Welfare(Parcel in) {
            welfareId = in.readInt();
            welfareName = in.readString();
        }

        public static final Creator<Welfare> CREATOR = new Creator<Welfare>() {
            @Override
            public Welfare createFromParcel(Parcel in) {
                return new Welfare(in);
            }

            @Override
            public Welfare[] newArray(int size) {
                return new Welfare[size];
            }
        };
    }

    /**
     * Has no SerializedName, but it still round-trips through the Parcel, written between
     * companyIndustryName and companyFinStage.
     */
    public int companyId;                                               //公司ID
    @SerializedName("jobId")            public long jobId;              //工作ID
    @SerializedName("jobSnapshotId")    public long jobSnapshotId;      //工作快照ID
    @SerializedName("companyName")      public String companyName;      //公司名称
    @SerializedName("companyScale")     public String companyScale;     //公司规模
    /**
     * The empty default survives only on an instance built by the no-arg constructor that nothing
     * overwrites; the Parcel constructor replaces it with whatever was written, null included.
     */
    @SerializedName("companyFinStage")  public String companyFinStage = ""; //公司融资阶段
    @SerializedName("companyLogo")      public String companyLogo;      //公司logo
    @SerializedName("title")            public String companyJobTitle;  //公司工作标题
    @SerializedName("description")      public String companyJobDescription; //公司工作描述

    @SerializedName("experienceDesc")   public String experienceDesc; //工作年限
    @SerializedName("salaryDesc") public String companySalary;//薪资
    @SerializedName("educationFrom")    public String educationFrom; //公司学历要求
    @SerializedName("orgName")          public String companyOrgName;   //公司机构名称
    @SerializedName("industryName")     public String companyIndustryName; //公司产业名称
    @SerializedName("addressDesc")      public String addressDesc;      //地址信息
    @SerializedName("keywords") public List<Welfare> companyWelfareList;//公司福利

    public CompanyBean() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        CompanyBean bean = (CompanyBean) super.clone();

        // When FP.empty reports the list empty, the clone keeps the same list reference as the
        // original.
        if (!FP.empty(companyWelfareList)) {
            // The new ArrayList copies element references, so the clone can add or remove entries
            // on its own while both lists still share the same Welfare objects.
            bean.companyWelfareList = new ArrayList<>(companyWelfareList);
        }

        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(jobId);
        dest.writeLong(jobSnapshotId);
        dest.writeString(companyJobDescription);
        dest.writeString(companyJobTitle);
        dest.writeString(companyName);
        dest.writeString(companyLogo);
        dest.writeString(companyScale);
        dest.writeString(companyOrgName);
        dest.writeString(companyIndustryName);
        dest.writeInt(companyId);
        dest.writeString(companyFinStage);
        dest.writeString(experienceDesc);
        dest.writeString(companySalary);
        dest.writeString(educationFrom);
        dest.writeString(addressDesc);
        // A null list is written as a -1 marker and comes back as null, not as an empty list.
        dest.writeTypedList(companyWelfareList);
    }

    public CompanyBean(Parcel in) {
        jobId = in.readLong();
        jobSnapshotId = in.readLong();
        companyJobDescription = in.readString();
        companyJobTitle = in.readString();
        companyName = in.readString();
        companyLogo = in.readString();
        companyScale = in.readString();
        companyOrgName = in.readString();
        companyIndustryName = in.readString();
        companyId = in.readInt();
        companyFinStage = in.readString();
        experienceDesc = in.readString();
        companySalary = in.readString();
        educationFrom = in.readString();
        addressDesc = in.readString();
        // Must stay last to match writeTypedList at the end of writeToParcel; each element is
        // rebuilt through Welfare.CREATOR.
        companyWelfareList = in.createTypedArrayList(Welfare.CREATOR);
    }

    public static final Creator<CompanyBean> CREATOR = new Creator<CompanyBean>() {
        @Override
        public CompanyBean createFromParcel(Parcel in) {
            return new CompanyBean(in);
        }

        @Override
        public CompanyBean[] newArray(int size) {
            return new CompanyBean[size];
        }
    };
}
