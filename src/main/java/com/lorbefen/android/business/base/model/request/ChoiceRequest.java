/*
 * Request body sent when a question set is answered, skipped or times out; Gson writes each public
 * int under its annotated JSON key.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 问答请求体
 */
public class ChoiceRequest implements Serializable {
    private static final long serialVersionUID = -3523813390289599061L;
    @SerializedName("interviewId")
    public int interviewId;
    @SerializedName("questionSetId")
    public int questionSetId;
    @SerializedName("answerType")
    public int answerType;
    @SerializedName("duration")
    public int duration;

    /**
     * Int codes for answerType: 1 for a skip, 6 for a choice and 100 for a timeout.
     */
    public @interface AnswerType {
        int SKIP = 1;
        int TIMEOUT = 100;
        int CHOICE = 6;
    }
}
