/*
 * Builds analytics records for the chat screens and sends each one through QJReport: clicks go to
 * QJReport.click, exposures to QJReport.expose and network errors to QJReport.custom. Every method
 * is static and keeps no state. Each one creates a new info object, adds any arguments under the
 * key names inherited from MessageReportParams, and then reports it.
 */
package com.lorbefen.android.business.message.report;

import androidx.annotation.Nullable;

import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;

public class MessageReportManager implements MessageReportParams {
    /**
     * 安排面试发送按钮点击
     */
    public static void clickSendInterviewEvent() {
        ClickInfo info = new ClickInfo("chat_send_interview");
        QJReport.click(info);
    }

    /**
     * 时间选择器激活
     */
    public static void exposeTimePickerEvent() {
        ExposeInfo info = new ExposeInfo("chat_time_layer");
        QJReport.expose(info);
    }

    /**
     * 时间选择器点击
     */
    public static void clickTimePickerEvent() {
        // Uses the same event name as the exposure above, so the two are told apart only by which
        // QJReport call sends them.
        ClickInfo info = new ClickInfo("chat_time_layer");
        QJReport.click(info);
    }

    /**
     * 职位选择器激活
     */
    public static void exposeJobSelectorEvent() {
        ExposeInfo info = new ExposeInfo("chat_job_layer");
        QJReport.expose(info);
    }

    /**
     * 职位选择器点击
     */
    public static void clickJobSelectorEvent(String jobId) {
        ClickInfo info = new ClickInfo("chat_job_layer");
        info.addArgs(PARAM_JOB_ID, jobId);
        QJReport.click(info);
    }

    /**
     * 自定义事件
     */
    public static void infoNoticeError(String type, String reason, @Nullable String sessionId, @Nullable String targetUserId) {
        // The literal matches INFO_API_ERROR, and all three error reports below share it, so they
        // differ only in the arguments they attach.
        CustomInfo info = new CustomInfo("chat_net_error");
        info.addArgs(PARAM_ERROR_TYPE, type);
        info.addArgs(PARAM_ERROR_MSG, reason);
        info.addArgs(PARAM_MESSAGE_SESSION, sessionId);
        info.addArgs(PARAM_TARGET_USER_ID, targetUserId);
        QJReport.custom(info);
    }

    /**
     * Reports a request failure with just the type and reason, without a session or target user.
     */
    public static void infoRequestError(String type, String reason) {
        CustomInfo info = new CustomInfo("chat_net_error");
        info.addArgs(PARAM_ERROR_TYPE, type);
        info.addArgs(PARAM_ERROR_MSG, reason);
        QJReport.custom(info);
    }

    /**
     * 面试详情请求错误
     */
    public static void infoInterviewDetail(String reason, String interviewId) {
        CustomInfo info = new CustomInfo("chat_net_error");
        // The error type is fixed here, so callers pass only the reason and the interview id.
        info.addArgs(PARAM_ERROR_TYPE, "interviewDetail");
        info.addArgs(PARAM_ERROR_MSG, reason);
        info.addArgs(PARAM_INTERVIEW_ID, interviewId);
        QJReport.custom(info);
    }
}
