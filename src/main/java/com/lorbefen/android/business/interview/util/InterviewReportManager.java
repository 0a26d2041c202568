/*
 * Builds and sends analytics events for the interview feature. Each report method creates a
 * ClickInfo, ExposeInfo or CustomInfo under a fixed event id, attaches string arguments under keys
 * inherited from InterviewReportParams, and passes it to QJReport.click, expose or custom. Job id
 * and title arguments go through addJobArgs, which writes missing values as the literal "null".
 * Groups of wrappers delegate to shared builders (reportCardButtonClickEvent,
 * reportAnswerClickEvent, reportGenerateInterviewEvent, reportAbandonQuestionFail and
 * reportErrorEvent), so wrappers differ only in the fixed values they pass. No state is kept
 * between calls, and each report call sends at most one event.
 */
package com.lorbefen.android.business.interview.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.interview.CompanyBean;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.BaseLogInfo;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.utils.FP;

import java.util.Arrays;

public class InterviewReportManager implements InterviewReportParams {
    /**
     * Writes the job id and title arguments used by most events. Only a strictly positive jobNo is
     * written as its decimal text; 0 or a negative id becomes the literal string "null", so jobNo
     * 0 and jobNo -1 both report "null". A title that FP.empty treats as empty is also written as
     * "null", so both keys are present on every event that calls this.
     */
    public static void addJobArgs(BaseLogInfo logInfo, long jobNo, String jobName) {
        logInfo.addArgs(LOG_PARAMS_COMPANY_JOB_ID, jobNo > 0 ? String.valueOf(jobNo) : "null");
        logInfo.addArgs(LOG_PARAMS_COMPANY_JOB_TITLE, FP.empty(jobName) ? "null" : jobName);
    }

    /**
     * Null-tolerant entry for a CompanyBean: a null company maps to id 0 and a null title, and the
     * overload above turns the 0 id into "null". The id is read from jobSnapshotId, so events
     * built through this overload carry that field under the job id key.
     */
    public static void addJobArgs(BaseLogInfo logInfo, @Nullable CompanyBean company) {
        addJobArgs(logInfo, company != null ? company.jobSnapshotId : 0, company != null ? company.companyJobTitle : null);
    }

    /**
     * Reads the company through the null-tolerant overload, so interview.company may be null here,
     * but interview itself must not be. position is sent as its decimal text, e.g. 0 becomes "0".
     */
    public static void reportHomePageEndInterviewClickEvent(@NonNull InterviewItemBean interview, int position) {
        ClickInfo clickInfo = new ClickInfo("click_homepage_end_interview");
        addJobArgs(clickInfo, interview.company);
        clickInfo.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.click(clickInfo);
    }

    /**
     * Exposure counterpart of the click above, with the same job and position arguments but under
     * a show_ event id.
     */
    public static void reportHomePageEndInterviewExposeEvent(@NonNull InterviewItemBean interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_end_interview");
        addJobArgs(info, interview.company);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.expose(info);
    }

    public static void reportHomePageInterviewClickEvent(@NonNull InterviewItemBean interview, int position, boolean clickLaunch) {
        ClickInfo clickInfo = new ClickInfo("click_homepage_interview");
        addJobArgs(clickInfo, interview.company);
        clickInfo.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        // clickLaunch maps to the state argument as "1" for true and "0" for false.
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_STATUS, clickLaunch ? "1" : "0");
        QJReport.click(clickInfo);
    }

    public static void reportHomePageInterviewExposeEvent(@NonNull InterviewItemBean interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_interview");
        addJobArgs(info, interview.company);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        QJReport.expose(info);
    }

    public static void reportHomePageJobDetailExposeEvent(@NonNull InterviewItemBean interview, int position) {
        ExposeInfo info = new ExposeInfo("show_homepage_job_details");
        addJobArgs(info, interview.company);
        info.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(position));
        // state and srccode are fixed here rather than taken as parameters, so every job-detail
        // exposure from this method carries "1" and "2002".
        info.addArgs(LOG_PARAMS_INTERVIEW_STATUS, "1");
        info.addArgs(LOG_PARAMS_PAGE_FROM_CODE, "2002");
        QJReport.expose(info);
    }

    /**
     * Sends the same event id and arguments as the InterviewItemBean overload, but takes the job
     * id from companyJobID. interview.company is dereferenced directly, so it must be non-null
     * here. The two overloads let both data models report into one event.
     */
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

    /**
     * Sends one exposure for a whole batch of list entries and returns without reporting when
     * FP.empty reports the array empty. The array is written with Arrays.toString and its length
     * is sent alongside: {4, 7, 9} yields rsm_list "[4, 7, 9]" and rsm_count "3".
     */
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

    /**
     * Same shape as the end-interview list exposure, under its own event id.
     */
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

    /**
     * clickOption true sends popclick_type "goset" and false sends "noset". permissionType is
     * passed through unchanged as pop_type, so the exposure and the click for one popup share that
     * value.
     */
    public static void reportInspectPagePermissionClickEvent(String permissionType, boolean clickOption) {
        ClickInfo clickInfo = new ClickInfo("click_interview_set_pop");
        clickInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        clickInfo.addArgs(LOG_PARAMS_POP_CLICK_TYPE, clickOption ? "goset" : "noset");
        QJReport.click(clickInfo);
    }

    /**
     * The exposure sends only pop_type; the chosen option is recorded only by the click.
     */
    public static void reportInspectPagePermissionExposeEvent(String permissionType) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interview_set_pop");
        exposeInfo.addArgs(LOG_PARAMS_POP_TYPE, permissionType);
        QJReport.expose(exposeInfo);
    }

    /**
     * The widget click and exposure use the failpop event ids and send only pop_type, unlike the
     * permission popup click, which also sends the chosen option.
     */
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

    /**
     * questionData supplies the job, interview id and question-type fields, and the caller
     * supplies buttonType and questionID. intview_type is "open" when interviewAllowedMultiAnswer
     * is true and "close" otherwise.
     */
    public static void reportQuestionListPageButtonClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String buttonType, String questionID) {
        ClickInfo clickInfo = new ClickInfo("click_interview_quscheck_btn");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        clickInfo.addArgs(LOG_PARAMS_BUTTON_TYPE, buttonType);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_TYPE, questionData.interviewAllowedMultiAnswer ? "open" : "close");
        // Status comes from two checks in order: "1" when
        // InterviewDataUtil.hasAnsweredQuestionOnly returns true, else "3" when
        // hasUnansweredQuestionOnly returns true, else "2". The first check wins if both would
        // hold. The upload event repeats the same expression, so both places must change together.
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_STATUS, InterviewDataUtil.hasAnsweredQuestionOnly(questionData) ? "1" : InterviewDataUtil.hasUnansweredQuestionOnly(questionData) ? "3" : "2");
        QJReport.click(clickInfo);
    }

    /**
     * questionTotalCount arrives already as a string and is sent as given.
     */
    public static void reportQuestionListPageQuestionsExposeEvent(String questionTotalCount) {
        ExposeInfo exposeInfo = new ExposeInfo("show_interviw_quscheck_notallans");
        exposeInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, questionTotalCount);
        QJReport.expose(exposeInfo);
    }

    public static void reportQuestionListPageTipButtonClickEvent(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, String content, String questionID) {
        ClickInfo clickInfo = new ClickInfo("click_interviw_tcqset_btn");
        addJobArgs(clickInfo, questionData.interviewJobID, questionData.interviewJobTitle);
        // The count is fixed at "1" because each tip click reports a single question, identified
        // by questionID.
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, "1");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_TIP, content);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, questionData.interviewID);
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionID);
        QJReport.click(clickInfo);
    }

    /**
     * videoSize is sent as the caller formatted it, and upload_num is fixed at "1". uploadResult
     * maps to is_fail "suc" for true and "fail" for false, so the value names the outcome rather
     * than being a flag.
     */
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

    /**
     * The resubmit dialog click and exposure share the job, interview and question ids; only the
     * click adds btn_type.
     */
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

    // region 首页卡片：面试介绍、简历、模拟面试

    /**
     * @param categorySelected 1:已选择过练习类别 0:未选择
     */
    public static void reportIntroduceCardExposeEvent(int categorySelected) {
        // categorySelected is written under the state key as its decimal text, e.g. 1 becomes "1".
        ExposeInfo info = new ExposeInfo("show_homepage_introduce_card");
        info.addArgs(LOG_PARAMS_INTERVIEW_STATUS, String.valueOf(categorySelected));
        QJReport.expose(info);
    }

    public static void reportIntroduceCategoryDialogExposeEvent() {
        // Events with no arguments beyond their id are sent directly, without a builder.
        QJReport.expose(new ExposeInfo("show_homepage_introduce_category_pop"));
    }

    public static void reportIntroduceTrainingButtonClickEvent() {
        // Each card button wrapper fixes the event id and btn_type value and delegates to
        // reportCardButtonClickEvent. Buttons on the same card or close popup share an event id
        // and differ only in btn_type.
        reportCardButtonClickEvent("click_homepage_introduce_card", "training");
    }

    public static void reportIntroduceCloseButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_introduce_card", "close");
    }

    public static void reportIntroduceRemainButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_introduce_close_pop", "remain");
    }

    public static void reportIntroduceFinishedButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_introduce_close_pop", "finish");
    }

    public static void reportResumeCardExposeEvent() {
        QJReport.expose(new ExposeInfo("show_homepage_resume_card"));
    }

    public static void reportResumeUploadButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_resume_card", "upload");
    }

    public static void reportResumeCloseButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_resume_card", "close");
    }

    public static void reportResumeDoneButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_resume_close_pop", "done");
    }

    public static void reportSimulationButtonClickEvent() {
        reportCardButtonClickEvent("click_homepage_simulation_card", "simulation");
    }

    public static void reportCardButtonClickEvent(String eventId, String buttonType) {
        // Shared builder for card button clicks: it sends one click event carrying only btn_type
        // and no job arguments.
        ClickInfo clickInfo = new ClickInfo(eventId);
        clickInfo.addArgs(LOG_PARAMS_BUTTON_TYPE, buttonType);
        QJReport.click(clickInfo);
    }
    // endregion

    // region 工作经历收集弹窗

    public static void reportMsgCollectExposeEvent(int interviewID) {
        ExposeInfo info = new ExposeInfo("show_msg_collect_pop");
        // The numeric interviewID is converted with String.valueOf here, whereas the question-bank
        // methods below receive it already as a string.
        info.addArgs(LOG_PARAMS_INTERVIEW_ID, String.valueOf(interviewID));
        QJReport.expose(info);
    }

    /**
     * @param buttonType close/jump/add/complete
     */
    public static void reportMsgCollectClickEvent(int interviewID, String buttonType) {
        ClickInfo clickInfo = new ClickInfo("click_msg_collect_pop");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, String.valueOf(interviewID));
        clickInfo.addArgs(LOG_PARAMS_BUTTON_TYPE, buttonType);
        QJReport.click(clickInfo);
    }

    public static void reportMsgCollectResumeClickEvent(int resumeIndex) {
        ClickInfo clickInfo = new ClickInfo("click_msg_collect_resume");
        // resumeIndex is sent under the list position key as its decimal text.
        clickInfo.addArgs(LOG_PARAMS_LIST_POSITION, String.valueOf(resumeIndex));
        QJReport.click(clickInfo);
    }

    public static void reportMsgCollectRecordClickEvent(long recordID) {
        ClickInfo clickInfo = new ClickInfo("click_msg_collect_record");
        // recordID is sent as its decimal text, with 0 or negative values passed unchanged, unlike
        // job ids in addJobArgs.
        clickInfo.addArgs(LOG_PARAMS_RECORD_ID, String.valueOf(recordID));
        QJReport.click(clickInfo);
    }

    public static void reportMsgCollectErr(String reason) {
        // Each error wrapper only fixes error_type and delegates to reportErrorEvent, so all of
        // them land in the single INFO_INTERVIEW_ERROR custom event and are told apart by that
        // type.
        reportErrorEvent("getMsgCollect", reason);
    }

    public static void reportGetUserErr(String reason) {
        reportErrorEvent("getUser", reason);
    }

    public static void reportRecordJobsErr(String reason) {
        reportErrorEvent("getRecordJobs", reason);
    }

    public static void reportResumeJobsErr(String reason) {
        reportErrorEvent("getResumeJobs", reason);
    }

    public static void reportSaveJobsErr(String reason) {
        reportErrorEvent("saveJobs", reason);
    }
    // endregion

    // region 题库页

    public static void reportBrowserDemoVideo(String interviewID) {
        ClickInfo clickInfo = new ClickInfo("click_interview_qustype_demo_video");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        QJReport.click(clickInfo);
    }

    public static void reportVideoAnswerClickEvent(long jobID, String jobTitle, int answeredCount, int abandonedCount, int totalCount, String roomType) {
        // The video and code-analysis wrappers differ only in ans_type, "video" or "whiteboard".
        reportAnswerClickEvent(jobID, jobTitle, "video", answeredCount, abandonedCount, totalCount, roomType);
    }

    public static void reportCodeAnalysisAnswerClickEvent(long jobID, String jobTitle, int answeredCount, int abandonedCount, int totalCount, String roomType) {
        reportAnswerClickEvent(jobID, jobTitle, "whiteboard", answeredCount, abandonedCount, totalCount, roomType);
    }

    public static void reportAnswerClickEvent(long jobID, String jobTitle, String answerType, int answeredCount, int abandonedCount, int totalCount, String roomType) {
        // Builds the fullest form of click_interview_qustype_answer: job args, ans_type, the
        // answered, abandoned and total counts as decimal text, and room_type.
        // reportWebAnswerClickEvent and reportCodeAnswerClickEvent send the same event id with
        // fewer keys, so the answered and abandoned counts appear only on events from this
        // builder.
        ClickInfo clickInfo = new ClickInfo("click_interview_qustype_answer");
        addJobArgs(clickInfo, jobID, jobTitle);
        clickInfo.addArgs(LOG_PARAMS_ANSWER_TYPE, answerType);
        clickInfo.addArgs(LOG_PARAMS_ANSWERED_COUNT, String.valueOf(answeredCount));
        clickInfo.addArgs(LOG_PARAMS_ABANDONED_COUNT, String.valueOf(abandonedCount));
        // The total count uses the "no" key, the same key other methods use for a question count.
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, String.valueOf(totalCount));
        clickInfo.addArgs(LOG_PARAMS_ROOM_TYPE, roomType);
        QJReport.click(clickInfo);
    }

    /**
     * @param answerType personality/choice/character
     */
    public static void reportWebAnswerClickEvent(long jobID, String jobTitle, String answerType, String roomType) {
        // answerType is passed through unchanged, and no count keys are sent.
        ClickInfo clickInfo = new ClickInfo("click_interview_qustype_answer");
        addJobArgs(clickInfo, jobID, jobTitle);
        clickInfo.addArgs(LOG_PARAMS_ANSWER_TYPE, answerType);
        clickInfo.addArgs(LOG_PARAMS_ROOM_TYPE, roomType);
        QJReport.click(clickInfo);
    }

    public static void reportCodeAnswerClickEvent(long jobID, String jobTitle, int questionCount, String roomType) {
        // The coding variant fixes ans_type to "coding" and sends only the question count.
        ClickInfo clickInfo = new ClickInfo("click_interview_qustype_answer");
        addJobArgs(clickInfo, jobID, jobTitle);
        clickInfo.addArgs(LOG_PARAMS_ANSWER_TYPE, "coding");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_COUNT, String.valueOf(questionCount));
        clickInfo.addArgs(LOG_PARAMS_ROOM_TYPE, roomType);
        QJReport.click(clickInfo);
    }

    public static void reportCodeCopySuccessEvent(long jobID, String jobTitle, String url) {
        // Success and failure share the interview_coding_url custom event. Only success carries
        // the url, and is_fail holds "suc" or "fail".
        CustomInfo info = new CustomInfo("interview_coding_url");
        addJobArgs(info, jobID, jobTitle);
        info.addArgs(LOG_PARAMS_URL, url);
        info.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT, "suc");
        QJReport.custom(info);
    }

    public static void reportCodeCopyFailEvent(long jobID, String jobTitle) {
        CustomInfo info = new CustomInfo("interview_coding_url");
        addJobArgs(info, jobID, jobTitle);
        info.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT, "fail");
        QJReport.custom(info);
    }

    public static void reportAnswerChoiceQuestion(String interviewID, int questionSetID) {
        ClickInfo clickInfo = new ClickInfo("click_interview_qustype_choice");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        // questionSetID is converted to decimal text here, whereas reportAbandonQuestionFail
        // receives it already as a nullable string.
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, String.valueOf(questionSetID));
        QJReport.click(clickInfo);
    }

    public static void reportInterviewExpiredEvent(String interviewID, long jobID, String reason) {
        CustomInfo info = new CustomInfo("interview_expired");
        info.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        // jobID is written directly with String.valueOf rather than through addJobArgs, so a zero
        // id is sent as "0", not "null", and no job title is attached.
        info.addArgs(LOG_PARAMS_COMPANY_JOB_ID, String.valueOf(jobID));
        info.addArgs(LOG_PARAMS_ERROR_MSG, reason);
        QJReport.custom(info);
    }

    public static void reportDeviceLimited(String interviewID) {
        CustomInfo info = new CustomInfo("interview_device_limited");
        info.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        QJReport.custom(info);
    }

    public static void reportGetAnswerStatusFailEvent(long jobID, String jobTitle) {
        // Uses the shared error event id but, unlike reportErrorEvent, sends job arguments instead
        // of a reason.
        CustomInfo info = new CustomInfo(INFO_INTERVIEW_ERROR);
        info.addArgs(LOG_PARAMS_ERROR_TYPE, "answerStatus");
        addJobArgs(info, jobID, jobTitle);
        QJReport.custom(info);
    }

    public static void reportInterviewSyncError(String reason) {
        reportErrorEvent("startSyncInterview", reason);
    }

    public static void reportGenerateInterviewSucceed(@Nullable InterviewItemBean interview) {
        // These four wrappers choose one of two event ids, mock or real, and signal the outcome by
        // which of interview or reason they leave null.
        reportGenerateInterviewEvent("interview_mock_generate", interview, null);
    }

    public static void reportGenerateInterviewFailed(String reason) {
        reportGenerateInterviewEvent("interview_mock_generate", null, reason);
    }

    public static void reportGenerateRealInterviewSucceed(@Nullable InterviewItemBean interview) {
        reportGenerateInterviewEvent("interview_mock_generate_real", interview, null);
    }

    public static void reportGenerateRealInterviewFailed(String reason) {
        reportGenerateInterviewEvent("interview_mock_generate_real", null, reason);
    }

    /**
     * @param reason 为空表示生成成功
     */
    public static void reportGenerateInterviewEvent(String eventId, @Nullable InterviewItemBean interview, @Nullable String reason) {
        CustomInfo info = new CustomInfo(eventId);
        // The outcome depends on reason alone: null writes "suc", and any non-null reason, even an
        // empty one, writes "fail" plus the reason text. For example,
        // reportGenerateInterviewFailed("timeout") sends is_fail "fail", reason "timeout" and no
        // interview or job keys.
        info.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT, reason == null ? "suc" : "fail");
        // Interview and job keys are added only when an interview is given; addJobArgs then
        // tolerates a null company.
        if (interview != null) {
            info.addArgs(LOG_PARAMS_INTERVIEW_ID, String.valueOf(interview.interviewID));
            addJobArgs(info, interview.company);
        }
        if (reason != null) {
            info.addArgs(LOG_PARAMS_ERROR_MSG, reason);
        }
        QJReport.custom(info);
    }

    /**
     * 放弃作答提交成功
     *
     * @param questionType  题型
     * @param questionSetID 选择题题集id，其他题型为空
     */
    public static void reportAbandonQuestion(String interviewID, int questionType, @Nullable String questionSetID) {
        // Success is reported by calling the result method with a null reason, so success and
        // failure share one event and one argument layout.
        reportAbandonQuestionFail(interviewID, questionType, questionSetID, null);
    }

    /**
     * 放弃作答提交结果
     *
     * @param reason 为空表示提交成功
     */
    public static void reportAbandonQuestionFail(String interviewID, int questionType, @Nullable String questionSetID, @Nullable String reason) {
        CustomInfo info = new CustomInfo("interview_abandon_question");
        info.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        // questionType is sent as its decimal text under the answer type key.
        info.addArgs(LOG_PARAMS_ANSWER_TYPE, String.valueOf(questionType));
        // questionSetID is passed on as given, including null for question types without a set.
        info.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_ID, questionSetID);
        info.addArgs(LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT, reason == null ? "suc" : "fail");
        if (reason != null) {
            info.addArgs(LOG_PARAMS_ERROR_MSG, reason);
        }
        QJReport.custom(info);
    }
    // endregion

    // region 答题须知页

    public static void reportBrowserProtocol(String interviewID) {
        ClickInfo clickInfo = new ClickInfo("click_interview_notice_protocol");
        clickInfo.addArgs(LOG_PARAMS_INTERVIEW_ID, interviewID);
        QJReport.click(clickInfo);
    }

    public static void reportAgreeAnswerConfig(String roomType) {
        ClickInfo clickInfo = new ClickInfo("click_interview_notice_agree");
        // roomType is the only argument, and no interview id is attached.
        clickInfo.addArgs(LOG_PARAMS_ROOM_TYPE, roomType);
        QJReport.click(clickInfo);
    }
    // endregion

    public static void reportErrorEvent(String errorType, String reason) {
        // Shared builder for INFO_INTERVIEW_ERROR: error_type tells the callers apart, and reason
        // carries the caller's message unchanged.
        CustomInfo info = new CustomInfo(INFO_INTERVIEW_ERROR);
        info.addArgs(LOG_PARAMS_ERROR_TYPE, errorType);
        info.addArgs(LOG_PARAMS_ERROR_MSG, reason);
        QJReport.custom(info);
    }

    public static void reportJobDetailPageVideoClickEvent(long companyJobID, String companyJobTitle, String videoType, String videoDuration, String videoTitle) {
        ClickInfo clickInfo = new ClickInfo("click_jd_video");
        // videoType, videoDuration and videoTitle are passed through as strings. Job args follow
        // addJobArgs, so a non-positive companyJobID is sent as "null".
        addJobArgs(clickInfo, companyJobID, companyJobTitle);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_TYPE, videoType);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_DURATION, videoDuration);
        clickInfo.addArgs(LOG_PARAMS_COMPANY_VIDEO_TITLE, videoTitle);
        QJReport.click(clickInfo);
    }
}
