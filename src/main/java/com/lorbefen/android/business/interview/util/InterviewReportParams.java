/*
 * Defines the argument keys and one event id that InterviewReportManager writes into analytics
 * events; implementing this interface gives that class the constants unqualified. Several keys are
 * shared across unrelated events, e.g. "no" for any question count and "state" for both interview
 * status and category selection.
 */
package com.lorbefen.android.business.interview.util;

public interface InterviewReportParams {
    String LOG_PARAMS_BUTTON_TYPE = "btn_type";
    String LOG_PARAMS_COMPANY_VIDEO_DURATION = "time";
    String LOG_PARAMS_COMPANY_VIDEO_TITLE = "video_name";
    String LOG_PARAMS_COMPANY_VIDEO_TYPE = "type";
    String LOG_PARAMS_COMPANY_JOB_TITLE = "jdname";
    String LOG_PARAMS_COMPANY_JOB_ID = "jdno";
    String LOG_PARAMS_INTERVIEW_ID = "intview_id";
    String LOG_PARAMS_INTERVIEW_LIST = "rsm_list";
    String LOG_PARAMS_INTERVIEW_LIST_EXPOSED_COUNT = "rsm_count";
    String LOG_PARAMS_INTERVIEW_QUESTION_COUNT = "no";
    String LOG_PARAMS_INTERVIEW_QUESTION_ID = "question_id";
    String LOG_PARAMS_INTERVIEW_QUESTION_STATUS = "is_ans";
    String LOG_PARAMS_INTERVIEW_QUESTION_TIP = "word";
    String LOG_PARAMS_INTERVIEW_QUESTION_TYPE = "intview_type";
    String LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_FILE_COUNT = "upload_num";
    String LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_FILE_SIZE = "upload_size";
    /**
     * Holds "suc" or "fail" in every event that sets it.
     */
    String LOG_PARAMS_INTERVIEW_QUESTION_UPLOAD_RESULT = "is_fail";
    String LOG_PARAMS_INTERVIEW_STATUS = "state";
    String LOG_PARAMS_LIST_POSITION = "pos";
    String LOG_PARAMS_PAGE_FROM_CODE = "srccode";
    String LOG_PARAMS_POP_TYPE = "pop_type";
    String LOG_PARAMS_POP_CLICK_TYPE = "popclick_type";
    String LOG_PARAMS_ROOM_TYPE = "room_type";
    String LOG_PARAMS_ANSWERED_COUNT = "ans_no";
    String LOG_PARAMS_ABANDONED_COUNT = "abandon_no";
    String LOG_PARAMS_ANSWER_TYPE = "ans_type";
    String LOG_PARAMS_URL = "url";
    String LOG_PARAMS_RECORD_ID = "record_id";
    String LOG_PARAMS_ERROR_TYPE = "error_type";
    String LOG_PARAMS_ERROR_MSG = "reason";

    // 自定义事件
    String INFO_INTERVIEW_ERROR = "interview_net_error";
}
