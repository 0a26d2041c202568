/*
 * Serializable Gson model for one job entry with company, title and timing fields. JSON keys come
 * from the SerializedName annotations rather than the field names, so renamed fields such as
 * jobEndTime still bind to their keys.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobIdentity implements Serializable {
    private static final long serialVersionUID = -2084432408058592729L;

    @SerializedName("selected")
    public boolean selected;
    @SerializedName("companyName")
    public String companyName;
    @SerializedName("companyLogo")
    public String companyLogo;
    @SerializedName("id")
    public long id;
    @SerializedName("fullFieldFlag")
    public boolean fullFieldFlag;
    @SerializedName("title")
    public String title;
    @SerializedName("startAt")
    public String startAt;
    @SerializedName("endAt")
    public String endAt;
    @SerializedName("totalTime")
    public String totalTime;
    /**
     * The JSON key decides the binding, so this long reads endAtTs, while the String endAt above
     * reads endAt.
     */
    @SerializedName("endAtTs")
    public long jobEndTime;
    @SerializedName("startAtTs")
    public long jobStartTime;
    @SerializedName("employType")
    public int employType;

    /**
     * 选中的Index
     */
    public int index;
}
