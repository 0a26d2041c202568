/*
 * Response wrapper carrying a single ResumeBeanData in its data field.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class ResumeBean extends DefaultResponse {

    private static final long serialVersionUID = 3453665684278778623L;

    public ResumeBeanData data;
}
