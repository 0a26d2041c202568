/*
 * Request body carrying one link URL to parse, sent as linkUrl.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

public class ParseLinkRequest {

    @SerializedName("linkUrl")
    public String linkUrl;
}
