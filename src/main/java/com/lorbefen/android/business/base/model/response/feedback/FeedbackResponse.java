/*
 * DefaultResponse subclass whose data field holds the FeedbackBean questionnaire; data is null
 * when the response has no data key.
 */
package com.lorbefen.android.business.base.model.response.feedback;

import com.lorbefen.android.network.response.DefaultResponse;

/**
 * 反馈响应体
 */
public class FeedbackResponse extends DefaultResponse {
    private static final long serialVersionUID = -3523813390289599061L;
   public FeedbackBean data;
}
