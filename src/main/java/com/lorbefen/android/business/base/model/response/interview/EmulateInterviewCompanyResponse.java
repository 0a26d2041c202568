/*
 * Response type whose data field carries the industry and company lists.
 */
package com.lorbefen.android.business.base.model.response.interview;

import com.lorbefen.android.network.response.DefaultResponse;

public class EmulateInterviewCompanyResponse extends DefaultResponse {
    public EmulateInterviewCompanyData data;
}
