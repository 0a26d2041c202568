/*
 * Response for generating a mock interview: Gson maps the JSON "data" object onto bean, and that
 * object's "mockInterview" key onto interview.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.network.response.DefaultResponse;

public class InterviewGenerateBean extends DefaultResponse {

    @SerializedName("data")
    public DataObject bean;

    public static class DataObject {
        /**
         * Gson leaves this null when the key is absent from the JSON.
         */
        @SerializedName("mockInterview")
        public InterviewItemBean interview;
    }

}
