/*
 * Response whose JSON "data" object is read into userIdentify, exposing the "isB" key as
 * isEmployer.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

public class UserIdentifyResponse extends DefaultResponse {
    public static class UserIdentifyData {
        @SerializedName("isB")
        public boolean isEmployer;
    }

    @SerializedName("data")
    public UserIdentifyData userIdentify;
}
