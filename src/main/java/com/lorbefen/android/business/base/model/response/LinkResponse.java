/*
 * Parses a link preview payload: the JSON data object maps to link, whose fields hold the URL,
 * cover, title, summary and website details.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

public class LinkResponse extends DefaultResponse {

    private static final long serialVersionUID = -6814070685379309618L;

    public static class Link {
        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("coverUrl")
        public String linkCover;

        /**
         * Boxed Integer, so a missing or null coverMediaId stays null instead of defaulting to 0.
         */
        @SerializedName("coverMediaId")
        @Nullable
        public Integer linkCoverMediaId;

        @SerializedName("title")
        public String linkTitle;

        @SerializedName("summary")
        public String linkSummary;

        @SerializedName("website")
        public String website;

        @SerializedName("websiteName")
        public String websiteName;
    }

    /**
     * Marked Nullable: callers must check for null when the response has no data object.
     */
    @SerializedName("data")
    @Nullable
    public Link link;
}
