/*
 * Response type whose data field carries the resume-upload flag and lead status.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class SignInterviewResponse extends DefaultResponse {
    private static final long serialVersionUID = 5011557693815645462L;

    public SignInterviewData data;
}
