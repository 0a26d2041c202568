/*
 * Request body carrying one int category type, sent as categoryType.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

public class MockInterviewRequest {
    @SerializedName("categoryType")
    public int categoryType;
}
