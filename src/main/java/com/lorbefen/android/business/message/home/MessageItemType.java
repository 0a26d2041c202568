/*
 * Maps each message-home category to the int code compared with MessageItemData.Message.type; the
 * adapter uses TYPE_CHAT (6) for session rows.
 */
package com.lorbefen.android.business.message.home;

public enum MessageItemType {
    /**
     * 系统通知
     */
    TYPE_SYSTEM(1),
    /**
     * 我的关注
     */
    TYPE_FOLLOW(2),
    /**
     * 赞和收藏-我们的状态-互动
     */
    TYPE_INTERACT(3),
    /**
     * 面试通知
     */
    TYPE_INTERVIEW(4),
    /**
     * 我投递的
     */
    TYPE_APPLY(5),
    /**
     * 聊天消息
     */
    TYPE_CHAT(6),
    ;

    public final int type;

    MessageItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
