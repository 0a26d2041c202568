/*
 * Holds the keys and integer codes shared by feedback screens: question types that pick a card, a
 * message code for the text card, and source and status codes.
 */
package com.lorbefen.android.business.interview.feedback.data;

public interface FeedbackConstant {
    String KEY_INTERVIEW_ID = "interviewId";

    String KEY_SOURCE = "source";

    @interface FeedbackQuestionType {
        int RATING = 1;
        int SELECT = 2;
        int TEXT = 3;
    }

    @interface FeedbackMessage {
        int MSG_ADD_EDIT_TO_ROOT = -1;
    }

    /**
     * 1-求职 2-通知
     */
    @interface FeedbackSource {
        int SOURCE_INTERVIEW = 1;
        int SOURCE_NOTICE = 2;
    }

    @interface FeedbackStatus {
        int NO = 0;
        int YES = 1;
    }
}
