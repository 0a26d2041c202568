/*
 * Body for accepting an invitation; Gson sends targetUserId under the JSON key bid, next to the
 * job id.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 接受邀请
 */
public class DirectInterviewRequest {
    @SerializedName("bid")
    public int targetUserId;
    @SerializedName("jobId")
    public long jobId;

}
