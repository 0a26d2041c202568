/*
 * Handles what happens after a candidate taps a question category. The answer callbacks bound in
 * onViewCreated record the answer mode and the question. They then ask the data center for
 * interview data and work out the answered, unanswered and abandoned counts for that category. A
 * timed-out category only gets a toast and a list refresh; otherwise the counts and interview data
 * are stored here, and single-answer interviews may show a notice page first. The answer then goes
 * to the native interview flow or to a web or choice page, either directly or from
 * onActivityResult once the notice returns OK, while coding questions instead fetch a coding URL
 * from the server.
 */
package com.lorbefen.android.business.interview.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.CodingQuizBean;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.base.model.response.interview.question.ChoiceQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.InterviewConstant;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.ready.model.InterviewMediaDownloader;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogReportUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryAnswerPresenter extends BasePresenter {
    /**
     * onActivityResult only resumes dispatch when the notice page comes back with this request
     * code and RESULT_OK.
     */
    public static final int REQUEST_CODE_SHOW_NOTICE = 100;

    public final InterviewCategoryFragment categoryFragment;
    public final CategoryDataHolder dataHolder;
    public final InterviewDataCenter dataCenter;

    /**
     * Set by selectQuestion: 1 routes to the native interview flow and 2 to a web or choice page;
     * any other value makes dispatchAnswer do nothing.
     */
    public int answerType;
    /**
     * Once the notice page returns OK this stays false, so later selections on this presenter skip
     * the notice.
     */
    public boolean noticeEnabled = true;

    public QuestionTypeBean currentQuestion;
    /**
     * These counts and interviewData are written only by onQuestionStateReady when the category
     * has not timed out, and launchInterviewPage reads them.
     */
    public int answeredCount;
    public int unansweredCount;
    public int abandonedCount;
    public InterviewQuestionBean.InterviewQuestionData interviewData;

    public CategoryAnswerPresenter(BaseFragment baseFragment, InterviewDataCenter dataCenter, CategoryDataHolder dataHolder) {
        super(baseFragment);
        // The fragment must be an InterviewCategoryFragment; any other BaseFragment fails this
        // cast.
        this.categoryFragment = (InterviewCategoryFragment) baseFragment;
        this.dataCenter = dataCenter;
        this.dataHolder = dataHolder;
    }

    public final void loadQuestionData(QuestionTypeBean question) {
        // Counting and dispatch run inside the callback handed to the data center, not after this
        // method returns.
        dataCenter.getQuestionData(interviewQuestion -> countQuestionStatus(question, interviewQuestion));
    }

    public final void bindAnswerCallback() {
        // Both answer callbacks go through selectQuestion with their mode, while the coding
        // callback skips it and requests a URL instead.
        categoryFragment.setOnAnswerCallback(new InterviewCategoryAdapter.InterviewCategoryAdapterCallback() {
            @Override
            public void questionAnswer(QuestionTypeBean question) {
                selectQuestion(1, question);
            }

            @Override
            public void jumpWebAnswer(QuestionTypeBean question) {
                selectQuestion(2, question);
            }

            @Override
            public void getCodingUrl(int questionId) {
                // The guard returns only when an activity is attached; with no activity the
                // request still goes out with the empty id.
                if (FP.empty(dataHolder.interviewId) && mActivity != null) {
                    new QJToast(mActivity).setText(R.string.system_error);
                    LogReportUtil.e("CategoryAnswerPresenter", "get coding url failed:no interviewID");
                    return;
                }
                EventbusUtil.updateInterviewProgress(false);
                // The loading view is hidden again by showCodingUrl, or by handleCodingUrlError
                // when the activity is still alive.
                categoryFragment.showLoadingView();
                QJApiClient.builder()
                        .method(QJHttpMethod.GET)
                        .url("/zm/v1/interview/exam/codingUrl")
                        .param("interviewId", dataHolder.interviewId)
                        .entityType(CodingQuizBean.class)
                        .success((ISuccess<CodingQuizBean>) this::showCodingUrl)
                        .failure(this::handleCodingUrlError)
                        .build()
                        .request();
                // The click is reported once the request has been issued, whatever its outcome.
                InterviewReportManager.reportCodeAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, questionId, dataHolder.roomType);
            }

            private void showCodingUrl(CodingQuizBean response) {
                categoryFragment.hideLoadingView();
                categoryFragment.showParseUrlDialog(response.data.url);
                InterviewReportManager.reportCodeCopySuccessEvent(dataHolder.jobID, dataHolder.jobTitle, response.data.url);
            }

            private void handleCodingUrlError(QJHttpException error) {
                // The toast and hiding the loading view are skipped for a missing or finishing
                // activity, but the failure report and log always run.
                if (mActivity != null && !mActivity.isFinishing()) {
                    new QJToast(mActivity).setText(error.getMessage()).show();
                    categoryFragment.hideLoadingView();
                }
                InterviewReportManager.reportCodeCopyFailEvent(dataHolder.jobID, dataHolder.jobTitle);
                LogReportUtil.e("CategoryAnswerPresenter", "get coding url failed:" + error.getMessage());
            }

        });
    }

    public final void dispatchAnswer() {
        if (answerType == 1) {
            launchInterviewPage();
        } else if (answerType == 2) {
            launchWebAnswer();
        }
    }

    public final void launchInterviewPage() {
        // Only answered plus unanswered make up the total; abandoned questions are reported as a
        // separate count.
        int total = answeredCount + unansweredCount;
        // Multi-answer interviews go straight to the question list, except for question type 3,
        // which falls through to the same checks as single-answer interviews.
        if (interviewData.interviewAllowedMultiAnswer && dataCenter.getQuestionType() != 3) {
            QJLauncher.launchInterviewQuestionListPage(mActivity);
        } else {
            // Only a fresh category reaches the direct start: 0 answered, 3 unanswered and 0
            // abandoned skip this branch, while 1 answered or 1 abandoned opens the list.
            if (answeredCount > 0 || unansweredCount <= 0 || abandonedCount > 0) {
                QJLauncher.launchInterviewQuestionListPage(mActivity);
            } else {
                boolean downloadSucceed = InterviewMediaDownloader.getInstance().isAllDownloadSucceed();
                // When the interview data, fragment and media download state fail isAllRight, the
                // inspector page opens instead of the interview.
                if (InterviewDataUtil.isAllRight(interviewData, categoryFragment, downloadSucceed)) {
                    QJLauncher.launchInterview(mActivity, false, -1);
                } else {
                    QJLauncher.launchInterviewInspectorPage(mActivity);
                }
            }
        }
        // Only types 2 and 3 send a click event; other types launch without one.
        if (dataCenter.getQuestionType() == 2) {
            InterviewReportManager.reportVideoAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, answeredCount, abandonedCount, total, dataHolder.roomType);
        } else if (dataCenter.getQuestionType() == 3) {
            InterviewReportManager.reportCodeAnalysisAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, answeredCount, abandonedCount, total, dataHolder.roomType);
        }
    }

    public final void launchWebAnswer() {
        Bundle bundle = new Bundle();
        // Type 9 opens the web page with subject=5, type 6 opens the choice page for the current
        // question set, and every other type opens the web page with subject=6.
        switch (dataCenter.getQuestionType()) {
            case 9:
                InterviewReportManager.reportWebAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, "personality", dataHolder.roomType);
                bundle.putString("web_url", "/interview/exam/character?layoutType=1&loadingType=1&interviewId=" + dataHolder.interviewId + "&subject=5");
                QJLauncher.launchWebView(mActivity, bundle);
                break;
            case 6:
                InterviewReportManager.reportWebAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, "choice", dataHolder.roomType);
                bundle.putString("web_url", "/interview/single-selection?layoutType=1&loadingType=1&interviewId=" + dataHolder.interviewId + "&questionSetId=" + currentQuestion.questionSetId);
                // The quit stamp key built from the interview id, type 6 and the question set id
                // is passed under this literal key string.
                bundle.putString("QUIT_STAMP%1s_%2s", InterviewConstant.getQuitStampKey(dataHolder.interviewId, 6, currentQuestion.questionSetId));
                QJLauncher.launchChoice(mActivity, bundle);
                break;
            default:
                InterviewReportManager.reportWebAnswerClickEvent(dataHolder.jobID, dataHolder.jobTitle, "character", dataHolder.roomType);
                bundle.putString("web_url", "/interview/exam/character?layoutType=1&loadingType=1&interviewId=" + dataHolder.interviewId + "&subject=6");
                QJLauncher.launchWebView(mActivity, bundle);
        }
        // This runs for every branch and reads currentQuestion, so selectQuestion must have run
        // first.
        InterviewReportManager.reportAnswerChoiceQuestion(dataHolder.interviewId, currentQuestion.questionSetId);
    }

    public final void selectQuestion(int type, QuestionTypeBean question) {
        EventbusUtil.updateInterviewProgress(false);
        // answerType and currentQuestion are set even when dataCenter is null, but then nothing is
        // loaded or dispatched.
        this.answerType = type;
        this.currentQuestion = question;
        if (dataCenter != null) {
            // The type is stored before loading because launchInterviewPage and launchWebAnswer
            // read it back from the data center.
            dataCenter.updateQuestionType(question.questionType);
            loadQuestionData(question);
        }
    }

    private void countQuestionStatus(QuestionTypeBean question, InterviewQuestionBean.InterviewQuestionData interviewQuestion) {
        // Choice questions are counted from their own choice entry; an empty list or no matching
        // entry drops to the generic path below with an empty question list.
        if (question.questionType == 6 && !FP.empty(interviewQuestion.choiceStyleQuestion)) {
            int targetChoice = -1;
            ChoiceQuestionBean[] choices = interviewQuestion.choiceStyleQuestion.toArray(new ChoiceQuestionBean[0]);
            // The first choice whose questionId equals the category's questionSetId is used.
            for (int i = 0; i < choices.length; i++) {
                if (choices[i].questionId == question.questionSetId) {
                    targetChoice = i;
                    break;
                }
            }
            if (targetChoice >= 0) {
                ChoiceQuestionBean choiceQuestion = choices[targetChoice];
                boolean timeout = dataCenter.checkChoiceTimeOut(interviewQuestion, choiceQuestion, interviewQuestion.interviewAllowedMultiAnswer);
                // With questionCount 10 and answeredCount 4 this gives 4 answered and 6
                // unanswered; on timeout all 10 count as abandoned and the title triggers the
                // timeout toast.
                onQuestionStateReady(
                        interviewQuestion,
                        choiceQuestion.answeredCount,
                        choiceQuestion.questionCount - choiceQuestion.answeredCount,
                        timeout ? choiceQuestion.questionCount : 0,
                        timeout ? question.title : null
                );
                return;
            }
        }

        List<InterviewQuestionBean.InterviewQuestionData.Question> questionList =
                new ArrayList<>();
        // Only video (2) and whiteboard (3) types supply a list; any other type keeps the empty
        // one.
        switch (question.questionType) {
            case 2:
                questionList = interviewQuestion.videoStyleQuestion.questions;
                break;
            case 3:
                questionList = interviewQuestion.whiteboardStyleQuestion.questions;
                break;
        }

        // The data center splits the list into answered, unanswered and abandoned questions, and
        // the timeout check uses the last two.
        List<InterviewQuestionBean.InterviewQuestionData.Question> answered = dataCenter.getAnsweredVideoList(questionList);
        List<InterviewQuestionBean.InterviewQuestionData.Question> unAnswered = dataCenter.getUnAnsweredVideoList(questionList);
        List<InterviewQuestionBean.InterviewQuestionData.Question> abandoned = dataCenter.getAbandonedVideoList(questionList);
        boolean timeOut = dataCenter.checkQuestionTimeOut(question.questionType, interviewQuestion, unAnswered, abandoned);

        onQuestionStateReady(
                interviewQuestion,
                FP.length(answered),
                FP.length(unAnswered),
                FP.length(abandoned),
                timeOut ? question.title : null
        );
    }

    public final void onQuestionStateReady(
            InterviewQuestionBean.InterviewQuestionData interviewData,
            int answeredCount,
            int unansweredCount,
            int abandonedCount,
            String title) {
        // A non-empty title means the category timed out, so no counts are stored and no answer is
        // dispatched.
        if (!FP.empty(title)) {
            new QJToast(mActivity)
                    .setNoImageMode()
                    .show(DisplayUtil.getString(R.string.timeout_give_up, title));
            categoryFragment.refreshTypeList();
            return;
        }
        this.interviewData = interviewData;
        this.answeredCount = answeredCount;
        this.unansweredCount = unansweredCount;
        this.abandonedCount = abandonedCount;
        // Only single-answer interviews can be stopped by the notice page, and dispatch then waits
        // for onActivityResult.
        if (!interviewData.interviewAllowedMultiAnswer) {
            if (showNoticeIfNeeded()) {
                return;
            }
        }
        dispatchAnswer();
    }

    public final boolean showNoticeIfNeeded() {
        if (!noticeEnabled) {
            return false;
        }
        boolean needShowNotice = false;
        boolean continueAnswer = false;
        // Status 0 starts a new answer, status 3 continues an interrupted one
        switch (currentQuestion.questionStatus) {
            case 0:
                needShowNotice = true;
                break;
            case 3:
                needShowNotice = true;
                continueAnswer = true;
                break;
        }

        // Any other status dispatches at once without a notice.
        if (!needShowNotice) {
            return false;
        }

        Bundle bundle = new Bundle();
        // The notice page gets the answer duration, whether this continues an interrupted answer,
        // the room type and the interview id.
        bundle.putInt("argument_answer_duration", dataHolder.answerDuration);
        bundle.putBoolean("argument_is_continue", continueAnswer);
        bundle.putString("argument_interview_room_type", dataHolder.roomType);
        bundle.putString("argument_interview_id", dataHolder.interviewId);
        QJLauncher.launchInterviewNoticePage(mActivity, bundle, REQUEST_CODE_SHOW_NOTICE);

        // Returning true makes onQuestionStateReady stop here.
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        bindAnswerCallback();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Any other result leaves noticeEnabled true and dispatches nothing, so the next selection
        // shows the notice again.
        if (requestCode == REQUEST_CODE_SHOW_NOTICE && resultCode == Activity.RESULT_OK) {
            noticeEnabled = false;
            dispatchAnswer();
        }
    }
}
