/*
 * Response to creating an interview: data holds a GenerateInterviewData with its numeric id and
 * invitation code string. The nested toString prints both fields on tab-indented lines inside
 * braces.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

public class GenerateInterviewResponse extends DefaultResponse {

    public static class GenerateInterviewData {
        @SerializedName("invitationId") public int invitationId; //!< 面试ID
        @SerializedName("invitationCode") public String invitationCode; //!< 面试邀请码

        @NonNull
        @Override
        public String toString() {
            return "\n{\n\tinvitationId:" + invitationId + "\n\tinvitationCode:" + invitationCode + "\n}";
        }
    }

    @SerializedName("data") public GenerateInterviewData data;
}
