/*
 * Builds analytics events for the message screens. Each method creates one click or expose record
 * with a fixed event name, adds string arguments (numbers converted by String.valueOf) and hands
 * the record to QJReport. The home adapter sends messageExpose each time it binds a category row,
 * and the row click handlers send messageClick, both keyed by a category report name and the
 * unread count.
 */
package com.lorbefen.android.business.message.home;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;

/**
 * Des 消息log 管理
 */

public class MessageLogManager {

    /**
     * @param interactionType 互动消息类型
     * @param msgId           消息id
     * @param contentId       内容id
     * @param actType         点击动作类型
     */
    public static void interactClick(String interactionType, long msgId, long contentId, String actType) {
        ClickInfo info = new ClickInfo("clk_message_interaction_card");
        info.addArgs("interaction_type", interactionType);
        info.addArgs("msg_id", String.valueOf(msgId));
        info.addArgs("content_id", String.valueOf(contentId));
        info.addArgs("act_type", actType);
        QJReport.click(info);
    }

    public static void interactExpose(String interactionType, long msgId, long contentId) {
        ExposeInfo info = new ExposeInfo("show_message_interaction_card");
        info.addArgs("interaction_type", interactionType);
        info.addArgs("msg_id", String.valueOf(msgId));
        info.addArgs("content_id", String.valueOf(contentId));
        QJReport.expose(info);
    }

    public static void deliverExpose(long invitedStatus) {
        ExposeInfo info = new ExposeInfo("show_message_deliver_btn");
        info.addArgs("user_id", String.valueOf(invitedStatus));
        QJReport.expose(info);
    }

    public static void deliverClick(long invitedStatus) {
        ClickInfo info = new ClickInfo("clk_message_deliver_btn");
        info.addArgs("user_id", String.valueOf(invitedStatus));
        QJReport.click(info);
    }

    public static void linkClick(String  s) {
        ClickInfo info = new ClickInfo("clk_message_delive_link");
        info.addArgs("url", s);
        QJReport.click(info);
    }

    public static void noticeExpose(long msgId) {
        ExposeInfo info = new ExposeInfo("show_message_notice_card");
        info.addArgs("msg_id", String.valueOf(msgId));
        QJReport.expose(info);
    }

    public static void noticeClick(long msgId) {
        ClickInfo info = new ClickInfo("clk_message_notice_card");
        info.addArgs("msg_id", String.valueOf(msgId));
        QJReport.click(info);
    }

    /**
     * 消息首页
     * @param type redpoint 类型
     * @param num redpoint 未读数字
     */
    public static void messageExpose(String type, int num) {
        // Example: binding an interview row with 3 unread items sends type "interview" and num
        // "3".
        ExposeInfo info = new ExposeInfo("show_message_redpoint");
        info.addArgs("type", type);
        info.addArgs("num", String.valueOf(num));
        QJReport.expose(info);
    }

    public static void messageClick(String type, int num) {
        // Counterpart of messageExpose with the same type and num arguments, sent as a click event
        // instead.
        ClickInfo info = new ClickInfo("clk_message_redpoint");
        info.addArgs("type", type);
        info.addArgs("num", String.valueOf(num));
        QJReport.click(info);
    }
}
