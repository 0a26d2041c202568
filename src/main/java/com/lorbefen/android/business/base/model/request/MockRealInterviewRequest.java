/*
 * Request body of three string codes for company, category and operation site; categoryType is
 * sent as category.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

public class MockRealInterviewRequest {

    @SerializedName("companyCode")
    public String companyCode;

    @SerializedName("category")
    public String categoryType;

    @SerializedName("operationSiteCode")
    public String operationSiteCode;
}
