/*
 * Maps interaction-notice JSON for Gson: a list of notices, each with sender details, a target
 * card that may carry a link preview, and a list of action buttons. Each mapped field names its
 * JSON key through SerializedName, so Java names such as date or info can differ from keys like
 * noticeTime or summary, and renaming a Java field leaves parsing unchanged. Two annotation types
 * list the allowed string values of TargetCard.type and int values of TargetCard.status.
 */
package com.lorbefen.android.business.base.model.response.message;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageInteractData implements Serializable {
    private static final long serialVersionUID = 3443389367576058710L;

    /**
     * Filled from the noticeDTOList key; Gson leaves it null when that key is absent.
     */
    @SerializedName("noticeDTOList")
    public List<InteractNotice> data;

    public static class InteractNotice implements Serializable {
        private static final long serialVersionUID = -8528224525396923365L;

        @SerializedName("id")
        public long id;
        @SerializedName("userId")
        public long userId;
        @SerializedName("fromVersion")
        public int fromVersion;
        /**
         * Kept as the raw noticeTime string; no date parsing happens in this class.
         */
        @SerializedName("noticeTime")
        public String date;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("summary")
        public String info;
        @SerializedName("userLandingUrl")
        public String userUrl;
        @SerializedName("mtype")
        public int type;
        @SerializedName("commentContent")
        public String content;
        @SerializedName("status")
        public int status;
        @SerializedName("targetCard")
        public TargetCard targetCard;
        /**
         * Filled from buttonVoList; each entry pairs a button label with the URL it points to.
         */
        @SerializedName("buttonVoList")
        public List<InteractButton> buttons;
    }

    public static class TargetCard implements Serializable {
        private static final long serialVersionUID = -6083161276272764912L;

        @SerializedName("id")
        public long id;
        /**
         * Expected to hold one of the TargetCardType strings, though a plain String accepts any
         * value.
         */
        @SerializedName("type")
        public String type; // #TargetCardType
        @SerializedName("imgUrl")
        public String imgUrl;
        /**
         * Filled from the nested linkVo object, carrying a link's URL, title, cover image and
         * website name.
         */
        @SerializedName("linkVo")
        public LinkVo linkVo;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("landingUrl")
        public String landingUrl;
        /**
         * Expected to be a TargetCardStatus code: 0 normal, 1 deleted, 2 illegal.
         */
        @SerializedName("status")
        public int status; // #TargetCardStatus
    }

    public static class LinkVo implements Serializable {
        @SerializedName("linkUrl")
        public String linkUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("websiteName")
        public String websiteName;
    }

    public static class InteractButton implements Serializable {
        private static final long serialVersionUID = -8082175657347956853L;

        @SerializedName("buttonText")
        public String text;
        @SerializedName("buttonUrl")
        public String url;
    }

    /**
     * Lint-time check only; Gson does not reject other strings.
     */
    @StringDef(value = {
            TargetCardType.TYPE_ARTICLE,
            TargetCardType.TYPE_VIDEO,
            TargetCardType.TYPE_LINK,
            TargetCardType.TYPE_EMPTY,
    })
    public @interface TargetCardType {
        String TYPE_ARTICLE = "ARTICLE";
        String TYPE_VIDEO = "VIDEO";
        String TYPE_LINK = "LINK";
        String TYPE_EMPTY = "EMPTY";
    }

    /**
     * Lint-time check only; parsing accepts any int from the status key.
     */
    @IntDef(value = {
            TargetCardStatus.STATUS_NORMAL,
            TargetCardStatus.STATUS_DELETE,
            TargetCardStatus.STATUS_ILLEGAL,
    })
    public @interface TargetCardStatus {
        int STATUS_NORMAL = 0;
        int STATUS_DELETE = 1;
        int STATUS_ILLEGAL = 2;
    }
}
