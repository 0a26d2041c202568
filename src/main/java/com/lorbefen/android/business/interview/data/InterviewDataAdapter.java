/*
 * Loads an interview's question file from local storage on a worker thread, parses it in the V2 or
 * the older V1 layout, and converts it into the unified InterviewQuestionData model.
 * tryTransformNewData drives the flow. It tries V2 first and falls back to V1 when the V2 parse
 * has no video-style section. It then saves the converted data, reports it, and requests the exam
 * list from the server. The remote seal and subject are merged into the same object, which is
 * saved again. File reads run through QJExecutor and results are posted back to the main thread;
 * listeners may be null.
 */
package com.lorbefen.android.business.interview.data;

import com.google.gson.reflect.TypeToken;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.CodingStyle;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.FixStyle;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.Question;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.VideoStyle;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean.InterviewQuestionData.WhiteboardStyle;
import com.lorbefen.android.business.base.model.response.InterviewQuestionDataV1;
import com.lorbefen.android.business.base.model.response.InterviewQuestionDataV2;
import com.lorbefen.android.cache.file.FileUtils;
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

import java.util.ArrayList;

public class InterviewDataAdapter {

    public interface OnGetDataV2Listener {
        void onGetResult(InterviewQuestionDataV2 data);
    }

    public interface OnGetDataV1Listener {
        void onGetResult(InterviewQuestionDataV1 data);
    }

    public interface OnRequestDataListener {
        void onResponse(InterviewQuestionData data);
    }

    public interface OnGetDataListener {
        void onGetResult(InterviewQuestionData data);
    }

    /**
     * Reads allQuestion.data under the interview's data path, parses it as V2 off the main thread,
     * and hands the result to the listener on the main thread. With a null listener the file is
     * still read, but the result is discarded.
     */
    public static void getAllInterviewDataV2(String interviewId, OnGetDataV2Listener listener) {
        QJExecutor.execute(() -> {
            InterviewQuestionDataV2 data = GsonUtil.StringToType(FileUtils.readFromFile(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data"), new TypeToken<InterviewQuestionDataV2>() {
            }.getType());
            QJMainThreadExecutor.post(new QJRunnable(() -> {
                if (listener != null) {
                    listener.onGetResult(data);
                }
            }, ""));
        }, "InterviewDataAdapter:getAllInterviewDataV2");
    }

    /**
     * Reads the same allQuestion.data file as the V2 loader; only the Gson target type differs, so
     * one file is reinterpreted under the older layout.
     */
    public static void getAllInterviewDataV1(String interviewId, OnGetDataV1Listener listener) {
        QJExecutor.execute(() -> {
            InterviewQuestionDataV1 data = GsonUtil.StringToType(FileUtils.readFromFile(PathUtil.getInterviewDataPath(interviewId) + "allQuestion.data"), new TypeToken<InterviewQuestionDataV1>() {
            }.getType());
            QJMainThreadExecutor.post(new QJRunnable(() -> {
                if (listener != null) {
                    listener.onGetResult(data);
                }
            }, ""));
        }, "InterviewDataAdapter:getAllInterviewDataV1");
    }

    /**
     * The V2 branch is chosen by a non-null videoStyleQuestion in the V2 parse. The listener gets
     * the locally converted object before the network request. The later merge mutates that same
     * object, so a listener holding it will see seal and subject change afterwards.
     */
    public static void tryTransformNewData(String interviewId, OnGetDataListener listener) {
        // One data center instance is shared by the first save and the save made after the remote
        // merge.
        InterviewDataCenter localInterviewDataCenter = new InterviewDataCenter();
        getAllInterviewDataV2(interviewId, dataV2 -> {
            if (dataV2.videoStyleQuestion != null) {
                InterviewQuestionData newData = convertV2ToData(dataV2);
                localInterviewDataCenter.saveQuestionData(newData);
                if (listener != null) {
                    listener.onGetResult(newData);
                }
                // 请求考试题目列表接口，获取最新的题目填充到本地数据对象中
                requestExamList(interviewId, data -> mergeStyleQuestions(newData, localInterviewDataCenter, data));
            } else {
                getAllInterviewDataV1(interviewId, dataV1 -> {
                    InterviewQuestionData newData = convertV1ToData(dataV1);
                    localInterviewDataCenter.saveQuestionData(newData);
                    if (listener != null) {
                        listener.onGetResult(newData);
                    }
                    // The V1 conversion sets no whiteboard section, so only the video-style merge
                    // applies here. mergeStyleQuestions would write into whiteboardStyleQuestion,
                    // which convertV1ToData leaves unset.
                    requestExamList(interviewId, data -> mergeVideoQuestion(newData, localInterviewDataCenter, data));
                });
            }
        });
    }

    /**
     * Sends a GET to the exam list with interviewId as the only parameter. The success and failure
     * paths each end in one onResponse call. Null stands for both a failed request and an empty
     * response.
     */
    public static void requestExamList(String interviewId, OnRequestDataListener listener) {
        QJApiClient
                .builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v3/interview/exam/list")
                .param("interviewId", interviewId)
                .entityType(InterviewQuestionBean.class)
                .success((ISuccess<InterviewQuestionBean>) bean -> handleExamResponse(listener, bean))
                .failure(exception -> handleExamFailure(listener, exception))
                .build()
                .request();
    }

    /**
     * Copies only seal and subject from each remote section onto the matching local section,
     * keeping the local question lists. The video and whiteboard sections are checked
     * independently. The save runs even when remoteData is null, so the converted local data is
     * persisted either way. The local sections must be non-null, as convertV2ToData ensures.
     */
    public static void mergeStyleQuestions(InterviewQuestionData newData, InterviewDataCenter localInterviewDataCenter, InterviewQuestionData remoteData) {
        if (remoteData != null && remoteData.videoStyleQuestion != null) {
            LocalQuestionStyle remoteStyle = remoteData.videoStyleQuestion;
            newData.videoStyleQuestion.seal = remoteStyle.seal;
            newData.videoStyleQuestion.subject = remoteStyle.subject;
        }
        if (remoteData != null && remoteData.whiteboardStyleQuestion != null) {
            LocalQuestionStyle remoteBoardStyle = remoteData.whiteboardStyleQuestion;
            newData.whiteboardStyleQuestion.seal = remoteBoardStyle.seal;
            newData.whiteboardStyleQuestion.subject = remoteBoardStyle.subject;
        }
        localInterviewDataCenter.saveQuestionData(newData);
    }

    /**
     * V1 counterpart of the merge that touches only the video section, since the V1 conversion
     * builds no other.
     */
    public static void mergeVideoQuestion(InterviewQuestionData newData, InterviewDataCenter localInterviewDataCenter, InterviewQuestionData remoteData) {
        if (remoteData != null && remoteData.videoStyleQuestion != null) {
            LocalQuestionStyle questionStyle = remoteData.videoStyleQuestion;
            newData.videoStyleQuestion.seal = questionStyle.seal;
            newData.videoStyleQuestion.subject = questionStyle.subject;
        }
        localInterviewDataCenter.saveQuestionData(newData);
    }

    /**
     * Splits V2's single question list by questionType: type 2 goes to video and type 3 to
     * whiteboard, while any other type is dropped. For example, types [2, 3, 2, 5] give two video
     * questions, one whiteboard question and none for type 5.
     */
    public static InterviewQuestionData convertV2ToData(InterviewQuestionDataV2 dataV2) {
        InterviewQuestionData newData = new InterviewQuestionData();
        newData.interviewID = dataV2.interviewID;
        newData.interviewJobID = dataV2.interviewJobID;
        newData.interviewJobTitle = dataV2.interviewJobTitle;
        newData.interviewAllowedMultiAnswer = dataV2.interviewAllowedMultiAnswer;
        newData.interviewDeadline = dataV2.interviewDeadline;
        VideoStyle newVideoStyle = new VideoStyle();
        WhiteboardStyle newWhiteboardStyle = new WhiteboardStyle();
        // Both lists are created up front, so an empty or missing source list still yields empty
        // lists rather than null.
        newVideoStyle.questions = new ArrayList<>();
        newWhiteboardStyle.questions = new ArrayList<>();
        if (!FP.empty(dataV2.videoStyleQuestion.questions)) {
            for (Question question : dataV2.videoStyleQuestion.questions) {
                if (question.questionType == 2) {
                    newVideoStyle.questions.add(question);
                } else if (question.questionType == 3) {
                    newWhiteboardStyle.questions.add(question);
                }
            }
        }
        newVideoStyle.answerMarkModel = dataV2.answerMarkModel;
        // Both styles point at the same answerMarkModel object, so a change through one is visible
        // through the other.
        newWhiteboardStyle.answerMarkModel = dataV2.answerMarkModel;
        newData.videoStyleQuestion = newVideoStyle;
        newData.whiteboardStyleQuestion = newWhiteboardStyle;
        newData.codingStyleQuestion = new CodingStyle();
        newData.fixStyleQuestion = new FixStyle();
        newData.commonMedias = dataV2.commonMedias;
        // The current model version from InterviewDataCache is stamped on the converted result.
        newData.interviewModelVersion = InterviewDataCache.INTERVIEW_MODEL_VERSION;
        return newData;
    }

    /**
     * V1 holds a flat question list, and every entry is retagged as type 2 (video) in place. This
     * mutates the parsed V1 objects, and the list itself is reused without copying. When the list
     * is empty, videoStyle.questions keeps VideoStyle's default. Coding and fix styles are empty
     * placeholders.
     */
    public static InterviewQuestionData convertV1ToData(InterviewQuestionDataV1 dataV1) {
        InterviewQuestionData newData = new InterviewQuestionData();
        newData.interviewID = dataV1.interviewID;
        newData.interviewJobID = dataV1.interviewJobID;
        newData.interviewJobTitle = dataV1.interviewJobTitle;
        newData.interviewAllowedMultiAnswer = dataV1.interviewAllowedMultiAnswer;
        newData.interviewDeadline = dataV1.interviewDeadline;
        VideoStyle videoStyle = new VideoStyle();
        if (!FP.empty(dataV1.questions)) {
            for (Question question : dataV1.questions) {
                question.questionType = 2;
            }
            videoStyle.questions = dataV1.questions;
        }
        videoStyle.answerMarkModel = dataV1.answerMarkModel;
        newData.videoStyleQuestion = videoStyle;
        newData.codingStyleQuestion = new CodingStyle();
        newData.fixStyleQuestion = new FixStyle();
        newData.commonMedias = dataV1.commonMedias;
        newData.interviewModelVersion = InterviewDataCache.INTERVIEW_MODEL_VERSION;
        return newData;
    }

    /**
     * Unwraps the response envelope. A missing bean and a bean without question data both map to
     * null, which the merge methods treat as no remote update.
     */
    public static void handleExamResponse(OnRequestDataListener listener, InterviewQuestionBean bean) {
        if (bean != null && bean.interviewQuestionData != null) {
            if (listener != null) {
                listener.onResponse(bean.interviewQuestionData);
            }
        } else {
            if (listener != null) {
                listener.onResponse(null);
            }
        }
    }

    /**
     * The exception is not inspected. Null reports the failure the same way as an empty response.
     */
    public static void handleExamFailure(OnRequestDataListener listener, QJHttpException e) {
        if (listener != null) {
            listener.onResponse(null);
        }
    }
}
