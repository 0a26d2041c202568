/*
 * Body for rescheduling an interview; the new start time is sent as a long under startAtTs.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 修改面试时间
 */
public class ModifyInterviewTimeRequest {

    @SerializedName("startAtTs")
    public long interviewStartTime;
    @SerializedName("interviewId")
    public long interviewId;
}
