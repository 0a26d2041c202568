/*
 * Response wrapper whose data field carries an InterviewRecorderBeanData, with the common response
 * fields inherited from DefaultResponse.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class InterviewRecorderBean extends DefaultResponse {

    private static final long serialVersionUID = -6152884615470708828L;

    public InterviewRecorderBeanData data;

}
