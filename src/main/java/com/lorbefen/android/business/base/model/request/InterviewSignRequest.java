/*
 * Request body carrying the long job id, sent under jobId.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

public class InterviewSignRequest{

    @SerializedName("jobId")
    public long jobId;

}
