/*
 * Integer codes for the states of the recording preparation page, which InterviewSubmitButton maps
 * to the bottom buttons it shows.
 */
package com.lorbefen.android.business.interview.ready.widget;

/**
 * 录制准备页面的几种状态定义
 *
 */

public interface InterviewReadyStatus {

    int STATUS_HAS_UNANSWERED_NO_ANSWERED_QUESTIONS     = 0;

    int STATUS_HAS_ALL_QUESTIONS                        = 1;

    int STATUS_HAS_ALL_QUESTIONS_ALLOWED_SUBMIT         = 2;

    int STATUS_HAS_ANSWERED_NO_UNANSWERED_QUESTIONS     = 3;
}
