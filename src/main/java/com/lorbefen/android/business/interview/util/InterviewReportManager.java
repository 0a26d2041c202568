package com.lorbefen.android.business.interview.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.BaseLogInfo;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.utils.FP;

import java.util.Arrays;

public class InterviewReportManager implements InterviewReportParams {
    public static void addJobArgs(BaseLogInfo logInfo, long jobNo, String jobName) {
        logInfo.addArgs(LOG_PARAMS_COMPANY_JOB_ID, jobNo > 0 ? String.valueOf(jobNo) : "null");
        logInfo.addArgs(LOG_PARAMS_COMPANY_JOB_TITLE, FP.empty(jobName) ? "null" : jobName);
    }

    public static void reportHomePageEndInterviewClickEvent(@NonNull InterviewBeanData.Interview interview, int position) {
        ClickInfo clickInfo = new ClickInfo("click_homepage_end_interview");
        addJobArgs(clickInfo, interview.company.companyJobID, interview.company.companyJobTitle);
        clickInfo.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.click(clickInfo);
    }

    public static void reportHomePageEndInterviewExposeEvent(@NonNull InterviewBeanData.Interview interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_end_interview");
        addJobArgs(info, interview.company.companyJobID, interview.company.companyJobTitle);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.expose(info);
    }

    public static void reportHomePageEndInterviewListExposeEvent(int[] array) {
        if (FP.empty(array))
            return;
        ExposeInfo info = new ExposeInfo("show_homepage_end_interviewlist");
        info.addArgs(LOG_PARAMS_INTERVIEW_LIST, Arrays.toString(array));
        info.addArgs(LOG_PARAMS_INTERVIEW_LIST_EXPOSED_COUNT, String.valueOf(array.length));
        QJReport.expose(info);
    }

    /**
     * 首页面试按钮点击上报
     */
    public static void reportHomePageInterviewClickEvent(@NonNull InterviewBeanData.Interview interview, int position, boolean clickLaunch) {
        ClickInfo clickInfo = new ClickInfo("click_homepage_interview");
        addJobArgs(clickInfo, interview.company.companyJobID, interview.company.companyJobTitle);
        clickInfo.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_STATUS, clickLaunch ? "1" : "0");
        QJReport.click(clickInfo);
    }

    public static void reportHomePageInterviewExposeEvent(@NonNull InterviewBeanData.Interview interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_interview");
        addJobArgs(info, interview.company.companyJobID, interview.company.companyJobTitle);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.expose(info);
    }

    public static void reportHomePageInterviewListExposeEvent(int[] array) {
        if (FP.empty(array))
            return;
        ExposeInfo info = new ExposeInfo("show_homepage_interviewlist");
        info.addArgs(LOG_PARAMS_INTERVIEW_LIST, Arrays.toString(array));
        info.addArgs(LOG_PARAMS_INTERVIEW_LIST_EXPOSED_COUNT, String.valueOf(array.length));
        QJReport.expose(info);
    }

    public static void reportHomePageJobDetailExposeEvent(@NonNull InterviewBeanData.Interview interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_job_details");
        addJobArgs(info, interview.company.companyJobID, interview.company.companyJobTitle);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        info.addArgs(LOG_PARAMS_INTERVIEW_STATUS, "1");
        info.addArgs(LOG_PARAMS_PAGE_FROM_CODE, "2002");
        QJReport.expose(info);
    }

    public static void reportInspectPagePermissionClickEvent(String permissionType, boolean clickOption) {
        ClickInfo clickInfo = new ClickInfo("click_interview_set_pop");
        clickInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        clickInfo.addArgs(LOG_PARAMS_POP_CLICK_TYPE, clickOption ? "goset" : "noset");
        QJReport.click(clickInfo);
    }

    public static void reportInspectPagePermissionExposeEvent(String permissionType) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interview_set_pop");
        exposeInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        QJReport.expose(exposeInfo);
    }

    public static void reportInspectPageWidgetClickEvent(String permissionType) {
        ClickInfo clickInfo = new ClickInfo("click_interview_set_failpop");
        clickInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        QJReport.click(clickInfo);
    }

    public static void reportInspectPageWidgetExposeEvent(String permissionType) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interview_set_failpop");
        exposeInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        QJReport.expose(exposeInfo);
    }

    public static void reportQuestionListPageButtonClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String buttonType, String questionID) {
        ClickInfo clickInfo = new ClickInfo("click_interview_quscheck_btn");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        clickInfo.addArgs(LOG_PARAMS_BUTTON_TYPE, buttonType);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_TYPE, questionData.interviewAllowedMultiAnswer ? "open" : "close");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_STATUS, InterviewDataUtil.hasAnsweredQuestionOnly(questionData) ? "1" : InterviewDataUtil.hasUnansweredQuestionOnly(questionData) ? "3" : "2");
        QJReport.click(clickInfo);
    }

    public static void reportQuestionListPageQuestionsExposeEvent(String questionTotalCount) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interviw_quscheck_notallans");
        exposeInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, questionTotalCount);
        QJReport.expose(exposeInfo);
    }

    public static void reportQuestionListPageTipButtonClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String content, String questionID) {
        ClickInfo clickInfo = new ClickInfo("click_interviw_tcqset_btn");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, "1");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_TIP, content);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        QJReport.click(clickInfo);
    }

    public static void reportQuestionListPageUploadButtonClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String videoSize, String questionID, boolean uploadResult) {
        ClickInfo clickInfo = new ClickInfo("click_interview_quscheck_upload");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_FILE_SIZE, videoSize);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_FILE_COUNT, "1");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_STATUS, InterviewDataUtil.hasAnsweredQuestionOnly(questionData) ? "1" : InterviewDataUtil.hasUnansweredQuestionOnly(questionData) ? "3" : "2");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT, uploadResult ? "suc" : "fail");
        QJReport.click(clickInfo);
    }

    public static void reportVideoPlayerPageClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String questionID, String buttonType) {
        ClickInfo clickInfo = new ClickInfo("click_interview_video_reanspop");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        clickInfo.addArgs(LOG_PARAMS_BUTTON_TYPE, buttonType);
        QJReport.click(clickInfo);
    }

    public static void reportVideoPlayerPageResubmitDialogExposeEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String questionID) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interview_video_reanspop");
        addJobArgs(exposeInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        exposeInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        exposeInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        QJReport.expose(exposeInfo);
    }

    public static void reportJobDetailPageVideoClickEvent(long companyJobID, String companyJobTitle, String videoType, String videoDuration, String videoTitle) {
        ClickInfo clickInfo = new ClickInfo("click_jd_video");
        addJobArgs(clickInfo, companyJobID, companyJobTitle);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_TYPE, videoType);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_DURATION, videoDuration);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_TITLE, videoTitle);
        QJReport.click(clickInfo);
    }
}
