/*
 * Turns a combined RecyclerView view-type code into a chat row view. createItem splits the code
 * into a main-side flag and a MessageType, then picks a job card, interview card, rich-text view
 * or bubble view. For customer bubbles it also builds the inner content view that the bubble
 * wraps. switchType resolves the numeric type code against the MessageType constants and falls
 * back to the unsupported type.
 */
package com.lorbefen.android.business.message.chat;

import android.content.Context;

import com.lorbefen.android.business.message.chat.Item.AbstractChatItem;
import com.lorbefen.android.business.message.chat.Item.ChatCustomerPop;
import com.lorbefen.android.business.message.chat.Item.ChatHostPop;
import com.lorbefen.android.business.message.chat.Item.ChatInterviewCard;
import com.lorbefen.android.business.message.chat.Item.ChatJobCard;
import com.lorbefen.android.business.message.chat.Item.ChatRichText;
import com.lorbefen.android.business.message.chat.Item.pop.PopInterviewComplete;
import com.lorbefen.android.business.message.chat.Item.pop.PopInterviewText;
import com.lorbefen.android.business.message.chat.Item.pop.PopResumePassText;
import com.lorbefen.android.business.message.chat.Item.pop.PopResumeRequest;
import com.lorbefen.android.business.message.chat.Item.pop.PopResumeSend;
import com.lorbefen.android.business.message.chat.Item.pop.PopText;
import com.lorbefen.android.business.message.core.MessageType;

public class ChatHelper {

    /**
     * 选择创建布局
     *
     * @param viewType 布局类型
     * @return 布局
     */
    public static AbstractChatItem createItem(Context context, int viewType) {
        // A hundreds digit of 1 marks the main side: 105 gives main true, while 205 and 5 give
        // false, because integer division yields 2 and 0.
        boolean main = viewType / 100 == 1;
        // Only the last two digits select the type, so 105 and 205 both resolve to MessageType
        // code 5.
        MessageType type = switchType(viewType % 100);

        switch (type) {
            case TYPE_NORMAL:
                return main ? new ChatHostPop(context) :
                        new ChatCustomerPop(context, new PopText(context));
            // The job card is built the same way for both sides, and the main flag is ignored
            // here, as it is for apply-job and invite-question.
            case TYPE_SEND_JOB:
                return new ChatJobCard(context);
            case TYPE_REQUIRE_RESUME:
                return main ? new ChatRichText(context):
                        new ChatCustomerPop(context, new PopResumeRequest(context));
            case TYPE_SEND_RESUME:
                return main ? new ChatRichText(context) :
                        new ChatCustomerPop(context, new PopResumeSend(context));
            case TYPE_APPLY_JOB:
                return new ChatJobCard(context);
            case TYPE_SEND_INTERVIEW:
                return main ? new ChatRichText(context) :
                        new ChatInterviewCard(context);
            case TYPE_CANCEL_INTERVIEW:
            case TYPE_PASS_INTERVIEW:
            case TYPE_FAIL_INTERVIEW:
                return main ? new ChatRichText(context) :
                        new ChatCustomerPop(context, new PopInterviewText(context));
            case TYPE_COMPLETE_INTERVIEW:
                return main ? new ChatRichText(context) :
                        new ChatCustomerPop(context, new PopInterviewComplete(context));
            // Resume pass and not-pass always use the customer bubble, whatever the main flag
            // says.
            case TYPE_PASS_RESUME:
            case TYPE_NOT_PASS_RESUME:
                return new ChatCustomerPop(context, new PopResumePassText(context));
            case TYPE_INVITE_QUESTION:
                return new ChatJobCard(context);
            case TYPE_REJECT_RESUME: {
                return new ChatRichText(context);
            }
            // This branch is reached for TYPE_UN_SUPPORT and any type without a case of its own,
            // so every code still yields a view; the text content here is built with the extra
            // true argument.
            default:
                return new ChatCustomerPop(context, new PopText(context, true));
        }
    }

    /**
     * 消息类型切换
     *
     * @param type 类型
     * @return 消息类型
     */
    public static MessageType switchType(int type) {
        // The scan walks the constants in declaration order, so if two constants share a code, the
        // first one declared wins.
        for (MessageType msgType : MessageType.values()) {
            if (type == msgType.getType()) {
                return msgType;
            }
        }
        // An unmatched code falls back to this constant instead of null, so the switch in
        // createItem always receives a value.
        return MessageType.TYPE_UN_SUPPORT;
    }
}
