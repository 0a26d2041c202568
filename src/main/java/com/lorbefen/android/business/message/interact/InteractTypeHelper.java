/*
 * Encodes each interaction notice into a single int that serves as a RecyclerView view type, and
 * decodes it again. The int is the notice type times ten plus a card type worked out from the
 * notice's target card and the app's version code. intToInteractType splits such an int back into
 * an InnerType and an ExtraType. Any number without a matching constant falls back to TYPE_OTHER.
 * interactToLogStr maps a notice type to the word used in logs.
 */
package com.lorbefen.android.business.message.interact;

import android.content.Context;

import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.FP;

public class InteractTypeHelper {

    /**
     * Each int is decoded on its own, and a value with no matching constant becomes TYPE_OTHER.
     */
    public InteractTypeHelper(int mediaType, int noticeType) {
        this.innerType = switchMediaType(mediaType);
        this.extraType = switchNoticeType(noticeType);
    }

    public InnerType innerType;

    public ExtraType extraType;

    public enum InnerType {
        TYPE_OTHER(0),
        TYPE_TEXT(1),
        TYPE_PICTURE(2),
        TYPE_LINK(3),
        TYPE_VIDEO(4),
        TYPE_LINK_TEXT(5),
        TYPE_EMPTY(6);
        public int type;

        InnerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum ExtraType {
        TYPE_OTHER(0),
        TYPE_LIKE(1),
        TYPE_COMMENT(2),
        TYPE_REPLY(3),
        TYPE_SHARE(4),
        TYPE_COMMENT_LIKE(5),
        TYPE_MARKED(6),
        TYPE_MARKED_CONFIRM(7),
        TYPE_MARKED_REJECT(8);
        public int type;

        ExtraType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Returns a card type from 0 to 6. It gives TYPE_OTHER when the notice needs a newer version
     * code than the installed app has. Otherwise it goes by the target card's type string, then by
     * whether the card has an image, and falls back to plain text.
     */
    public static int resolveCardType(MessageInteractData.InteractNotice interactNotice, Context context) {
        if (interactNotice.fromVersion > AppInfoUtil.getVersionCode(context)) {
            return InnerType.TYPE_OTHER.getType();
        }
        MessageInteractData.TargetCard targetCard = interactNotice.targetCard;
        if (!FP.empty(targetCard.type)) {
            switch (targetCard.type) {
                case "LINK":
                    // A link card with content becomes LINK_TEXT (5), and one without content
                    // becomes LINK (3).
                    return FP.empty(targetCard.content) ? InnerType.TYPE_LINK.getType() : InnerType.TYPE_LINK_TEXT.getType();
                case "VIDEO":
                    return InnerType.TYPE_VIDEO.getType();
                case "EMPTY":
                    return InnerType.TYPE_EMPTY.getType();
            }
        }
        // Reached for an empty type string or one not matched above, such as a card whose type is
        // set but is none of the three names.
        if (!FP.empty(targetCard.imgUrl)) {
            return InnerType.TYPE_PICTURE.getType();
        }
        return InnerType.TYPE_TEXT.getType();
    }

    public static int interactToInt(MessageInteractData.InteractNotice interactNotice, Context context) {
        // The card type always stays below 10, so the tens digit holds the notice type and
        // intToInteractType can split it again. For example, a reply (3) on a video card (4) gives
        // 34.
        return interactNotice.type * 10 + resolveCardType(interactNotice, context);
    }

    public static String interactToLogStr(int interactType) {
        ExtraType extraType = switchNoticeType(interactType);
        switch (extraType) {
            case TYPE_LIKE:
                return "like";
            case TYPE_COMMENT:
                return "interact";
            case TYPE_REPLY:
                return "recomment";
            case TYPE_SHARE:
                return "forward";
            case TYPE_MARKED_CONFIRM:
                return "accept_invitation";
            case TYPE_MARKED_REJECT:
                return "refuse_invitation";
            case TYPE_MARKED:
                return "invitation";
            default:
                // Unknown numbers, TYPE_OTHER and TYPE_COMMENT_LIKE are logged as the number
                // itself, so 5 gives "5".
                return String.valueOf(interactType);
        }
    }

    public static InteractTypeHelper intToInteractType(int cardInt) {
        // Reverses interactToInt: 34 gives media 4 (VIDEO) and notice 3 (REPLY).
        int mediaType = cardInt % 10;
        int noticeType = cardInt / 10;
        return new InteractTypeHelper(mediaType, noticeType);
    }

    public static InnerType switchMediaType(int mediaType) {
        InnerType[] innerTypes = InnerType.values();
        for (InnerType innerType : innerTypes) {
            if (mediaType == innerType.getType())
                return innerType;
        }
        // A value not in the enum, such as 9, falls back to TYPE_OTHER instead of failing.
        return InnerType.TYPE_OTHER;
    }

    public static ExtraType switchNoticeType(int noticeType) {
        ExtraType[] extraTypes = ExtraType.values();
        for (ExtraType extraType : extraTypes) {
            if (noticeType == extraType.getType())
                return extraType;
        }
        // Values above 8 or below 0 fall back to TYPE_OTHER, so such notices are treated like type
        // 0.
        return ExtraType.TYPE_OTHER;
    }
}
