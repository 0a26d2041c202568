/*
 * A received interview message that, besides a tip and a click label with its URL, can carry two
 * card payloads: an InterviewItemBean under interviewCardVo and a DirectCardBean under
 * directInterviewCard.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.model.response.interview.card.DirectCardBean;

public class InterviewReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = -1132974751811288488L;

    /**
     * An int here, so a missing key leaves it 0.
     */
    @SerializedName("interviewId")
    public int interviewId;
    @SerializedName("tip")
    public String tip;
    @SerializedName("clickText")
    public String clickText;
    @SerializedName("clickUrl")
    public String clickUrl;
    @SerializedName("interviewCardVo")
    public InterviewItemBean interviewCardVo;
    @SerializedName("directInterviewCard")
    public DirectCardBean directInterviewCard;
}
