/*
 * Builds and sends the server requests that mark interview questions as abandoned, for choice
 * question sets and for the video and whiteboard question styles. Each builder first sets a
 * preference flag for the interview and style, plus the snapshot ID for choice sets, and only the
 * success callback removes it. A flag still present later therefore marks an abandon that did not
 * finish, and the getTryAbandon methods rebuild the request from it. On success, clearAbandonFlag
 * starts an executor task that asks the data center whether every question is committed. If so,
 * the task posts a main-page refresh event and deletes the interview's cached files. Failures are
 * only reported through InterviewReportManager. retryAbandonCommit sends a queue of already built
 * requests on a background thread.
 */
package com.lorbefen.android.business.interview.data;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.request.AnswerCommitRequest;
import com.lorbefen.android.business.base.model.request.AnswerRequest;
import com.lorbefen.android.business.base.model.request.ChoiceRequest;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.InterviewConstant;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.response.DefaultResponse;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PathUtil;

import java.util.ArrayList;
import java.util.Queue;

public class AbandonCommitHelper {

    /**
     * Returns a request only while the choice fail flag for this interview and snapshot is still
     * set, otherwise null. Building the request writes the flag again, so it stays set until a
     * later attempt succeeds.
     */
    public static QJApiClient getTryAbandonChoiceRequest(InterviewDataCenter dataCenter, final String interviewID, int questionSetSnapshotID) {
        String abandonKey = InterviewConstant.getAbandonFailKey(interviewID, 6, questionSetSnapshotID);
        if (PreferencesUtils.getBoolean(abandonKey, false)) {
            return buildChoiceAbandonRequest(dataCenter, interviewID, questionSetSnapshotID);
        }
        return null;
    }

    /**
     * The video key has no snapshot ID, so there is one flag per interview and style pair, and a
     * later abandon for the same pair shares it.
     */
    public static QJApiClient getTryAbandonVideoRequest(InterviewDataCenter dataCenter, InterviewQuestionBean.InterviewQuestionData questionData, int theStyle) {
        String abandonKey = InterviewConstant.getAbandonFailKey(questionData.interviewID, theStyle);
        if (PreferencesUtils.getBoolean(abandonKey, false)) {
            return buildVideoAbandonRequest(dataCenter, questionData, theStyle);
        }
        return null;
    }

    /**
     * Runs as the result of the completion check and does nothing while any question is still
     * uncommitted.
     */
    private static void deleteInterviewFilesIfCommitted(String interviewID, boolean committed) {
        if (committed) {
            // 通知主页刷新
            EventbusUtil.refreshInterviewMain();

            // 删除缓存文件
            FileUtils.deleteFilePath(PathUtil.getInterviewPathById(interviewID));
        }
    }

    /**
     * Sends at once. When the style has no local question group the builder returns null and
     * nothing is sent.
     */
    public static void commitAbandonVideo(InterviewDataCenter dataCenter, InterviewQuestionBean.InterviewQuestionData questionData, int theStyle) {
        QJApiClient request = buildVideoAbandonRequest(dataCenter, questionData, theStyle);
        if (request != null) {
            request.request();
        }
    }

    /**
     * Passes null as the set argument because this request carries no snapshot ID.
     */
    private static void onVideoAbandonFailure(InterviewQuestionBean.InterviewQuestionData questionData, int theStyle, QJHttpException ex) {
        InterviewReportManager.reportAbandonQuestionFail(questionData.interviewID, theStyle, null, ex.getMessage());
    }

    public static void commitAbandonChoice(InterviewDataCenter dataCenter, String interviewID, int questionSetSnapshotID) {
        QJApiClient request = buildChoiceAbandonRequest(dataCenter, interviewID, questionSetSnapshotID);
        if (request != null) {
            request.request();
        }
    }

    /**
     * Decides from the cached question data and returns false when the style has no local group or
     * any question in it is not ABANDON. An empty questions list skips the loop and counts as all
     * abandoned. For example, three questions with the second already answered gives false and no
     * request.
     */
    public static boolean commitAbandonVideo(InterviewDataCenter dataCenter, int theStyle) {
        InterviewQuestionBean.InterviewQuestionData questionData = InterviewDataCache.getDataCache(dataCenter.getCurrentInterviewId());
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle scenesInfo = getLocalQuestionStyle(questionData, theStyle);
        if (null == scenesInfo) {
            return false;
        }
        boolean needCommitAbandon = true;
        for (InterviewQuestionBean.InterviewQuestionData.Question question : scenesInfo.questions) {
            if (question.questionStatus != QuestionStatus.ABANDON.getStatus()) {
                needCommitAbandon = false;
                break;
            }
        }
        if (!needCommitAbandon) {
            return false;
        }

        // The request is built from freshly loaded data in the callback, not from the cached copy
        // checked above. True means only that the send was scheduled, not that it succeeded.
        dataCenter.getQuestionData(data -> onQuestionDataLoaded(dataCenter, theStyle, data));
        return true;
    }

    /**
     * Maps style 2 to the video group and style 3 to the whiteboard group. Any other value,
     * including the 6 used for choice sets, gives null. questionData must not be null because it
     * is dereferenced directly.
     */
    public static InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle getLocalQuestionStyle(InterviewQuestionBean.InterviewQuestionData questionData, int theStyle) {
        switch (theStyle) {
            case 2:
                return questionData.videoStyleQuestion;
            case 3:
                return questionData.whiteboardStyleQuestion;
            default:
        }
        return null;
    }

    /**
     * A null or empty queue returns without starting a task. Otherwise the sends run on the
     * executor, off the caller's thread.
     */
    public static void retryAbandonCommit(Queue<QJApiClient> abandonQueue) {
        if (FP.empty(abandonQueue)) {
            return;
        }
        QJExecutor.execute(new QJRunnable(()
                -> sendQueuedRequests(abandonQueue), "AbandonCommitHelper"));
    }

    /**
     * Walks the queue without removing entries and skips null items. It waits 50 ms after each
     * send. An interruption is printed and the loop carries on with the next item.
     */
    private static void sendQueuedRequests(Queue abandonQueue) {
        for (Object item : abandonQueue) {
            if (item == null) {
                continue;
            }
            ((QJApiClient) item).request();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The data center answers asynchronously, so file cleanup happens in its callback, not when
     * this method returns.
     */
    private static void checkAllQuestionCommitted(InterviewDataCenter dataCenter,final String interviewID) {
        dataCenter.isAllQuestionCommitted(committed -> {
            // ◕.◕ 检测是否全部提交完，把缓存数据删除
            deleteInterviewFilesIfCommitted(interviewID, committed);
        });
    }

    private static void onQuestionDataLoaded(InterviewDataCenter dataCenter, int theStyle, InterviewQuestionBean.InterviewQuestionData data) {
        commitAbandonVideo(dataCenter, data, theStyle);
    }

    /**
     * The response body is not used. The flag is cleared before the success report, which sends
     * style 6 and the snapshot ID as a string.
     */
    private static void onChoiceAbandonSuccess(InterviewDataCenter dataCenter, String interviewID, String abandonKey, int questionSetSnapshotID, Object response) {
        clearAbandonFlag(dataCenter, interviewID, abandonKey);

        InterviewReportManager.reportAbandonQuestion(interviewID, 6, String.valueOf(questionSetSnapshotID));
    }

    /**
     * The flag is removed synchronously. The completion check is posted to the executor so that it
     * does not run on the thread that delivered the response.
     */
    public static void clearAbandonFlag(InterviewDataCenter dataCenter, String interviewID, String abandonKey) {
        // 清除失败标记
        PreferencesUtils.remove(abandonKey);

        QJExecutor.execute(new QJRunnable(() -> {
            checkAllQuestionCommitted(dataCenter, interviewID);
        }, "AbandonCommitHelper"));
    }

    @Nullable
    public static QJApiClient buildChoiceAbandonRequest(InterviewDataCenter dataCenter, final String interviewID, int questionSetSnapshotID) {
        final String abandonKey = InterviewConstant.getAbandonFailKey(interviewID, 6, questionSetSnapshotID);
        // The flag is written before the request is sent. If the app stops or the call fails, it
        // remains set and getTryAbandonChoiceRequest will rebuild the request.
        PreferencesUtils.putBoolean(abandonKey, true);

        ChoiceRequest request = new ChoiceRequest();
        // interviewID must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException before any request is built.
        request.interviewId = Integer.parseInt(interviewID);
        request.questionSetId = questionSetSnapshotID;
        request.duration = 0;
        request.answerType = 1;

        return QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v2/answer/commitAnswerSet")
                .raw(request)
                .entityType(DefaultResponse.class)
                .success(response -> onChoiceAbandonSuccess(dataCenter, interviewID, abandonKey, questionSetSnapshotID, response))
                .failure(ex -> onChoiceAbandonFailure(interviewID, questionSetSnapshotID, ex))
                .build();
    }

    private static void onChoiceAbandonFailure(final String interviewID, int questionSetSnapshotID, QJHttpException ex) {
        InterviewReportManager.reportAbandonQuestionFail(interviewID, 6, String.valueOf(questionSetSnapshotID), ex.getMessage());
    }

    /**
     * request.interviewId and questionData.interviewID hold the same value, because the request
     * copies it from questionData when built.
     */
    private static void onVideoAbandonSuccess(InterviewDataCenter dataCenter, AnswerCommitRequest request, String abandonKey, InterviewQuestionBean.InterviewQuestionData questionData, int theStyle, Object response) {
        clearAbandonFlag(dataCenter, request.interviewId, abandonKey);

        InterviewReportManager.reportAbandonQuestion(questionData.interviewID, theStyle, null);
    }

    @Nullable
    public static QJApiClient buildVideoAbandonRequest(InterviewDataCenter dataCenter, InterviewQuestionBean.InterviewQuestionData questionData, int theStyle) {
        final String abandonKey = InterviewConstant.getAbandonFailKey(questionData.interviewID, theStyle);
        PreferencesUtils.putBoolean(abandonKey, true);

        AnswerCommitRequest request = new AnswerCommitRequest();
        request.interviewId = questionData.interviewID;
        request.answers = new ArrayList<>();
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle localQuestionStyle = getLocalQuestionStyle(questionData, theStyle);
        if (null == localQuestionStyle) {
            return null;
        }
        // Adds one AnswerRequest per question with answerType 1. The duration is read from the
        // local answer media file, or 0 when the question has no answer media.
        for (InterviewQuestionBean.InterviewQuestionData.Question question : localQuestionStyle.questions) {
            AnswerRequest answerRequest = new AnswerRequest();
            answerRequest.questionSnapshotId = question.questionID;
            answerRequest.answerType = 1;
            Media answerMedia = question.answerMedia;
            answerRequest.duration = answerMedia != null ? MediaUtils.getMediaDuration(answerMedia.mediaLocalPath) : 0L;
            request.answers.add(answerRequest);
        }
        // Seal and subject come from the style group, so the server gets the same group
        // identifiers as a normal answer commit.
        request.questionSeal = localQuestionStyle.seal;
        request.subject = localQuestionStyle.subject;

        return QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v2/answer/commitAnswer")
                .raw(request)
                .entityType(DefaultResponse.class)
                .success(response -> onVideoAbandonSuccess(dataCenter, request, abandonKey, questionData, theStyle, response))
                .failure(ex -> onVideoAbandonFailure(questionData, theStyle, ex))
                .build();
    }
}
