/*
 * Response to choosing a new interview time; the new start timestamp is nested under data.
 */
package com.lorbefen.android.business.base.model.response.interview;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

/**
 * 重新选择面试时间
 */
public class InterviewTimeResponse extends DefaultResponse {
    private static final long serialVersionUID = 895587138714785241L;

    @SerializedName("data")
    public Data data;

    /**
     * Only checks that data arrived; the timestamp itself is not checked, so a missing
     * startTimeStamp reads as 0.
     */
    public boolean isSucceed(){
        return data != null;
    }

    public static class Data {
        @SerializedName("startTimeStamp")
        public long interviewStartTime;
    }
}
