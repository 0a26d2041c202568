/*
 * Keeps one interview's question dataset in three tiers: the memory cache in InterviewDataCache, a
 * JSON file named allQuestion.data in that interview's data folder, and a GET list request used by
 * initData. Reads check the cache first, then read the file on a QJExecutor worker and post the
 * result to the main thread; only initData goes on to the network when both are empty. Every
 * update edits the dataset object in place, stores it back in the cache, and queues a write of the
 * whole object to the file on a worker thread. Most operations go through getQuestionData, which
 * works on the interview id that updateJobInfo last stored in InterviewDataCache. The current
 * question type also lives in that cache and decides which list is edited or delivered.
 */
package com.lorbefen.android.business.interview.data;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionAttachment;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.base.model.response.QuizListStatusBeanData;
import com.lorbefen.android.business.base.model.response.interview.question.ChoiceQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.InterviewConstant;
import com.lorbefen.android.business.interview.record.model.AnswerMarkModel;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 面试题数据：内存缓存，本地 json 文件，以及接口获取的题目列表。
 */
public class InterviewDataCenter {
    /**
     * 模拟面试落地页地址
     */
    public String landingUrl;

    /**
     * Receives the result of loadLocalDataAsync on the main thread; a null argument means the file
     * was missing or blank.
     */
    public interface GetLocalDataListener {
        void onResult(InterviewQuestionBean.InterviewQuestionData localData);
    }

    /**
     * Reports the empty case by passing null, so every local-data callback must treat null as
     * "nothing stored"; a null callback is ignored.
     */
    public static void notifyLocalDataEmpty(GetLocalDataListener callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public static void notifyLocalData(GetLocalDataListener callback,
                                       InterviewQuestionBean.InterviewQuestionData interviewQuestionData) {
        if (callback != null) {
            callback.onResult(interviewQuestionData);
        }
    }

    /**
     * Serializes the whole dataset to JSON and overwrites the interview's data file. In this class
     * it is reached only through saveAllQuestionsAsync, so it runs on an executor thread. If
     * serializing or saving throws, the stack trace is printed and the listener is never called.
     */
    public static void writeDataToFile(InterviewQuestionBean.InterviewQuestionData interviewQuestionData,
                                       String interviewId, SaveQuestionListener listener) {
        try {
            String allQuestionsJson = GsonUtil.ObjectToString(interviewQuestionData);
            // This file name must stay identical to the one loadLocalData reads, or saved data is
            // never found again.
            FileUtils.saveToFile(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data", allQuestionsJson);
            if (listener != null) {
                // Posting moves the completion listener off the worker thread that performed the
                // write.
                QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> listener.onResult(), "saveDataToLocal"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker started by loadLocalDataAsync; both reading and JSON parsing happen
     * there, and only the result is posted to the main thread.
     */
    private void loadLocalData(String interviewId, GetLocalDataListener callback) {
        String interviewDataJson = FileUtils.readFromFile(PathUtil.getInterviewDataPath(interviewId)
                + "allQuestion.data");
        // A missing or blank file yields null, which handleInitData turns into a network request
        // and which cacheAndDeliverData drops.
        if (FP.empty(interviewDataJson)) {
            //本地没有数据
            QJMainThreadExecutor.post(new QJRunnable(() -> notifyLocalDataEmpty(callback), "InterviewDataCenter:getLocalData"));
            return;
        }
        InterviewQuestionBean.InterviewQuestionData data = GsonUtil.StringToType(interviewDataJson,
                new TypeToken<InterviewQuestionBean.InterviewQuestionData>() {
                }.getType());
        QJMainThreadExecutor.post(new QJRunnable(() -> notifyLocalData(callback, data), "InterviewDataCenter:getLocalData"));
    }

    /**
     * Returns at once and the callback fires later on the main thread, so code after this call
     * must not assume the data is loaded.
     */
    public final void loadLocalDataAsync(String interviewId, GetLocalDataListener callback) {
        QJExecutor.execute(() -> loadLocalData(interviewId, callback), "InterviewDataCenter:getLocalData");
    }

    /**
     * 获取当前题型对应的题目集合
     */
    public InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle getCurrentStyle(
            InterviewQuestionBean.InterviewQuestionData interviewQuestionData) {
        // Uses the current type in InterviewDataCache: 2 selects the video list, 3 the whiteboard
        // list, and any other type returns null.
        int questionType = getQuestionType();
        if (questionType == 2) {
            return interviewQuestionData.videoStyleQuestion;
        } else if (questionType == 3) {
            return interviewQuestionData.whiteboardStyleQuestion;
        }
        return null;
    }


    /**
     * Description: 获取面试题所有数据，如果内存中没有,就从本地读取.
     */
    public void getQuestionData(final GetQuestionDataListener callback) {
        // Uses the interview id last stored in InterviewDataCache, so calls made before
        // updateJobInfo act on whatever id it held then.
        String interviewId = InterviewDataCache.getCurrentInterviewId();
        InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
        // A cache hit calls back synchronously on the caller's thread, while a miss calls back
        // later on the main thread, so callers must handle either timing.
        if (data != null) {
            if (callback != null) {
                callback.onResult(data);
            }
        } else {
            // Loaded data is cached before delivery, so the next call takes the synchronous path.
            loadLocalDataAsync(interviewId, (localData) -> cacheAndDeliverData(interviewId, callback, localData));
        }
    }

    /**
     * When the file had no data the callback is not invoked. Operations built on getQuestionData
     * therefore produce no callback for an interview that has neither cached nor saved data.
     */
    public static void cacheAndDeliverData(String interviewId, GetQuestionDataListener callback,
                                           InterviewQuestionBean.InterviewQuestionData interviewQuestionData) {
        //返回解析后的数据
        if (interviewQuestionData != null) {
            InterviewDataCache.saveDataCache(interviewId, interviewQuestionData);
            if (callback != null) {
                callback.onResult(interviewQuestionData);
            }
        }
    }

    /**
     * Outcome of initData. onSuccess gets the cached, file or network dataset. onFailure gets the
     * HTTP exception's message and code, or the response's own message and code when the body
     * lacks question data.
     */
    public interface InitDataListener {
        void onSuccess(InterviewQuestionBean.InterviewQuestionData data);

        void onFailure(String msg, int code);
    }

    /**
     * Description:判断题型是否全部提交
     */
    public void isAllQuestionCommitted(QuestionCommittedListener callback) {
        getQuestionData((data) -> deliverAllCommitted(callback, data));
    }

    /**
     * Null data reports false. Otherwise the result starts as true, and any list entry or counted
     * section whose status is not COMMIT flips it to false; empty lists and sections with
     * questionCount 0 are skipped. Example: three committed video questions, no whiteboard list
     * and a coding section with count 0 give true, while one video question still at ANSWERED
     * gives false.
     */
    public static void deliverAllCommitted(QuestionCommittedListener callback,
                                           InterviewQuestionBean.InterviewQuestionData data) {
        boolean allCommitted = false;
        if (data != null) {
            allCommitted = true;
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                    if (question.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                        allCommitted = false;
                        break;
                    }
                }
            }

            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                    if (question.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                        allCommitted = false;
                        break;
                    }
                }
            }
            // The coding, personality and character sections each hold a single status for the
            // whole section rather than per-question states, so only that one field is checked.
            if (data.codingStyleQuestion != null && data.codingStyleQuestion.questionCount != 0) {
                if (data.codingStyleQuestion.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                    allCommitted = false;
                }
            }
            if (data.personalityStyleQuestion != null && data.personalityStyleQuestion.questionCount != 0) {
                if (data.personalityStyleQuestion.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                    allCommitted = false;
                }
            }
            if (data.characterStyleQuestion != null && data.characterStyleQuestion.questionCount != 0) {
                if (data.characterStyleQuestion.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                    allCommitted = false;
                }
            }
        }

        if (callback != null) {
            callback.onResult(allCommitted);
        }
    }

    public interface QuestionCommittedListener {
        void onResult(boolean isAllCommit);
    }

    public void updateQuestionCommitStatus(int questionType) {
        getQuestionData((data) -> applyCommitStatus(questionType, data));
    }

    /**
     * Marks every question in the video list (type 2) or the whiteboard list (type 3) as COMMIT.
     * Any other type changes nothing, but the data is still cached and saved.
     */
    private void applyCommitStatus(int questionType, InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            if (questionType == 2) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
                if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                        question.questionStatus = QuestionStatus.COMMIT.getStatus();
                    }
                }
            } else if (questionType == 3) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
                if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                        question.questionStatus = QuestionStatus.COMMIT.getStatus();
                    }
                }
            }
            // The edits above are made in place, so any code holding this same object already sees
            // them; saveQuestionData then re-stores it in the cache and queues the file write.
            saveQuestionData(data);
        }
    }

    /**
     * Description: 根据id,获取数据中的question.
     */
    public void getQuestionInData(final int questionId, GetQuestionListener listener) {
        getQuestionData((data) -> deliverQuestionById(questionId, listener, data));
    }

    /**
     * Scans the video list and then the whiteboard list independently and stops at the first match
     * in each. An id present in both lists is delivered twice, and an id found in neither produces
     * no callback.
     */
    public static void deliverQuestionById(int questionId, GetQuestionListener listener,
                                           InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                    if (question.questionID == questionId) {
                        if (listener != null) {
                            listener.onResult(question);
                        }
                        break;
                    }
                }
            }
        }

        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                    if (question.questionID == questionId) {
                        if (listener != null) {
                            listener.onResult(question);
                        }
                        break;
                    }
                }
            }
        }
    }

    public interface GetQuestionListener {
        void onResult(InterviewQuestionBean.InterviewQuestionData.Question question);
    }

    /**
     * Description:获取Question的附件信息
     */
    public void getQuestionAttachment(final int questionId, GetAttachmentListener listener) {
        getQuestionData((data) -> deliverAttachments(questionId, listener, data));
    }

    /**
     * Unlike deliverQuestionById, this always calls the listener. It passes null when the id is
     * not found, or the found question's attachment field as it is, which may be null.
     */
    private void deliverAttachments(int questionId, GetAttachmentListener listener,
                                    InterviewQuestionBean.InterviewQuestionData data) {
        List<QuestionAttachment> attachments = findQuestionAttachments(questionId, data);
        if (listener != null) {
            listener.onResult(attachments);
        }
    }

    public interface GetAttachmentListener {
        void onResult(List<QuestionAttachment> pdfs);
    }

    /**
     * From getQuestionData this never receives null; from getQuestionDataOrLoad it can.
     */
    public interface GetQuestionDataListener {
        void onResult(InterviewQuestionBean.InterviewQuestionData data);
    }

    /**
     * Called on the main thread after the dataset file has been written; it is not called when the
     * write throws.
     */
    public interface SaveQuestionListener {
        void onResult();
    }

    public void updateQuestionLocalPath(final int questionId, final String localAnswerPath, GetQuestionListListener listener) {
        getQuestionData((data) -> applyLocalAnswer(questionId, localAnswerPath, listener, data));
    }

    /**
     * Receives the whole dataset, the mark model of the delivered list, and that list split by
     * filterAnswered and filterUnanswered.
     */
    public interface GetQuestionListListener {
        void onResult(InterviewQuestionBean.InterviewQuestionData data,
                      AnswerMarkModel answerMarkModel,
                      List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList,
                      List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredList);
    }

    /**
     * Description:记录题目的本地答案视频地址，保存后回调当前题型的题目列表。
     */
    private void applyLocalAnswer(int questionId, String localAnswerPath, GetQuestionListListener listener,
                                  InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle style = getCurrentStyle(data);
            // The local record goes into the mark model of the list chosen by the current question
            // type, which is the same type used for the list callback at the end.
            style.answerMarkModel.newLocalRecord(questionId);

            // Both lists are scanned without an early exit, so every entry with this id in either
            // list gets LOCAL as its source, ANSWERED as its status, and the new path.
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                    if (question.questionID == questionId) {
                        question.sourceType = "LOCAL";
                        question.questionStatus = QuestionStatus.ANSWERED.getStatus();
                        // An existing answerMedia keeps its other fields and only gains the local
                        // path. Otherwise a new Media holding just the path is attached, which is
                        // enough for filterAnswered to count the question.
                        if (question.answerMedia != null) {
                            question.answerMedia.mediaLocalPath = localAnswerPath;
                        } else {
                            Media media = new Media();
                            media.mediaLocalPath = localAnswerPath;
                            question.answerMedia = media;
                        }
                    }
                }
            }

            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                    if (question.questionID == questionId) {
                        question.sourceType = "LOCAL";
                        question.questionStatus = QuestionStatus.ANSWERED.getStatus();
                        if (question.answerMedia != null) {
                            question.answerMedia.mediaLocalPath = localAnswerPath;
                        } else {
                            Media media = new Media();
                            media.mediaLocalPath = localAnswerPath;
                            question.answerMedia = media;
                        }
                    }
                }
            }
            // The cache is refreshed and the file write queued before the listener runs, so the
            // listener sees the updated lists while the write may still be in progress.
            InterviewDataCache.saveDataCache(data.interviewID, data);
            saveDataAsync(data.interviewID, data);
            notifyQuestionListByType(InterviewDataCache.getCurrentQuestionType(), data, listener);
        }
    }

    /**
     * Splits the chosen type's list with filterAnswered and filterUnanswered and hands both to the
     * listener, together with that list's mark model. Types other than 2 and 3 produce no
     * callback. The list for the chosen type must be non-null here.
     */
    public final void notifyQuestionListByType(int questionType,
                                               InterviewQuestionBean.InterviewQuestionData data,
                                               GetQuestionListListener listener) {
        if (questionType == 2) {
            List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList =
                    filterAnswered(data.videoStyleQuestion.questions);
            List<InterviewQuestionBean.InterviewQuestionData.Question> unanswerList =
                    filterUnanswered(data.videoStyleQuestion.questions);
            if (listener != null) {
                listener.onResult(data, data.videoStyleQuestion.answerMarkModel, answeredList, unanswerList);
            }
        } else if (questionType == 3) {
            List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList =
                    filterAnswered(data.whiteboardStyleQuestion.questions);
            List<InterviewQuestionBean.InterviewQuestionData.Question> unanswerList =
                    filterUnanswered(data.whiteboardStyleQuestion.questions);
            if (listener != null) {
                listener.onResult(data, data.whiteboardStyleQuestion.answerMarkModel, answeredList, unanswerList);
            }
        }
    }

    /**
     * A save with no completion callback that does not touch the cache, so every caller stores the
     * object in InterviewDataCache itself before calling this.
     */
    public final void saveDataAsync(final String interviewId,
                                    final InterviewQuestionBean.InterviewQuestionData interviewData) {
        saveAllQuestionsAsync(interviewId, interviewData, null);
    }

    public final void saveAllQuestionsAsync(String interviewId,
                                            InterviewQuestionBean.InterviewQuestionData data,
                                            SaveQuestionListener listener) {
        QJExecutor.execute(() -> writeDataToFile(data, interviewId, listener), "InterviewDataCenter:saveAllQuestions");
    }

    public void getQuestionProgress(String interviewId, GetQuestionProgressListener listener) {
        // Takes an explicit interview id instead of the current one, so progress can be read for
        // any interview that has cached or saved data.
        getQuestionDataOrLoad(interviewId, (data) -> deliverQuestionProgress(listener, data));
    }

    /**
     * Description: 获取指定面试的数据，如果内存中没有,就从本地读取.
     */
    public final void getQuestionDataOrLoad(String interviewId, GetQuestionDataListener callback) {
        // Unlike getQuestionData, this does not cache what it loads from the file, and it still
        // calls back with null when nothing is stored.
        InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
        if (data != null) {
            if (callback != null) {
                callback.onResult(data);
            }
        } else {
            loadLocalDataAsync(interviewId, (localData) -> deliverQuestionData(callback, localData));
        }
    }

    public static void deliverQuestionData(GetQuestionDataListener callback,
                                           InterviewQuestionBean.InterviewQuestionData data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * The video and whiteboard lists count per question through filterAnswered. Each section adds
     * its whole questionCount to the total, and to answered only when committed. Example: 3 video
     * questions with 2 local answers, a committed coding section of 2 and an uncommitted
     * personality section of 5 give answered 4 of total 10. Null data reports 0 of 0.
     */
    private void deliverQuestionProgress(GetQuestionProgressListener listener, InterviewQuestionBean.InterviewQuestionData data) {
        int totalCount = 0;
        int answeredCount = 0;
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                totalCount += videoQuestion.questions.size();
                answeredCount += filterAnswered(videoQuestion.questions).size();
            }

            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                totalCount += whiteboardQuestion.questions.size();
                answeredCount += filterAnswered(whiteboardQuestion.questions).size();
            }

            InterviewQuestionBean.InterviewQuestionData.CodingStyle codingStyle = data.codingStyleQuestion;
            if (codingStyle != null && codingStyle.questionCount > 0) {
                totalCount += codingStyle.questionCount;
                if (codingStyle.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                    answeredCount += data.codingStyleQuestion.questionCount;
                }
            }

            InterviewQuestionBean.QuestionnaireStyle personalityStyleQuestion = data.personalityStyleQuestion;
            if (personalityStyleQuestion != null && personalityStyleQuestion.questionCount > 0) {
                totalCount += personalityStyleQuestion.questionCount;
                if (personalityStyleQuestion.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                    answeredCount += data.personalityStyleQuestion.questionCount;
                }
            }
            InterviewQuestionBean.QuestionnaireStyle characterStyleQuestion = data.characterStyleQuestion;
            if (characterStyleQuestion != null && characterStyleQuestion.questionCount > 0) {
                totalCount += characterStyleQuestion.questionCount;
                if (characterStyleQuestion.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                    answeredCount += data.characterStyleQuestion.questionCount;
                }
            }
        }

        if (listener != null) {
            listener.onResult(answeredCount, totalCount);
        }
    }

    /**
     * A question counts as answered when its answer media has a non-empty local path or its status
     * is COMMIT. The result is always a new list; null or empty input gives an empty one.
     */
    public final List<InterviewQuestionBean.InterviewQuestionData.Question> filterAnswered(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList = new ArrayList<>();
        if (!FP.empty(questionList)) {
            for (InterviewQuestionBean.InterviewQuestionData.Question question : questionList) {
                if ((question.answerMedia != null && !FP.empty(question.answerMedia.mediaLocalPath))
                        || question.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                    answeredList.add(question);
                }
            }
        }
        return answeredList;
    }

    /**
     * Only questions with a local answer path are excluded. A committed question without a local
     * path therefore appears here as well as in filterAnswered's result.
     */
    public final List<InterviewQuestionBean.InterviewQuestionData.Question> filterUnanswered(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredList = new ArrayList<>();
        if (!FP.empty(questionList)) {
            for (InterviewQuestionBean.InterviewQuestionData.Question question : questionList) {
                if ((question.answerMedia != null && !FP.empty(question.answerMedia.mediaLocalPath))) {
                    //已作答
                    continue;
                }
                unansweredList.add(question);
            }
        }
        return unansweredList;
    }

    public String getCurrentInterviewId() {
        return InterviewDataCache.getCurrentInterviewId();
    }

    /**
     * 已作答(有本地答案或已提交)且未放弃的题目
     */
    public List<InterviewQuestionBean.InterviewQuestionData.Question> getAnsweredVideoList(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList = new ArrayList<>();
        // filterAnswered handles null input, so a null list yields an empty result here rather
        // than an exception.
        for (InterviewQuestionBean.InterviewQuestionData.Question question : filterAnswered(questionList)) {
            if (question.questionStatus != QuestionStatus.ABANDON.getStatus()) {
                answeredList.add(question);
            }
        }
        return answeredList;
    }

    /**
     * 未作答且未放弃的题目
     */
    public List<InterviewQuestionBean.InterviewQuestionData.Question> getUnAnsweredVideoList(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredList = new ArrayList<>();
        // COMMIT is excluded explicitly because filterUnanswered keeps committed questions that
        // have no local path.
        for (InterviewQuestionBean.InterviewQuestionData.Question question : filterUnanswered(questionList)) {
            if (question.questionStatus != QuestionStatus.ABANDON.getStatus()
                    && question.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                unansweredList.add(question);
            }
        }
        return unansweredList;
    }

    /**
     * 已放弃的题目
     */
    public List<InterviewQuestionBean.InterviewQuestionData.Question> getAbandonedVideoList(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> abandonedList = new ArrayList<>();
        if (!FP.empty(questionList)) {
            for (InterviewQuestionBean.InterviewQuestionData.Question question : questionList) {
                if (question.questionStatus == QuestionStatus.ABANDON.getStatus()) {
                    abandonedList.add(question);
                }
            }
        }
        return abandonedList;
    }

    /**
     * 视频题/白板题是否超时：面试截止时间已过仍未作答的题目视为放弃，并提交放弃
     *
     * @return 本次是否有题目超时被放弃
     */
    public boolean checkQuestionTimeOut(int questionType, InterviewQuestionBean.InterviewQuestionData data,
                                        List<InterviewQuestionBean.InterviewQuestionData.Question> unAnsweredList,
                                        List<InterviewQuestionBean.InterviewQuestionData.Question> abandonedList) {
        // Nothing happens unless there are unanswered questions and a positive deadline that,
        // converted by TimeUtils.toMillis, is at or before now. Example: for a deadline D, a call
        // one millisecond before D returns false, and a call at D abandons.
        if (data == null || FP.empty(unAnsweredList) || data.interviewDeadline <= 0
                || System.currentTimeMillis() < TimeUtils.toMillis(data.interviewDeadline)) {
            return false;
        }
        // Edits the caller's lists in place: each unanswered question is set to ABANDON and added
        // to abandonedList, then unAnsweredList is emptied, so the caller can keep using the same
        // lists without rebuilding them.
        for (InterviewQuestionBean.InterviewQuestionData.Question question : unAnsweredList) {
            question.questionStatus = QuestionStatus.ABANDON.getStatus();
            abandonedList.add(question);
        }
        unAnsweredList.clear();
        // Saving before the commit call means the abandoned state is already cached and queued for
        // the file when AbandonCommitHelper runs.
        saveQuestionData(data);
        AbandonCommitHelper.commitAbandonVideo(this, questionType);
        return true;
    }

    /**
     * 选择题是否超时：不允许重复作答时，离开答题页超过答题时长仍未提交，视为放弃，并提交放弃
     *
     * @return 本次是否超时被放弃
     */
    public boolean checkChoiceTimeOut(InterviewQuestionBean.InterviewQuestionData data, ChoiceQuestionBean choice, boolean allowMultiAnswer) {
        // Applies only when repeat answering is not allowed and the choice is neither committed
        // nor already abandoned.
        if (data == null || choice == null || allowMultiAnswer
                || choice.questionStatus == QuestionStatus.COMMIT.getStatus()
                || choice.questionStatus == QuestionStatus.ABANDON.getStatus()) {
            return false;
        }
        String quitStampKey = InterviewConstant.getQuitStampKey(data.interviewID, 6, choice.questionId);
        // A missing stamp reads as 0, and any value of 0 or below counts as no timeout.
        long quitStamp = PreferencesUtils.getLong(quitStampKey, 0L);
        // The 1000L makes the product a long, so large durations do not overflow int. Example:
        // with answerDurationSeconds 90, a stamp taken 100 s ago gives 100000 ≥ 90000 and times
        // out, while one taken 80 s ago returns false.
        if (quitStamp <= 0 || System.currentTimeMillis() - quitStamp < choice.answerDurationSeconds * 1000L) {
            return false;
        }
        // The stamp is removed first so a later check cannot abandon the same choice again. The
        // status change is made only on the passed choice object, not on data.
        PreferencesUtils.remove(quitStampKey);
        choice.questionStatus = QuestionStatus.ABANDON.getStatus();
        AbandonCommitHelper.commitAbandonChoice(this, data.interviewID, choice.questionId);
        return true;
    }

    /**
     * Blanks the interview and company ids in RunTime; the current interview id held in
     * InterviewDataCache is left unchanged.
     */
    public void clearJobInfo() {
        RunTime.getInstance().put("gInterviewId", "");
        RunTime.getInstance().put("gCompanyId", "");
    }

    /**
     * Sets the current interview id used by getQuestionData. If a dataset is cached, it copies the
     * job fields into it and saves it; without one, only the ids change and nothing is loaded from
     * the file. It then publishes both ids to RunTime under the keys that clearJobInfo blanks.
     */
    public void updateJobInfo(String interviewId, long interviewJobId, String interviewJobTitle, String companyId) {
        InterviewDataCache.setCurrentInterviewId(interviewId);
        InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
        if (data != null) {
            data.interviewID = interviewId;
            data.interviewJobID = interviewJobId;
            data.interviewJobTitle = interviewJobTitle;
            data.companyID = companyId;

            InterviewDataCache.saveDataCache(interviewId, data);
            saveDataAsync(interviewId, data);
        }

        RunTime.getInstance().put("gInterviewId", interviewId);
        RunTime.getInstance().put("gCompanyId", companyId);
    }


    public void getQuestionList(GetQuestionListListener listener) {
        // The type is read before the possibly asynchronous load, so the list type is fixed at
        // call time even if the current type changes during a file read.
        int questionType = InterviewDataCache.getCurrentQuestionType();
        getQuestionData((data) -> deliverQuestionList(questionType, listener, data));
    }

    private void deliverQuestionList(int questionType, GetQuestionListListener listener,
                                     InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            notifyQuestionListByType(questionType, data, listener);
        }
    }

    /**
     * @param interviewId     面试id
     * @param forceRefresh    是否强制刷新
     * @param interviewSource 面试来源
     * @param landingUrl      模拟面试落地页地址
     * @param callback        监听
     */
    public void initData(String interviewId, boolean forceRefresh, int interviewSource, String landingUrl, InitDataListener callback) {
        // landingUrl is stored on every call, whichever path follows.
        this.landingUrl = landingUrl;
        // The preference flag defaults to true and is set to false on first use, so a forced
        // refresh takes effect only once per interview id and source. Example: the first
        // initData(id, true, 1, …) drops the cache and refetches, while a second identical call
        // reads the cache like a normal call.
        if (forceRefresh && PreferencesUtils.getBoolean("key_sp_reject_refresh_" + interviewId + "_" + interviewSource, true)) {
            PreferencesUtils.putBoolean("key_sp_reject_refresh_" + interviewId + "_" + interviewSource, false);
            // The cached dataset is dropped and the interview's folder deleted on a worker thread,
            // so the refetched list is not mixed with earlier local data.
            InterviewDataCache.removeDataCache(interviewId);
            QJExecutor.execute(new QJRunnable(() -> deleteInterviewFiles(interviewId), "initData: deleteFilePath"));
            fetchQuestionList(interviewId, callback);
        } else {
            // Without a forced refresh, the order is memory, then the file, then the network
            // through handleInitData.
            InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
            if (data != null) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                loadLocalDataAsync(interviewId, (localData) -> handleInitData(interviewId, callback, localData));
            }
        }
    }

    public static void deleteInterviewFiles(String interviewId) {
        FileUtils.deleteFilePath(PathUtil.getInterviewPathById(interviewId));
    }

    /**
     * File data is cached before onSuccess so later calls skip the disk; null from the file leads
     * to the network request.
     */
    private void handleInitData(String interviewId, InitDataListener callback,
                                InterviewQuestionBean.InterviewQuestionData localData) {
        if (localData != null) {
            InterviewDataCache.saveDataCache(interviewId, localData);
            if (callback != null) {
                callback.onSuccess(localData);
            }
        } else {
            //接口获取
            fetchQuestionList(interviewId, callback);
        }
    }

    /**
     * Sends a GET with interviewId as its parameter and parses the body into
     * InterviewQuestionBean. Success goes to handleRemoteData and failure goes to notifyFailure.
     */
    public final void fetchQuestionList(String interviewId, InitDataListener callback) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v3/interview/exam/list")
                .param("interviewId", interviewId)
                .entityType(InterviewQuestionBean.class)
                .success((ISuccess<InterviewQuestionBean>) data -> handleRemoteData(interviewId, callback, data))
                .failure((exception) -> notifyFailure(callback, exception))
                .build().request();
    }

    /**
     * The exception must be non-null, because its message and code are read directly.
     */
    public static void notifyFailure(InitDataListener callback, QJHttpException exception) {
        if (callback != null) {
            callback.onFailure(exception.getMessage(), exception.getCode());
        }
    }

    /**
     * A response without question data counts as a failure and reports its own message and code; a
     * null response reports null and 0.
     */
    private void handleRemoteData(String interviewId, InitDataListener callback, InterviewQuestionBean data) {
        if (data != null && data.interviewQuestionData != null) {
            InterviewQuestionBean.InterviewQuestionData questionData = data.interviewQuestionData;
            // The data is stamped with InterviewDataCache's model version before caching and
            // saving, so the version travels with both the cached object and the written file.
            questionData.interviewModelVersion = InterviewDataCache.INTERVIEW_MODEL_VERSION;
            InterviewDataCache.saveDataCache(interviewId, questionData);

            saveDataAsync(interviewId, data.interviewQuestionData);
            if (callback != null) {
                callback.onSuccess(data.interviewQuestionData);
            }
        } else if (callback != null) {
            callback.onFailure(data != null ? data.message : null, data != null ? data.code : 0);
        }
    }

    /**
     * Description:用传入的题目替换数据中相同id的题目
     */
    public void updateQuestionInData(InterviewQuestionBean.InterviewQuestionData.Question newQuestion) {
        getQuestionData((data) -> replaceQuestion(newQuestion, data));
    }

    /**
     * Types 2 and 4 go to the video list and type 3 to the whiteboard list. A question whose id is
     * not already in its list is dropped rather than appended, but the data is still cached and
     * saved.
     */
    private void replaceQuestion(InterviewQuestionBean.InterviewQuestionData.Question newQuestion,
                                 InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            if (newQuestion.questionType == 2 || newQuestion.questionType == 4) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
                if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                    int index = indexOfQuestion(newQuestion.questionID, videoQuestion.questions);
                    if (index != -1) {
                        videoQuestion.questions.set(index, newQuestion);
                    }
                }
            }

            if (newQuestion.questionType == 3) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
                if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                    int index = indexOfQuestion(newQuestion.questionID, whiteboardQuestion.questions);
                    if (index != -1) {
                        whiteboardQuestion.questions.set(index, newQuestion);
                    }
                }
            }

            InterviewDataCache.saveDataCache(data.interviewID, data);
            saveDataAsync(data.interviewID, data);
        }
    }

    /**
     * Keeps the last entry with the id, then asks List.indexOf for its position, which compares
     * with equals. Returns -1 when nothing matches; the list must not be null.
     */
    public final int indexOfQuestion(int questionId, List<InterviewQuestionBean.InterviewQuestionData.Question> questionList) {
        int result = -1;
        InterviewQuestionBean.InterviewQuestionData.Question targetQuestion = null;
        for (InterviewQuestionBean.InterviewQuestionData.Question question : questionList) {
            if (question.questionID == questionId) {
                targetQuestion = question;
            }
        }
        if (targetQuestion != null) {
            result = questionList.indexOf(targetQuestion);
        }
        return result;
    }

    public void updateLocalVideoPath(final long mediaId, @NonNull final String mediaLocalPath) {
        getQuestionData((data) -> applyMediaLocalPath(mediaId, mediaLocalPath, data));
    }

    /**
     * Matches the media id against each question's questionMedia, not its answerMedia, and against
     * the shared commonMedias. Every match is updated, so the path reaches every entry that
     * references that media id.
     */
    private void applyMediaLocalPath(long mediaId, String mediaLocalPath,
                                     InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoStyleQuestions = data.videoStyleQuestion;
            if (videoStyleQuestions != null && !FP.empty(videoStyleQuestions.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoStyleQuestions.questions) {
                    Media media = question.questionMedia;
                    if (media != null) {
                        if (media.mediaId == mediaId) {
                            media.mediaLocalPath = mediaLocalPath;
                        }
                    }
                }
            }

            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardStyleQuestions = data.whiteboardStyleQuestion;
            if (whiteboardStyleQuestions != null && !FP.empty(whiteboardStyleQuestions.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardStyleQuestions.questions) {
                    Media media = question.questionMedia;
                    if (media != null) {
                        if (media.mediaId == mediaId) {
                            media.mediaLocalPath = mediaLocalPath;
                        }
                    }
                }
            }
            List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> commonMedias = data.commonMedias;
            if (!FP.empty(commonMedias)) {
                for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap wrap : commonMedias) {
                    if (wrap.questionCommonMediaObject != null) {
                        if (wrap.questionCommonMediaObject.mediaId == mediaId) {
                            wrap.questionCommonMediaObject.mediaLocalPath = mediaLocalPath;
                        }
                    }
                }
            }

            InterviewDataCache.saveDataCache(data.interviewID, data);
            saveDataAsync(data.interviewID, data);
        }
    }

    public void updateQuestionType(int currentQuestionType) {
        // The value set here drives getCurrentStyle, getQuestionList, and the list callback after
        // applyLocalAnswer.
        InterviewDataCache.setCurrentQuestionType(currentQuestionType);
    }

    public int getQuestionType() {
        return InterviewDataCache.getCurrentQuestionType();
    }

    public List<QuestionTypeBean> getQuestionTypeList(final String interviewId) {
        // Reads only the memory cache and returns null when nothing is cached; it never loads from
        // the file. Entries come in a fixed order: video (2), whiteboard (3), coding (8),
        // personality (9), character (10). Empty lists and sections with count 0 are left out.
        InterviewQuestionBean.InterviewQuestionData data = InterviewDataCache.getDataCache(interviewId);
        if (data != null) {
            List<QuestionTypeBean> typeList = new ArrayList<>();
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoStyleQuestion = data.videoStyleQuestion;
            if (videoStyleQuestion != null && !FP.empty(videoStyleQuestion.questions)) {
                QuestionTypeBean videoType = buildTypeSummary(2, data.videoStyleQuestion.questions);
                typeList.add(videoType);
            }

            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardStyleQuestion = data.whiteboardStyleQuestion;
            if (whiteboardStyleQuestion != null && !FP.empty(whiteboardStyleQuestion.questions)) {
                QuestionTypeBean whiteboardType = buildTypeSummary(3, data.whiteboardStyleQuestion.questions);

                typeList.add(whiteboardType);
            }
            InterviewQuestionBean.InterviewQuestionData.CodingStyle codingStyle = data.codingStyleQuestion;
            if (codingStyle != null && codingStyle.questionCount > 0) {
                typeList.add(buildQuestionTypeBean(8, codingStyle.questionCount, codingStyle.questionStatus));
            }
            InterviewQuestionBean.QuestionnaireStyle personalityStyle = data.personalityStyleQuestion;
            if (personalityStyle != null && personalityStyle.questionCount > 0) {
                QuestionTypeBean personalityBean = buildQuestionTypeBean(9, personalityStyle.questionCount, personalityStyle.questionStatus);
                personalityBean.description = data.personalityStyleQuestion.description;
                typeList.add(personalityBean);
            }
            InterviewQuestionBean.QuestionnaireStyle characterStyleQuestion = data.characterStyleQuestion;
            if (characterStyleQuestion != null && characterStyleQuestion.questionCount > 0) {
                QuestionTypeBean characterBean = buildQuestionTypeBean(10, characterStyleQuestion.questionCount, characterStyleQuestion.questionStatus);
                characterBean.description = data.characterStyleQuestion.description;
                typeList.add(characterBean);
            }
            return typeList;
        }
        return null;
    }

    /**
     * Builds a summary for a section that has one shared status. COMMIT gives status 3 with the
     * full count answered, ANSWERED gives status 1 with 0 answered, and anything else gives status
     * 0. Example: a committed count of 5 gives 5 of 5 with status 3.
     */
    @NonNull
    public final QuestionTypeBean buildQuestionTypeBean(int questionType, int count, int status) {
        QuestionTypeBean questionTypeBean = new QuestionTypeBean();
        questionTypeBean.questionType = questionType;
        questionTypeBean.totalCount = count;
        if (status == QuestionStatus.COMMIT.getStatus()) {
            questionTypeBean.answeredCount = count;
            questionTypeBean.questionStatus = 3;
        } else if (status == QuestionStatus.ANSWERED.getStatus()) {
            questionTypeBean.answeredCount = 0;
            questionTypeBean.questionStatus = 1;
        } else {
            questionTypeBean.answeredCount = 0;
            questionTypeBean.questionStatus = 0;
        }
        return questionTypeBean;
    }

    /**
     * 题型状态：0 未作答，1 部分作答，2 全部作答，3 已提交
     */
    public final QuestionTypeBean buildTypeSummary(int questionType,
                                                   List<InterviewQuestionBean.InterviewQuestionData.Question> questions) {
        // Starts at 0, sets 2 when every question passes filterAnswered, or 1 when only some do.
        // Any committed question among the answered ones overrides this to 3 and reports the full
        // total as answered. Example: 4 questions with 1 local answer give status 1 and answered
        // 1; if that one were committed, status 3 and answered 4. An empty list gives status 2.
        int status = 0;
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList = filterAnswered(questions);
        if (answeredList.size() == questions.size()) {
            status = 2;
        } else if (answeredList.size() > 0 && answeredList.size() < questions.size()) {
            status = 1;
        }
        for (InterviewQuestionBean.InterviewQuestionData.Question question : answeredList) {
            if (question.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                status = 3;
                break;
            }
        }
        QuestionTypeBean questionTypeBean = new QuestionTypeBean();
        questionTypeBean.questionType = questionType;
        questionTypeBean.totalCount = questions.size();
        if (status == 3) {
            questionTypeBean.answeredCount = questions.size();
        } else {
            questionTypeBean.answeredCount = answeredList.size();
        }
        questionTypeBean.questionStatus = status;
        return questionTypeBean;
    }

    /**
     * Returns the attachments of the first match in the video list, otherwise in the whiteboard
     * list, otherwise null.
     */
    public final List<QuestionAttachment> findQuestionAttachments(final int questionId, InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                    if (question.questionID == questionId) {
                        return question.questionAttachments;
                    }
                }
            }
        }

        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                    if (question.questionID == questionId) {
                        return question.questionAttachments;
                    }
                }
            }
        }
        return null;
    }

    public void updateQuestionAttachment(final int questionId, final List<QuestionAttachment> pdfs) {
        getQuestionData((data) -> applyQuestionAttachments(questionId, pdfs, data));
    }

    /**
     * Assigns the caller's list to every question with this id in both lists, so that list object
     * becomes part of the dataset and is saved with it.
     */
    private void applyQuestionAttachments(int questionId, List<QuestionAttachment> pdfs,
                                          InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
            if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                    if (question.questionID == questionId) {
                        question.questionAttachments = pdfs;
                    }
                }
            }
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
            if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                    if (question.questionID == questionId) {
                        question.questionAttachments = pdfs;
                    }
                }
            }
            InterviewDataCache.saveDataCache(data.interviewID, data);
            saveDataAsync(data.interviewID, data);
        }
    }

    /**
     * Description:按接口返回的各题型状态，把对应题目标记为已提交
     */
    public void updateAllQuestionCommitStatus(QuizListStatusBeanData statusList) {
        getQuestionData((data) -> applyQuizStatus(statusList, data));
    }

    /**
     * Each status field equal to 1 marks its part as COMMIT: every question in the video or
     * whiteboard list, or a section's single status. Other values leave that part as it was, and
     * nothing is ever moved away from COMMIT here. statusList must not be null.
     */
    private void applyQuizStatus(QuizListStatusBeanData statusList, InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            if (statusList.videoStatus == 1) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoQuestion = data.videoStyleQuestion;
                if (videoQuestion != null && !FP.empty(videoQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question question : videoQuestion.questions) {
                        question.questionStatus = QuestionStatus.COMMIT.getStatus();
                    }
                }
            }

            if (statusList.whiteBoardStatus == 1) {
                InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteboardQuestion = data.whiteboardStyleQuestion;
                if (whiteboardQuestion != null && !FP.empty(whiteboardQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question question : whiteboardQuestion.questions) {
                        question.questionStatus = QuestionStatus.COMMIT.getStatus();
                    }
                }
            }

            if (statusList.codingStatus == 1 && data.codingStyleQuestion != null) {
                data.codingStyleQuestion.questionStatus = QuestionStatus.COMMIT.getStatus();
            }
            if (statusList.personalityStatus == 1 && data.personalityStyleQuestion != null) {
                data.personalityStyleQuestion.questionStatus = QuestionStatus.COMMIT.getStatus();
            }
            if (statusList.characterStatus == 1 && data.characterStyleQuestion != null) {
                data.characterStyleQuestion.questionStatus = QuestionStatus.COMMIT.getStatus();
            }
            saveQuestionData(data);
        }
    }

    public void updateQuestionStatus(int questionType, QuestionStatus status, SaveQuestionListener listener) {
        getQuestionData((data) -> applyQuestionnaireStatus(questionType, status, listener, data));
    }

    /**
     * Only type 9 (personality) and type 10 (character) are changed; any other type still saves
     * the data and calls the listener after the write.
     */
    private void applyQuestionnaireStatus(int questionType, QuestionStatus status, SaveQuestionListener listener,
                                          InterviewQuestionBean.InterviewQuestionData data) {
        if (data != null) {
            if (questionType == 9) {
                if (data.personalityStyleQuestion != null) {
                    data.personalityStyleQuestion.questionStatus = status.getStatus();
                }
            } else if (questionType == 10) {
                if (data.characterStyleQuestion != null) {
                    data.characterStyleQuestion.questionStatus = status.getStatus();
                }
            }
            saveQuestionData(data, listener);
        }
    }

    /**
     * The cache update is synchronous so readers see the change at once; the file write follows on
     * a worker thread, and the listener then runs on the main thread. The data must be non-null,
     * and its interviewID keys both the cache entry and the file.
     */
    public void saveQuestionData(InterviewQuestionBean.InterviewQuestionData interviewQuestionData, SaveQuestionListener listener) {
        InterviewDataCache.saveDataCache(interviewQuestionData.interviewID, interviewQuestionData);
        saveAllQuestionsAsync(interviewQuestionData.interviewID, interviewQuestionData, listener);
    }

    public void saveQuestionData(InterviewQuestionBean.InterviewQuestionData interviewQuestionData) {
        saveQuestionData(interviewQuestionData, null);
    }

    public interface GetQuestionProgressListener {
        void onResult(int answeredCount, int totalCount);
    }
}
