/*
 * Request body for creating an interview; several Java names differ from their keys, for example
 * targetUserId goes out as cid and resumeId as cvSnapshotId.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

public class GenerateInterviewRequest {

    @SerializedName("cid")
    public int targetUserId;

    @SerializedName("jobId")
    public int jobId;

    @SerializedName("cvSnapshotId")
    public int resumeId;

    @SerializedName("startAt")
    public String startTime;

    @SerializedName("expiredAt")
    public String endTime;
}
