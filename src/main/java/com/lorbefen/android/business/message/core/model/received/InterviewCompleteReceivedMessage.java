/*
 * A received message for a completed interview, adding a tip, a click label with its link, and the
 * interview card shown with it.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;

public class InterviewCompleteReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 9164750042110777021L;

    /**
     * Held as a String here, while InterviewReceivedMessage keeps interviewId as an int.
     */
    @SerializedName("interviewId")
    public String interviewId;
    @SerializedName("tip")
    public String tip;
    @SerializedName("clickText")
    public String clickText;
    /**
     * Read from the JSON key targetUrl, not assessUrl.
     */
    @SerializedName("targetUrl")
    public String assessUrl;
    @SerializedName("interviewCardVo")
    public InterviewItemBean interviewCardVo;
}
