/*
 * Feedback submission body: one interview id plus a list of answers, each pairing a question id
 * with its answer text, written by Gson under the annotated keys.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 反馈请求体
 */
public class FeedbackRequest implements Serializable {
    private static final long serialVersionUID = 3891253732856481739L;
    @SerializedName("interviewId")
    public int interviewId;
    @SerializedName("answerList")
    public List<FeedbackRequestAnswer> feedbackAnswers;

    /**
     * One answer entry, sent in answerList; it is Serializable so that the whole request can be
     * serialized with its list.
     */
    public static class FeedbackRequestAnswer implements Serializable {
        private static final long serialVersionUID = -8810380152988667039L;
        @SerializedName("questionId")
        public int questionId;
        @SerializedName("answerContent")
        public String answerContent;
    }
}
