/*
 * Response whose JSON "data" object supplies a resume id, which Gson reads from the "cvId" key.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

public class ResumeInfoResponse extends DefaultResponse {
    public static class ResumeInfoData {
        @SerializedName("cvId")
        public int resumeId;
    }

    @SerializedName("data")
    public ResumeInfoData data;
}
