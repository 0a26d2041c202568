/*
 * Holds the system notices of one pull, with Gson reading the JSON array noticeDTOList into data.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageSystemData implements Serializable {
    private static final long serialVersionUID = 5635579279698436580L;

    @SerializedName("noticeDTOList")
    public List<SystemNotice> data;

    /**
     * One system notice. The JSON keys landingUrl, imgUrl and summary land in url, image and
     * content.
     */
    public static class SystemNotice implements Serializable {
        private static final long serialVersionUID = 7779842032806436198L;

        /**
         * This is a primitive long, so it reads as 0 if the id key is missing.
         */
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("landingUrl")
        public String url;
        @SerializedName("imgUrl")
        public String image;
        @SerializedName("summary")
        public String content;
        /**
         * The noticeTime value stays a raw string, and nothing here parses it.
         */
        @SerializedName("noticeTime")
        public String date;
        @SerializedName("offSetId")
        public int offSetId; // 拉取数据的偏移值
        @SerializedName("fromVersion")
        public int fromVersion;
    }
}
