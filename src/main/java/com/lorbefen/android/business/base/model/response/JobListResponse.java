/*
 * Models a job list response: data holds a JobListData with a jobGenerateUrl string and a list of
 * Job entries. Each Job may nest a Company that carries an interviewType code. All nested classes
 * are Serializable with fixed serialVersionUIDs. Job and Company override toString to build
 * indented multi-line text, with Company's lines indented one tab deeper inside Job's output.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

import java.io.Serializable;
import java.util.List;

public class JobListResponse extends DefaultResponse {

    private static final long serialVersionUID = -95542020174792276L;

    public static class JobListData implements Serializable {

        private static final long serialVersionUID = 8282078728537633959L;

        @SerializedName("jobGenerateUrl")
        public String jobGenerateUrl;

        /**
         * Bound to the JSON key jobList; Gson leaves it null when the key is absent, so callers
         * cannot assume an empty list.
         */
        @SerializedName("jobList")
        public List<Job> jobs;
    }

    public static class Job implements Serializable {

        private static final long serialVersionUID = 2463485381226411974L;

        @SerializedName("jobId")
        public int jobId;

        @SerializedName("title")
        public String title;

        /**
         * Several Job fields differ from their JSON keys: location reads officeLocation, education
         * reads educationFrom, experience reads experienceDesc and salary reads salaryDesc.
         */
        @SerializedName("officeLocation")
        public String location;

        @SerializedName("educationFrom")
        public String education;

        @SerializedName("experienceDesc")
        public String experience;

        @SerializedName("salaryDesc")
        public String salary;

        @SerializedName("company")
        public Company company;

        @Override
        @NonNull
        public String toString() {
            // A null company prints as the literal NULL instead of throwing; null String fields
            // print as null through string concatenation.
            return "\n{"
                    + "\n\tjobId:" + jobId
                    + "\n\ttitle:" + title
                    + "\n\tlocation:" + location
                    + "\n\teducation:" + education
                    + "\n\texperience:" + experience
                    + "\n\tsalary:" + salary
                    + "\n\tcompany:" + (company != null ? company.toString() : "NULL")
                    + "\n}";
        }
    }

    public static class Company implements Serializable {
        private static final long serialVersionUID = 7171376260085343790L;

        @SerializedName("interviewType")
        public int interviewType;

        @Override
        @NonNull
        public String toString() {
            return "\n\t{"
                    + "\n\t\tinterviewType:" + interviewType
                    + "\n\t}";
        }
    }

    @SerializedName("data")
    public JobListData data;

}
