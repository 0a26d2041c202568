/*
 * Request body for posting content that may combine text, picture and video media ids, link
 * details, a job identity and partner ids, with an occurAt time; Gson maps each field to its
 * annotated key.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlashPointRequest {

    @SerializedName("pictureMediaIds")
    public List<Integer> pictureMediaIds;

    @SerializedName("videoMediaId")
    public int videoMediaId;

    @SerializedName("linkUrl")
    public String linkUrl;

    @SerializedName("linkTitle")
    public String linkTitle;

    @SerializedName("linkSummary")
    public String linkSummary;

    /**
     * Boxed Integer, unlike videoMediaId, so it can stay null rather than defaulting to 0.
     */
    @SerializedName("linkCoverMediaId")
    public Integer linkCoverMediaId;

    @SerializedName("linkWebsite")
    public String linkWebsite;

    /**
     * The Java name contentType goes out under the key type.
     */
    @SerializedName("type")
    public String contentType;

    @SerializedName("text")
    public String text;

    @SerializedName("jobIdentityId")
    public Long jobIdentityId;

    @SerializedName("jobIdentityMatch")
    public boolean jobIdentityMatch;

    @SerializedName("partnerIds")
    public List<Integer> highlightPartners;

    @SerializedName("occurAt")
    public long occurAt;
}
