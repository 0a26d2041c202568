/*
 * Holds the shared event and argument key strings for chat reporting, and MessageReportManager
 * implements the interface so it can use them without a prefix.
 */
package com.lorbefen.android.business.message.report;

public interface MessageReportParams {
    // 自定义事件
    String INFO_API_ERROR = "chat_net_error";

    // 事件点击参数
    String PARAM_JOB_ID = "job_id";

    // 自定义事件
    String PARAM_MESSAGE_SESSION = "sessionId";
    String PARAM_TARGET_USER_ID = "targetUserId";
    String PARAM_ERROR_TYPE = "type";
    String PARAM_ERROR_MSG = "reason";
    String PARAM_INTERVIEW_ID = "interviewId";
}
