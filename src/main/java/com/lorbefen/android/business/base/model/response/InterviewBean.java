/*
 * Response type extending DefaultResponse whose data field holds an InterviewBeanData; its
 * serialVersionUID is fixed for Java serialization.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

/**
 * @Description: 面试邀请数据列表
 */

public class InterviewBean extends DefaultResponse {
    private static final long serialVersionUID = 4166134458722321718L;

    public InterviewBeanData data;
}
