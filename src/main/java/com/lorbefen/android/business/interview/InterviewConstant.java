/*
 * Builds the string keys for interview state, such as the time the user left an answer page or a
 * failed abandon-answer submission. The keys are scoped by interview id, question type and, for
 * the overloads that take it, a question set id.
 */
package com.lorbefen.android.business.interview;

public class InterviewConstant {
    public static final String INTERVIEW_ID = "INTERVIEW_ID";
    public static final String UPLOAD_TYPE = "UPLOAD_TYPE";
    public static final String LOCAL = "LOCAL";
    public static final String RECORD = "RECORD";

    public static final String INTERVIEW_PHOTO_SCREEN_BUNDLE = "INTERVIEW_PHOTO_SCREEN_BUNDLE";

    public static final int SHARE_POST = 1001;

    public static final String INTERVIEW_PRIVACY_TOAST = "INTERVIEW_PRIVACY_TOAST";
    public static final String PHOTO_QUIZ_TIP = "PHOTO_QUIZ_TIP";

    public static final String INTERVIEW_PHOTO_QUIZ_MODEL = "INTERVIEW_PHOTO_QUIZ_MODEL";
    public static final String INTERVIEW_PHOTO_ANSWER_MARK_MODEL = "INTERVIEW_PHOTO_ANSWER_MARK_MODEL" ;
    public static final String READ_QUIZ_LIMIT = "READ_QUIZ_LIMIT";
    /**
     * 离开答题页的时间戳，参数：面试id、题型
     */
    public static final String QUIT_STAMP = "QUIT_STAMP%1s_%2s";
    /**
     * 放弃作答提交失败标记，参数：面试id、题型
     */
    public static final String ABANDON_FAIL = "ABANDON_FAIL%1s_%2s";

    /**
     * The key has no set suffix, for example ("42", 10) formats to "ABANDON_FAIL42_10".
     */
    public static String getAbandonFailKey(String interviewId, int questionType) {
        return String.format(ABANDON_FAIL, interviewId, questionType);
    }

    /**
     * @param questionSetId 选择题题集id
     */
    public static String getAbandonFailKey(String interviewId, int questionType, int questionSetId) {
        // Appends the set id to the base key, for example ("42", 10, 7) gives
        // "ABANDON_FAIL42_10_7", so each question set gets its own key.
        return getAbandonFailKey(interviewId, questionType) + "_" + questionSetId;
    }

    /**
     * @param questionSetId 选择题题集id
     */
    public static String getQuitStampKey(String interviewId, int questionType, int questionSetId) {
        // Same shape as the three-argument abandon key, for example ("42", 10, 7) gives
        // "QUIT_STAMP42_10_7".
        return String.format(QUIT_STAMP, interviewId, questionType) + "_" + questionSetId;
    }
}
