/*
 * Response to starting an interview, with the expiry timestamp nested under data.
 */
package com.lorbefen.android.business.base.model.response.interview;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

/**
 * 开始面试
 */
public class StartInterviewResponse extends DefaultResponse {

    private static final long serialVersionUID = -6649848793320225989L;

    @SerializedName("data")
    public Data data;

    /**
     * True when data is present; interviewExpireTime is not checked and defaults to 0 if its key
     * is missing.
     */
    public boolean isSucceed(){
        return data != null;
    }

    public static class Data {
        @SerializedName("expireTimeStamp")
        public long interviewExpireTime;
    }
}
