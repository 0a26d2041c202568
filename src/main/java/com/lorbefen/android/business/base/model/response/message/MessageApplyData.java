/*
 * Carries one batch of apply notices plus a copy URL. Gson fills each field from the JSON key
 * named in its SerializedName, so noticeDTOList lands in data.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageApplyData implements Serializable {
    private static final long serialVersionUID = -5745423188797880165L;

    @SerializedName("copyUrl")
    public String copyUrl; // 数据复制的 URL 地址
    @SerializedName("noticeDTOList")
    public List<ApplyNotice> data;

    /**
     * One apply notice. Its JSON keys are fixed by SerializedName, so a Java field can be renamed
     * without changing the wire format.
     */
    public static class ApplyNotice implements Serializable {
        private static final long serialVersionUID = -3895358725976219173L;

        @SerializedName("offSetId")
        public int offSetId; // 拉取数据的偏移值
        @SerializedName("userId")
        public long userId; // 用户 ID
        @SerializedName("fromVersion")
        public int fromVersion;
        /**
         * The noticeTime value stays a raw string, and nothing here parses it.
         */
        @SerializedName("noticeTime")
        public String date;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        /**
         * The summary key fills info, and userLandingUrl fills userUrl.
         */
        @SerializedName("summary")
        public String info;
        @SerializedName("userLandingUrl")
        public String userUrl;
    }
}
