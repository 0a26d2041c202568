/*
 * Holds a job's details plus a contact name and mobile, read from JSON through Gson, and travels
 * as the data of JobDetailsResponse.
 */
package com.lorbefen.android.business.message.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobDetailsData implements Serializable {
    private static final long serialVersionUID = 5652581564547414921L;

    @SerializedName("name")
    public String name = "";
    @SerializedName("mobile")
    public String mobile = "";
    @SerializedName("expiredAt")
    public String expiredAt;
    @SerializedName("jobName")
    public String jobName;
    /**
     * Filled from the JSON key showCancel, not supportCancel.
     */
    @SerializedName("showCancel")
    public boolean supportCancel;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("interviewType")
    public Integer interviewType;
}
