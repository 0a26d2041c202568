package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class InterviewDetailBean extends DefaultResponse {
    private static final long serialVersionUID = 65692857014070629L;
    /**
     * Response type that extends DefaultResponse with one InterviewDetailData payload field named
     * data.
     */
    public InterviewDetailData data;
}
