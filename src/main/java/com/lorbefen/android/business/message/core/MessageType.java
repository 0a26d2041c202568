/*
 * Enumerates the kinds of chat message, each with a fixed int code; related kinds share a block of
 * ten, such as 30 to 34 for resume actions and 50 to 54 for interview actions, and getType returns
 * that code.
 */
package com.lorbefen.android.business.message.core;

public enum MessageType {

    /**
     * 不支持的类型
     */
    TYPE_UN_SUPPORT(0),

    /**
     * 普通消息类型
     */
    TYPE_NORMAL(10),

    /**
     * 申请职位消息类型(没有职位)
     */
    TYPE_APPLY_JOB(20),

    /**
     * 索要简历类型
     */
    TYPE_REQUIRE_RESUME(30),

    /**
     * 交换简历类型
     */
    TYPE_SEND_RESUME(31),

    /**
     * 拒绝简历类型
     */
    TYPE_REJECT_RESUME(32),

    /**
     * 通过简历类型
     */
    TYPE_PASS_RESUME(33),

    /**
     * 未通过简历类型
     */
    TYPE_NOT_PASS_RESUME(34),

    /**
     * 申请职位类型(有职位)
     */
    TYPE_SEND_JOB(40),

    /**
     * 邀请面试类型
     */
    TYPE_SEND_INTERVIEW(50),

    /**
     * 取消面试类型
     */
    TYPE_CANCEL_INTERVIEW(51),  //取消面试

    /**
     * 完成面试类型
     */
    TYPE_COMPLETE_INTERVIEW(52), //完成面试

    /**
     * 面试通过类型
     */
    TYPE_PASS_INTERVIEW(53),   //面试通过

    /**
     * 面试未通过类型
     */
    TYPE_FAIL_INTERVIEW(54),   //面试不通过

    /**
     * 发送打招呼消息类型(特殊的消息)
     */
    TYPE_INVITE_QUESTION(60);

    /**
     * Public and final, so callers can read the code directly as well as through getType.
     */
    public final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getType() {
        return this.value;
    }
}
