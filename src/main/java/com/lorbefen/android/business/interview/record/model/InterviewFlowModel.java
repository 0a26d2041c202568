/*
 * Holds the state of one interview recording session and saves the answers recorded in it.
 * getCurrentInterviewInfo must run first, because it fills interviewData, interviewId, questions
 * and commonMedias from the Bundle, and the index-based getters and savers read those fields. The
 * listener overload then prefers data from InterviewDataCenter and narrows questions to the
 * current style's list. Answers are saved one of two ways: when interviewModelVersion equals
 * InterviewDataCache.INTERVIEW_MODEL_VERSION they go to dataCenter, otherwise they are merged into
 * the question list stored by InterviewLocalManager under interviewId.
 */
package com.lorbefen.android.business.interview.record.model;

import android.os.Bundle;

import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * 面试流程 数据处理类
 */
public class InterviewFlowModel {

    public InterviewAnswerType answerType;
    public String interviewId;
    public String jobTitle; //职位名称
    public long jobId; //职位id
    /**
     * Replaced by reference when info loads, so it may be the same list object as
     * interviewData.questions or a style's list; the currentQuestion indexes passed to the methods
     * below point into whichever list is held here.
     */
    public List<InterviewQuestionBean.InterviewQuestionData.Question> questions = new ArrayList<>();
    public List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> commonMedias = new ArrayList<>();//提问前，结束时视频信息
    public InterviewQuestionBean.InterviewQuestionData interviewData;
    /**
     * One data center per model instance, shared by the load path and the versioned save paths.
     */
    public final InterviewDataCenter dataCenter = new InterviewDataCenter();

    /**
     * 获取首个视频
     */
    public InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap getPremiereVideo() {
        // Returns the first wrapper whose content type matches, or null if none does or the list
        // is empty; the two finders below work the same way with other types.
        if (!FP.empty(commonMedias)) {
            for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap commonMedia : commonMedias) {
                if (commonMedia.questionMediaContentType == InterviewVideoType.TYPE_PREMIERE.getType()) {
                    return commonMedia;
                }
            }
        }
        return null;
    }

    /**
     * 获取提问前视频
     */
    public InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap getBeginVideo() {
        if (!FP.empty(commonMedias)) {
            for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap commonMedia : commonMedias) {
                if (commonMedia.questionMediaContentType == InterviewVideoType.TYPE_INTRO_SELF.getType()) {
                    return commonMedia;
                }
            }
        }
        return null;
    }


    /**
     * 获取结尾视频
     */
    public InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap getEndingVideo() {
        if (!FP.empty(commonMedias)) {
            for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap commonMedia : commonMedias) {
                if (commonMedia.questionMediaContentType == InterviewVideoType.TYPE_ENDING.getType()) {
                    return commonMedia;
                }
            }
        }
        return null;
    }


    /**
     * 获取面试 答题性质
     */
    public InterviewAnswerType getInterviewAnswerType() {
        return answerType;
    }

    /**
     * 当前问题
     */
    public InterviewQuestionBean.InterviewQuestionData.Question getCurrentQuestion(int currentQuestion) {
        // An empty or null list gives null, but an index outside a non-empty list still throws
        // IndexOutOfBoundsException.
        if (FP.empty(questions)) {
            return null;
        }
        return questions.get(currentQuestion);
    }

    /**
     * 保存 面试问题
     */
    public void saveCurrentQuestion(int currentQuestion, String path, long duration) {
        InterviewQuestionBean.InterviewQuestionData.Question theQuestion = questions.get(currentQuestion);
        // interviewData must already be set here; for the versioned model only the local path is
        // recorded and duration is not used.
        if (interviewData.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION) { // 题型面试：答案记入数据中心
            dataCenter.updateQuestionLocalPath(theQuestion.questionID, path, null);
            return;
        }
        // The save happens inside the callback, using whatever stored question data
        // InterviewLocalManager passes to it.
        InterviewLocalManager.getAllQuestions(interviewId, data -> saveQuestionMedia(theQuestion, duration, path, data));
    }

    /**
     * 保存当前题型(视频题/白板题)的题目答案到数据中心
     *
     * @param duration   答题时长，单位秒
     * @param sourceType 答案来源 {@link com.lorbefen.android.business.interview.InterviewConstant#RECORD}/{@link com.lorbefen.android.business.interview.InterviewConstant#LOCAL}
     */
    public void saveCurrentQuestion(int currentQuestion, String path, long duration, String sourceType) {
        // Unlike the overload above, duration is stored as given with no division, the question is
        // marked ANSWERED, and the whole interview is then persisted.
        InterviewQuestionBean.InterviewQuestionData.Question theQuestion = questions.get(currentQuestion);
        Media media = new Media();
        media.mediaDuration = duration;
        media.mediaLocalPath = path;
        theQuestion.answerMedia = media;
        theQuestion.sourceType = sourceType;
        theQuestion.questionStatus = QuestionStatus.ANSWERED.getStatus();
        saveInterviewLog();
    }

    /**
     * 保存作答记录(题目答案及作答打点)到数据中心
     */
    public void saveInterviewLog() {
        // Does nothing if no interview info has been loaded yet.
        if (interviewData != null) {
            dataCenter.saveQuestionData(interviewData);
        }
    }

    /**
     * 保存问题答案录播
     */
    private void saveQuestionMedia(InterviewQuestionBean.InterviewQuestionData.Question theQuestion, long duration, String path, InterviewQuestionBean.InterviewQuestionData data) {
        // With no stored questions, the answer goes onto the in-memory question and the current
        // interviewData is saved as the first stored copy.
        if (data == null || FP.empty(data.questions)) {
            Media media = new Media();
            // Integer division turns milliseconds into whole seconds, for example 45300 becomes
            // 45.
            media.mediaDuration = duration / 1000;
            media.mediaLocalPath = path;
            theQuestion.answerMedia = media;
            InterviewLocalManager.saveAllQuestions(interviewId, interviewData);
            return;
        }

        List<InterviewQuestionBean.InterviewQuestionData.Question> questions = data.questions;
        for (InterviewQuestionBean.InterviewQuestionData.Question question : questions) {
            // Matched by questionID; only the stored copy gets the new media, and theQuestion
            // itself is left unchanged.
            if (question.questionID == theQuestion.questionID) {//存在
                Media media = new Media();
                media.mediaDuration = duration / 1000;
                media.mediaLocalPath = path;
                question.answerMedia = media;
                InterviewLocalManager.saveAllQuestions(interviewId, data);
                return;
            }
        }
        //不存在
        Media media = new Media();
        media.mediaDuration = duration / 1000;
        media.mediaLocalPath = path;
        theQuestion.answerMedia = media;
        // The question is not stored yet, so the in-memory question, now carrying its answer, is
        // appended to the stored list.
        questions.add(theQuestion);
        InterviewLocalManager.saveAllQuestions(interviewId, data);
    }

    public InterviewQuestionBean.InterviewQuestionData getCurrentInterviewInfo(Bundle bundle) {
        // If the key is missing or null, every field keeps its previous value.
        interviewData = bundle.getParcelable("ARGUMENT_KEY_INTERVIEW");
        if (null != interviewData) {
            answerType = interviewData.interviewAnswerType;
            interviewId = interviewData.interviewID;
            jobTitle = interviewData.interviewJobTitle;
            jobId = interviewData.interviewJobID;
            questions = interviewData.questions;
            commonMedias = interviewData.commonMedias;
            if (interviewData.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION && FP.empty(questions)) { // 题型面试：当前题型的题目
                // The chained assignment writes the style's questions back into interviewData, so
                // the model and interviewData share one list.
                questions = interviewData.questions = dataCenter.getCurrentStyle(interviewData).questions;
            }
        }
        return interviewData;
    }

    /**
     * 获取当前面试信息：优先取数据中心(内存/本地)中的数据，题目为当前题型的题目集合
     */
    public void getCurrentInterviewInfo(Bundle bundle, InterviewDataCenter.GetQuestionDataListener listener) {
        getCurrentInterviewInfo(bundle);
        // Falls back to the cached current interview id when the Bundle held no interview.
        String id = interviewData != null ? interviewId : InterviewDataCache.getCurrentInterviewId();
        dataCenter.getQuestionDataOrLoad(id, data -> onInterviewDataLoaded(data, listener));
    }

    private void onInterviewDataLoaded(InterviewQuestionBean.InterviewQuestionData data, InterviewDataCenter.GetQuestionDataListener listener) {
        // A null result keeps the values taken from the Bundle, and the listener is still called
        // with them, which may be null.
        if (data != null) {
            interviewData = data;
            interviewId = data.interviewID;
            commonMedias = data.commonMedias;
        }
        if (interviewData != null) {
            InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle style = dataCenter.getCurrentStyle(interviewData);
            if (style != null) {
                // Unlike the Bundle-only path, this does not write the list back to
                // interviewData.questions, and jobTitle and jobId are not refreshed from the
                // loaded data.
                questions = style.questions;
            }
        }
        listener.onResult(interviewData);
    }

    public String getInterviewId() {
        return interviewId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public long getJobID() {
        return jobId;
    }

    public List<InterviewQuestionBean.InterviewQuestionData.Question> getAllQuestion() {
        return questions;
    }
}
