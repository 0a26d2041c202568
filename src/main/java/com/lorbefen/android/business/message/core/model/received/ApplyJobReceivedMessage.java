/*
 * Models a received job-application message that Gson fills from JSON, with each @SerializedName
 * giving its field's JSON key. The message holds a position id, a click URL and a nested job
 * detail that may hold a company. The nested types are Serializable so they can be written with
 * the message under Java serialization.
 */
package com.lorbefen.android.business.message.core.model.received;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class ApplyJobReceivedMessage extends ReceivedMessage {
    /**
     * Fixes the Java serialization version, and changing it makes earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -8013311702597539626L;

    @SerializedName("positionId")
    public int positionId;
    @SerializedName("jobDetailDTO")
    public JobDetailDTO jobDetailDTO;
    @SerializedName("clickUrl")
    public String clickUrl;

    public static class JobDetailDTO implements java.io.Serializable {
        @SerializedName("jobId")
        public int jobId;
        /**
         * May be null, so callers must check it before reading company fields.
         */
        @Nullable
        @SerializedName("company")
        public Company company;
        @SerializedName("title")
        public String title;
        @SerializedName("headcount")
        public int headcount;
        @SerializedName("educationFrom")
        public String educationFrom;
        @SerializedName("description")
        public String description;
        @SerializedName("recruitmentType")
        public String recruitmentType;
        @SerializedName("recruitmentTypeName")
        public String recruitmentTypeName;
        @SerializedName("experienceDesc")
        public String experienceDesc;
        @SerializedName("officeLocation")
        public String officeLocation;
        @SerializedName("salaryDesc")
        public String salaryDesc;

        public static class Company implements java.io.Serializable {
            @Nullable
            @SerializedName("name")
            public String name;
            @Nullable
            @SerializedName("logo")
            public String logo;
            /**
             * Starts as an empty string, so it stays non-null when the key is absent from the
             * JSON, as do finStage and industryName.
             */
            @NonNull
            @SerializedName("scale")
            public String scale = "";
            @NonNull
            @SerializedName("finStage")
            public String finStage = "";
            @NonNull
            @SerializedName("industryName")
            public String industryName = "";
        }
    }
}
