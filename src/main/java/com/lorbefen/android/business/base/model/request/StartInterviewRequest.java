/*
 * Body for starting an interview, carrying only the interview id as a long.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 开始面试
 */
public class StartInterviewRequest {
    @SerializedName("interviewId")
    public long interviewId;
}
