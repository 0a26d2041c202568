/*
 * Holds one pull of the message center: received sessions, notice-center entries, a pull interval
 * and a total red-dot count. Gson fills each field from the JSON key named in its SerializedName
 * annotation.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.message.core.model.ReceivedSession;

import java.io.Serializable;
import java.util.List;

public class MessageItemData implements Serializable {
    private static final long serialVersionUID = 8070825622679762211L;

    @SerializedName("sessionDTOList")
    public List<ReceivedSession> sessionList;
    @SerializedName("noticeCenterDTOList")
    public List<Message> data;
    /**
     * This is a boxed Integer, so it stays null when the JSON omits the key. Check it before
     * unboxing.
     */
    @SerializedName("pullInterval")
    public Integer pullInterval;
    @SerializedName("totalRedDotV2") // 每次拉取消息推送消息总数
    public Integer totalRedDot;

    /**
     * One notice-center entry. classType fills type and redHotCount fills count, and as primitives
     * both read as 0 when the key is absent.
     */
    public static class Message implements Serializable {
        private static final long serialVersionUID = 5531828225689456591L;

        @SerializedName("id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("classType")
        public int type;
        @SerializedName("fromVersion")
        public int fromVersion;
        @SerializedName("summary")
        public String info;
        /**
         * The time key is kept as a raw string with no parsing.
         */
        @SerializedName("time")
        public String date;
        @SerializedName("landingUrl")
        public String landingUrl;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("redHotCount")
        public int count;
    }
}
