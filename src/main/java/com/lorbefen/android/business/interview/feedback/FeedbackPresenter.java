/*
 * Drives the interview feedback page shown by FeedbackFragment. On view creation it sets up the
 * view, reads interviewId and source from the arguments, requests the questions from the server
 * and wires the submit button. Loaded questions become cards in a FeedbackAdapter. Card messages
 * either register an edit view with the fragment or record an answer in answers, and each recorded
 * answer re-checks whether every mandatory question is answered, which decides if submit is
 * enabled. Submitting posts every recorded answer, then shows a toast and leaves the page one
 * second later.
 */
package com.lorbefen.android.business.interview.feedback;

import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.FeedbackRequest;
import com.lorbefen.android.business.base.model.response.feedback.FeedbackBean;
import com.lorbefen.android.business.base.model.response.feedback.FeedbackResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.feedback.adapter.FeedbackAdapter;
import com.lorbefen.android.business.interview.feedback.card.FeedbackFactory;
import com.lorbefen.android.business.interview.feedback.data.FeedbackConstant;
import com.lorbefen.android.business.interview.feedback.data.FeedbackData;
import com.lorbefen.android.business.interview.feedback.data.FeedbackDataFactory;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FeedbackPresenter extends BasePresenter implements FeedbackConstant {
    public final FeedbackFragment fragment;
    public int interviewId;
    // 上一个页面来源
    public int source;
    public List<FeedbackBean.FeedbackQuestion> questions;
    /**
     * Latest answer text per question id. A later message for the same id overwrites the earlier
     * one.
     */
    public final Map<Integer, String> answers;

    public FeedbackPresenter(BaseFragment fragment) {
        super(fragment);
        this.fragment = (FeedbackFragment) fragment;
        answers = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        fragment.initView(view);
        // Missing keys read as 0 through Bundle.getInt.
        readArguments();
        loadFeedback();
        bindSubmitListener();
    }

    public final void readArguments() {
        // Without arguments the activity is finished and both fields stay 0. The calls after
        // readArguments in onViewCreated still run.
        if (getArguments() == null) {
            mActivity.finish();
            return;
        }
        interviewId = getArguments().getInt("interviewId");
        source = getArguments().getInt("source");
    }

    public final void loadFeedback() {
        fragment.showLoadingView();
        QJApiClient.builder()
                .url("/zm/v1/interview/feedback/search")
                .method(QJHttpMethod.GET)
                .param("interviewId", interviewId)
                .entityType(FeedbackResponse.class)
                .success((ISuccess<FeedbackResponse>) this::onFeedbackLoaded)
                .failure(this::onLoadFailed)
                .build()
                .request();
    }

    private void onFeedbackLoaded(FeedbackResponse response) {
        fragment.hideLoadingView();
        // A null response or null data only hides the loading view; no content or error view is
        // shown.
        if (response == null || response.data == null) {
            return;
        }
        fragment.hideErrorView();
        FeedbackBean feedbackBean = response.data;
        // Status 1 shows only the committed text and builds no adapter, so questions stays unset
        // on that path.
        if (feedbackBean.status == 1) {
            fragment.showCommittedTv();
        } else {
            questions = feedbackBean.feedbackQuestions;
            FeedbackAdapter adapter = new FeedbackAdapter(new FeedbackFactory(), new FeedbackDataFactory());
            // Each question is wrapped in its own FeedbackData, in the order the server sent them.
            List<FeedbackData> data = questions.stream().map(FeedbackData::new).collect(Collectors.toList());
            adapter.setData(data);
            adapter.setCallback(this::onCardMessage);
            fragment.setAdapter(adapter);
            // Submit starts disabled while any mandatory question is unanswered, for example on a
            // fresh form with one must-answer question.
            fragment.setSubmitBtnEnable(isAllRequiredAnswered());
        }
    }

    private void onLoadFailed(QJHttpException e) {
        fragment.hideLoadingView();
        // The error view's retry action runs the same load again.
        fragment.showErrorView(this::loadFeedback);
    }

    public final void bindSubmitListener() {
        fragment.setSubmitBtnListener(this::onSubmitClick);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View v) {
        submitFeedback();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void submitFeedback() {
        fragment.showLoadingView();
        FeedbackRequest request = new FeedbackRequest();
        List<FeedbackRequest.FeedbackRequestAnswer> feedbackAnswers = new ArrayList<>();
        // The request gets one answer per map entry. HashMap iteration has no fixed order, so
        // answers need not follow question order. Example: messages (3,"A"), (3,"B") and (5,"C")
        // send two answers, 3→"B" and 5→"C".
        for (Map.Entry<Integer, String> entry : answers.entrySet()) {
            FeedbackRequest.FeedbackRequestAnswer answer = new FeedbackRequest.FeedbackRequestAnswer();
            answer.questionId = entry.getKey();
            answer.answerContent = entry.getValue();
            feedbackAnswers.add(answer);
        }
        request.interviewId = interviewId;
        request.feedbackAnswers = feedbackAnswers;
        QJApiClient.builder()
                .url("/zm/v1/interview/feedback/commit")
                .method(QJHttpMethod.POST)
                .raw(request)
                .success(this::onSubmitSuccess)
                .failure(this::onSubmitFailed)
                .build()
                .request();
    }

    private void onSubmitSuccess(Object o) {
        // Returns without touching the view when the presenter no longer has an activity.
        if (mActivity == null) {
            return;
        }
        fragment.hideLoadingView();
        new QJToast(mActivity)
                .setImage(R.drawable.ic_tick)
                .setText(R.string.feedback_success);

        // The exit runs 1000 ms later and checks mActivity again, because the page may have closed
        // during the delay.
        QJMainThreadExecutor.postDelayed(new QJRunnable(this::exitAfterSubmitDelayed, "FeedbackPresenter"), 1000);
    }

    private void exitAfterSubmitDelayed() {
        if (mActivity == null) {
            return;
        }
        exitPage();
    }

    private void onSubmitFailed(QJHttpException e) {
        if (mActivity == null) {
            return;
        }
        fragment.hideLoadingView();
        QJToast qjToast = new QJToast(mActivity);
        qjToast.show(e.getMessage());
    }

    private void onCardMessage(CardMessage message) {
        // Id -1 marks a message whose param is a View for the fragment's root layout, not an
        // answer.
        if (message.id == -1) {
            fragment.addEditText((View) message.param);
        } else {
            // String.valueOf turns a null param into the text "null".
            answers.put(message.id, String.valueOf(message.param));
            fragment.setSubmitBtnEnable(isAllRequiredAnswered());
        }
    }

    public final void exitPage() {
        // Only source 1 relaunches the interview main page before this activity finishes. Any
        // other source just finishes.
        if (source == 1) {
            QJLauncher.clearTopActivity(InterviewMainFragment.class);
            QJLauncher.launchInterviewMainPage(mActivity);
        }
        mActivity.finish();
    }

    public final boolean isAllRequiredAnswered() {
        for (FeedbackBean.FeedbackQuestion question : questions) {
            // This reads the isAnswered flag on each question, not the answers map. An empty
            // question list yields true.
            if (question.mustAnswer && !question.isAnswered) {
                return false;
            }
        }
        return true;
    }
}
