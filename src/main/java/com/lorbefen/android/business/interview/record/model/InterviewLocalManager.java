/*
 * Stores an interview's question data as JSON in a file named allQuestion.data inside that
 * interview's data path, and reads it back. saveAllQuestions and getAllQuestions hand the file
 * work to QJExecutor. The load side then posts the parsed result through QJMainThreadExecutor to
 * the listener. hadInterviewDraftByID checks the same file path to tell whether a draft exists.
 */
package com.lorbefen.android.business.interview.record.model;

import com.google.gson.reflect.TypeToken;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.PathUtil;

public class InterviewLocalManager {

    public static void writeAllQuestions(InterviewQuestionBean.InterviewQuestionData data, String interviewId) {
        // Any serialization or write exception is only printed, so the caller gets no signal that
        // saving failed.
        try {
            String json = GsonUtil.ObjectToString(data);
            FileUtils.saveToFile(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAllQuestions(final String interviewId, OnGetQuestionListener onGetQuestionListener) {
        // Reading and parsing have no catch here, so an exception they throw leaves this method
        // before the listener is notified.
        String jsonData = FileUtils.readFromFile(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data");
        // The anonymous TypeToken subclass keeps the full generic type, so Gson knows to build
        // InterviewQuestionData.
        InterviewQuestionBean.InterviewQuestionData questionData = GsonUtil.StringToType(jsonData, new TypeToken<InterviewQuestionBean.InterviewQuestionData>() {
        }.getType());
        QJMainThreadExecutor.post(new QJRunnable(() -> notifyResult(onGetQuestionListener, questionData) ,""));
    }

    public static void notifyResult(OnGetQuestionListener onGetQuestionListener, InterviewQuestionBean.InterviewQuestionData questionData) {
        // With a null listener the loaded data is dropped.
        if (onGetQuestionListener != null) {
            onGetQuestionListener.onGetResult(questionData);
        }
    }

    public static void saveAllQuestions(final String interviewId, final InterviewQuestionBean.InterviewQuestionData interviewData) {
        // The save runs later through QJExecutor, so this method can return before the file is
        // written.
        QJExecutor.execute(() -> writeAllQuestions(interviewData, interviewId), "InterviewLocalManager:saveAllQuestions");
    }


    /**
     * 获取问题草稿
     */
    public static void getAllQuestions(String interviewId, OnGetQuestionListener onGetQuestionListener) {
        QJExecutor.execute(()-> loadAllQuestions(interviewId, onGetQuestionListener) , "InterviewLocalManager:getAllQuestions");
    }

    public interface OnGetQuestionListener {
        void onGetResult(InterviewQuestionBean.InterviewQuestionData data);
    }

    /**
     * 草稿是否存在
     *
     * @param interviewId 草稿 id
     */
    public static boolean hadInterviewDraftByID(String interviewId) {
        // This checks only that the file exists, not that its contents parse.
        return FileUtils.exists(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data");
    }
}
