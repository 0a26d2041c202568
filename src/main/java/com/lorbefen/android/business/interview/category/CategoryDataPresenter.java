/*
 * Drives the question-bank screen of an interview, from launch arguments through to a list of
 * question-type cards with their answer states. A launch either generates a mock interview on the
 * server or goes straight to loading a real one, and both paths end in loadInterviewData. On
 * success, the presenter records the interview in the shared holder, may post a one-time start
 * request, and builds card beans from the locally cached question data. It then asks the server
 * for per-type statuses and writes them into both the cards and the cached questions before
 * refreshing the fragment. Abandon requests found while building cards are queued in
 * pendingRequests and handed to AbandonCommitHelper for retry.
 */
package com.lorbefen.android.business.interview.category;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.request.MockInterviewRequest;
import com.lorbefen.android.business.base.model.request.MockRealInterviewRequest;
import com.lorbefen.android.business.base.model.request.StartInterviewRequest;
import com.lorbefen.android.business.base.model.response.InterviewGenerateBean;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.base.model.response.QuizListStatusBean;
import com.lorbefen.android.business.base.model.response.QuizListStatusBeanData;
import com.lorbefen.android.business.base.model.response.interview.StartInterviewResponse;
import com.lorbefen.android.business.base.model.response.interview.question.ChoiceQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.data.AbandonCommitHelper;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.ready.model.InterviewMediaDownloader;
import com.lorbefen.android.business.interview.record.view.helper.UploadSuccessDialogHelper;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.installer.QJAppInstaller;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogReportUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 题库页面数据处理
 */
public class CategoryDataPresenter extends BasePresenter {
    /**
     * The fragment passed to the constructor, cast once so the presenter can call screen-specific
     * methods such as showLoadingView, refreshTypeList and showExpiredLayout.
     */
    public final InterviewCategoryFragment categoryFragment;
    /**
     * Source and sink of question data; it may be null, which loadInterviewData,
     * onStatusDataFailure and onStatusDataLoaded check before use.
     */
    public final InterviewDataCenter dataCenter;
    /**
     * Card beans currently shown; refilled on each successful init, then mutated in place by
     * applyStatusToType and passed to refreshTypeList.
     */
    public final List<QuestionTypeBean> questionTypeList;
    /**
     * Set from the launch info in loadLaunchArguments and forwarded to initIntroduceCardData; it
     * stays false until that call runs.
     */
    public boolean mockInterview;
    /**
     * Shared interview state (id, job id, title, room type, answer duration) written by
     * saveInterviewInfo and read by the status request, the start request, the failure reports and
     * checkCommitStatus.
     */
    public final CategoryDataHolder dataHolder;
    /**
     * Abandon requests collected while cards are built; new entries are added on each build and
     * the queue is passed to AbandonCommitHelper.retryAbandonCommit.
     */
    public final Queue<QJApiClient> pendingRequests;

    /**
     * The cast of fragment to InterviewCategoryFragment throws ClassCastException if any other
     * fragment type is passed.
     */
    public CategoryDataPresenter(BaseFragment fragment, InterviewDataCenter interviewDataCenter, CategoryDataHolder holder) {
        super(fragment);
        categoryFragment = (InterviewCategoryFragment) fragment;

        dataCenter = interviewDataCenter;
        questionTypeList = new ArrayList<>();
        dataHolder = holder;
        pendingRequests = new LinkedList<>();
    }

    /**
     * Shows the upload-success dialog when at least one card is committed (status 1) and every
     * card is either committed or abandoned (status 2). For example, statuses [1, 2, 1] give
     * commit 2 and abandon 1, a sum equal to the size of 3, so the dialog shows. [2, 2] gives
     * commit 0, so it does not show. A null list returns at once, and an empty list never shows
     * the dialog because commit stays 0.
     */
    public void checkCommitStatus(List<QuestionTypeBean> questionTypeBeanList) {
        if (questionTypeBeanList == null) {
            return;
        }
        int commit = 0;
        int abandon = 0;
        for (QuestionTypeBean questionTypeBean : questionTypeBeanList) {
            if (questionTypeBean.questionStatus == 1)
                commit++;
            else if (questionTypeBean.questionStatus == 2)
                abandon++;
        }
        // Requiring commit > 0 keeps an all-abandoned list from being treated as an upload.
        if (commit > 0 && commit + abandon == questionTypeBeanList.size()) {
            UploadSuccessDialogHelper.showUploadSuccessDialog(mActivity, dataHolder.interviewId);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        loadLaunchArguments();
    }

    /**
     * Chooses one of three load paths from the parcelable launch info; only one network flow is
     * started per call.
     */
    public final void loadLaunchArguments() {
        // Without arguments the screen has nothing to load, so the host activity is closed.
        if (getArguments() == null) {
            mActivity.finish();
            return;
        }
        InterviewLaunchInfo info = getArguments().getParcelable("argument_interview_info");
        // A missing info object returns before the loading view is shown, leaving the screen as it
        // was.
        if (info == null) {
            return;
        }
        categoryFragment.showLoadingView();
        mockInterview = info.mockInterview;
        // mockType 1 generates a mock from job category, site and company; any other mock type
        // generates one from categoryType alone. Both success handlers then call loadInterviewData
        // with the generated interview.
        if (mockInterview) {
            if (info.mockType == 1) {
                requestMockRealInterview(info.jobCategory, info.operationSiteCode, info.companyId, info.mockLandingUrl);
            } else {
                requestMockInterview(info.categoryType, info.mockLandingUrl);
            }
        } else { // 真实面试
            loadInterviewData(info.interviewID, info.interviewJobID, info.interviewJobTitle, info.companyId, info.reject, info.rejectCount, info.mockLandingUrl);
        }
    }

    /**
     * Must run before requestStartInterview and statusDataCheck, which read roomType and
     * interviewId from the holder.
     */
    public final void saveInterviewInfo(String interviewId, long jobID, String jobTitle, String roomType, int answerDuration) {
        dataHolder.jobID = jobID;
        dataHolder.interviewId = interviewId;
        dataHolder.jobTitle = jobTitle;
        dataHolder.roomType = roomType;
        dataHolder.answerDuration = answerDuration;
    }

    /**
     * 初始化请求题库相关数据,答题卡片、状态
     *
     * @param interviewId  面试id
     * @param jobID        职位id
     * @param jobTitle     职位名称
     * @param companyId    公司id
     * @param reject       是否被拒绝
     * @param rejectCount  被拒绝次数
     * @param landingUrl   落地页地址
     */
    public final void loadInterviewData(String interviewId, long jobID, String jobTitle, String companyId, boolean reject, int rejectCount, String landingUrl) {
        // With no data center the call returns silently and the loading view stays visible.
        if (dataCenter == null) {
            return;
        }
        dataCenter.initData(interviewId, reject, rejectCount, landingUrl, new InterviewDataCenter.InitDataListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(InterviewQuestionBean.InterviewQuestionData data) {
                categoryFragment.hideErrorView();
                // When the question data needs a newer app and an activity exists, an upgrade
                // dialog is shown whose dismissal finishes the activity, and the rest of setup is
                // skipped. If mActivity is null, setup continues as normal.
                if (QJAppInstaller.shouldQuestionUpper(data.questionVersion)) {
                    BaseActivity activity = mActivity;
                    if (activity != null) {
                        QJAppInstaller appInstaller = activity.getInstaller();
                        appInstaller.initInstaller();
                        appInstaller.showQuestionUpperDialog(dialog -> finishOnDismiss(dialog));
                        return;
                    }
                }
                // Only a timed interview type maps to "fixed"; every other value becomes "async",
                // and requestStartInterview only posts for "fixed".
                String roomType = data.interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()
                        ? "fixed" : "async";
                // Integer division truncates, so 150 seconds becomes 2 minutes and 59 seconds
                // becomes 0.
                int answerDuration = data.answerDuration / 60; // s to min
                // Holder fields are written before the start request because requestStartInterview
                // checks dataHolder.roomType.
                saveInterviewInfo(interviewId, jobID, jobTitle, roomType, answerDuration);
                // interviewId must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                requestStartInterview(Integer.parseInt(interviewId));
                categoryFragment.initIntroduceCardData(data, mockInterview, jobTitle, answerDuration);

                dataCenter.updateJobInfo(interviewId, jobID, jobTitle, companyId);
                // Passing true lets a timed-out type raise a toast on this first build; a null
                // result means no cached data exists for this interview id, which leads to the
                // retry error view.
                List<QuestionTypeBean> typeList = getQuestionTypeList(interviewId, true);
                if (typeList == null) {
                    categoryFragment.showErrorView(() -> loadInterviewData(interviewId, jobID, jobTitle, companyId, reject, rejectCount, landingUrl));
                    return;
                }
                categoryFragment.setQuestionTitleVisible();
                // Cleared and refilled rather than replaced, because the same list object is later
                // handed to refreshTypeList.
                questionTypeList.clear();
                questionTypeList.addAll(typeList);
                // Card states built from the cache are provisional until the status response is
                // applied over them.
                statusDataCheck(); // 获取状态判断是否可以答题
                LogReportUtil.i("CategoryDataPresenter", "init request interview data success");
            }

            @Override
            public void onFailure(String message, int code) {
                categoryFragment.hideLoadingView();
                // Code 4010 reports an expired event, asks the main interview page to refresh and
                // shows the expired layout; 4008 shows the multiple-interview layout. Any other
                // code gets a retry view that repeats this load with the same arguments.
                if (code == 4010) {
                    InterviewReportManager.reportInterviewExpiredEvent(interviewId, jobID, message);
                    EventbusUtil.refreshInterviewMain();
                    categoryFragment.showExpiredLayout();
                } else if (code == 4008) {
                    categoryFragment.showMultiplyInterviewLayout();
                    InterviewReportManager.reportDeviceLimited(interviewId);
                } else {
                    categoryFragment.showErrorView(() -> loadInterviewData(interviewId, jobID, jobTitle, companyId, reject, rejectCount, landingUrl));
                }
                LogReportUtil.e("CategoryDataPresenter", "init request interview data failed:" + message);
            }

            // Invoked on dismissal of the upgrade dialog; the dialog argument is not used.
            private void finishOnDismiss(DialogInterface dialog) {
                mActivity.finish();
            }
        });
    }

    /**
     * Builds one card per choice set, then optional video and whiteboard cards, then optional
     * coding, personality and character cards, in that order. Types are tagged 6, 2, 3, 8, 9 and
     * 10 respectively, and those tags select the branches of applyStatusToType. Only the first
     * timed-out type name is kept and shown in a toast when toastEnable is true. Returns null only
     * when the cache has no entry for the id.
     */
    public List<QuestionTypeBean> getQuestionTypeList(String interviewId, boolean toastEnable) {
        InterviewQuestionBean.InterviewQuestionData cacheData = InterviewDataCache.getDataCache(interviewId);
        if (cacheData == null) {
            // Returning null here also skips the abandon retry and the save below.
            return null;
        }
        List<QuestionTypeBean> typeList = new ArrayList<>();
        String timeoutTypeName = null;
        // 选择题
        if (!FP.empty(cacheData.choiceStyleQuestion)) {
            int length = FP.length(cacheData.choiceStyleQuestion);
            if (length > 0) {
                for (int i = 0; i < cacheData.choiceStyleQuestion.size(); i++) {
                    ChoiceQuestionBean bean = cacheData.choiceStyleQuestion.get(i);
                    // buildTypeBean maps the choice set's own status into the card's status and
                    // answered count before the timeout check can override it.
                    QuestionTypeBean questionTypeBean = buildTypeBean(6, bean.questionCount, bean.questionStatus);
                    questionTypeBean.title = bean.questionTitle;
                    questionTypeBean.description = bean.questionDesc;
                    questionTypeBean.questionSetId = bean.questionId;
                    // checkChoiceTimeOut sits on the left of &&, so it runs for every choice set
                    // even after a timed-out name is stored. Only the first timed-out set sets the
                    // name and forces status 2; later timed-out sets fall through to the abandon
                    // check.
                    if (dataCenter.checkChoiceTimeOut(cacheData, bean, cacheData.interviewAllowedMultiAnswer) && timeoutTypeName == null) {
                        timeoutTypeName = questionTypeBean.title;
                        questionTypeBean.questionStatus = 2;
                    } else if (questionTypeBean.questionStatus == 2) {
                        QJApiClient abandonRequest = AbandonCommitHelper.getTryAbandonChoiceRequest(dataCenter, interviewId, questionTypeBean.questionSetId);
                        if (abandonRequest != null) {
                            pendingRequests.add(abandonRequest);
                        }
                    }
                    typeList.add(questionTypeBean);
                }
            }
        }

        // 视频题、白板题
        timeoutTypeName = addVideoQuestions(typeList, cacheData, timeoutTypeName);
        // 代码输入
        if (cacheData.codingStyleQuestion != null && cacheData.codingStyleQuestion.questionCount > 0) {
            // Coding, personality and character questions are each shown as a single card, and
            // only when their questionCount is positive.
            QuestionTypeBean questionTypeBean = buildTypeBean(8, cacheData.codingStyleQuestion.questionCount, cacheData.codingStyleQuestion.questionStatus);
            questionTypeBean.title = DisplayUtil.getString(R.string.coding_quiz);
            typeList.add(questionTypeBean);
        }
        // personality assessment
        if (cacheData.personalityStyleQuestion != null && cacheData.personalityStyleQuestion.questionCount > 0) {
            QuestionTypeBean bean = buildTypeBean(9, cacheData.personalityStyleQuestion.questionCount, cacheData.personalityStyleQuestion.questionStatus);
            bean.title = DisplayUtil.getString(R.string.personality_quiz);
            bean.description = cacheData.personalityStyleQuestion.description;
            typeList.add(bean);
        }

        if (cacheData.characterStyleQuestion != null && cacheData.characterStyleQuestion.questionCount > 0) {
            QuestionTypeBean bean = buildTypeBean(10, cacheData.characterStyleQuestion.questionCount, cacheData.characterStyleQuestion.questionStatus);
            bean.title = DisplayUtil.getString(R.string.character_quiz);
            bean.description = cacheData.characterStyleQuestion.description;
            typeList.add(bean);
        }

        // getTypeList passes false, so a refresh does not repeat the timeout toast; a missing
        // activity also suppresses it.
        if (toastEnable && timeoutTypeName != null && mActivity != null) { // type time out toast
            new QJToast(mActivity).setNoImageMode().show(DisplayUtil.getString(R.string.timeout_give_up, timeoutTypeName));
        }
        //retry abandon commit requests
        AbandonCommitHelper.retryAbandonCommit(pendingRequests);
        // The cache object is written back through the data center on every non-null build.
        dataCenter.saveQuestionData(cacheData);
        return typeList;
    }

    /**
     * Maps a cached status into card fields: COMMIT gives status 1 with every question counted as
     * answered, ANSWERED gives 3 with 0 answered, ABANDON gives 2 with every question counted, and
     * anything else gives 0 with 0 answered. For example, count 5 with COMMIT yields answeredCount
     * 5 and status 1.
     */
    @NonNull
    public final QuestionTypeBean buildTypeBean(int questionType, int count, int choiceStatus) {
        QuestionTypeBean bean = new QuestionTypeBean();
        bean.questionType = questionType;
        bean.totalCount = count;
        if (choiceStatus == QuestionStatus.COMMIT.getStatus()) {
            bean.answeredCount = count;
            bean.questionStatus = 1;
        } else if (choiceStatus == QuestionStatus.ANSWERED.getStatus()) {
            bean.answeredCount = 0;
            bean.questionStatus = 3;
        } else if (choiceStatus == QuestionStatus.ABANDON.getStatus()) {
            bean.answeredCount = count;
            bean.questionStatus = 2;
        } else {
            bean.answeredCount = 0;
            bean.questionStatus = 0;
        }
        return bean;
    }

    /**
     * 添加视频题、白板题，返回第一个超时的题型名称
     */
    private String addVideoQuestions(List<QuestionTypeBean> typeList, InterviewQuestionBean.InterviewQuestionData cacheData, String timeoutTypeName) {
        // whiteBoardStyleQuestion, VideoStyleQuestion都不为空都是视频类型，
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle videoStyleQuestion = cacheData.videoStyleQuestion;
        // A video card is added only when the style exists and has at least one question. The
        // timeout check uses the unanswered and abandoned lists, and its result only names the
        // first timed-out type.
        if (videoStyleQuestion != null && !FP.empty(videoStyleQuestion.questions)) {
            List<InterviewQuestionBean.InterviewQuestionData.Question> unAnsweredList = dataCenter.getUnAnsweredVideoList(videoStyleQuestion.questions);
            List<InterviewQuestionBean.InterviewQuestionData.Question> abandonedList = dataCenter.getAbandonedVideoList(videoStyleQuestion.questions);
            String title = DisplayUtil.getString(R.string.video_quiz);
            // The first argument, 2 for video and 3 for whiteboard, is the same tag given to
            // buildQuestionTypeBean for the card.
            if (dataCenter.checkQuestionTimeOut(2,
                    cacheData, unAnsweredList, abandonedList) && timeoutTypeName == null) {
                timeoutTypeName = title;
            }
            // Card status comes from per-question states; the timeout result affects only the
            // returned name, not the card.
            QuestionTypeBean bean = buildQuestionTypeBean(2, videoStyleQuestion.questions, cacheData);

            bean.title = title;
            typeList.add(bean);
        }

        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle whiteBoardStyleQuestion = cacheData.whiteboardStyleQuestion;
        // Same steps as the video block; its title is used only if no earlier choice or video type
        // has already timed out.
        if (whiteBoardStyleQuestion != null && !FP.empty(whiteBoardStyleQuestion.questions)) {
            List<InterviewQuestionBean.InterviewQuestionData.Question> unAnsweredList = dataCenter.getUnAnsweredVideoList(whiteBoardStyleQuestion.questions);
            List<InterviewQuestionBean.InterviewQuestionData.Question> abandonedList = dataCenter.getAbandonedVideoList(whiteBoardStyleQuestion.questions);
            String title = DisplayUtil.getString(R.string.white_board_quiz);
            if (dataCenter.checkQuestionTimeOut(3,
                    cacheData, unAnsweredList, abandonedList) && timeoutTypeName == null) {
                timeoutTypeName = title;
            }
            QuestionTypeBean bean = buildQuestionTypeBean(3, whiteBoardStyleQuestion.questions, cacheData);
            bean.title = title;
            typeList.add(bean);
        }
        return timeoutTypeName;
    }

    /**
     * Derives a card status from per-question lists in three passes, and each later pass overrides
     * the earlier. First, answered plus abandoned covering every question gives 4; some but not
     * all answered, or any abandoned, gives 3; otherwise 0. Second, all abandoned gives 2 and may
     * queue an abandon request. Third, any answered question with COMMIT status gives 1.
     */
    public final QuestionTypeBean buildQuestionTypeBean(int type, List<InterviewQuestionBean.InterviewQuestionData.Question> questions, InterviewQuestionBean.InterviewQuestionData cacheData) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredList = dataCenter.getAnsweredVideoList(questions);
        List<InterviewQuestionBean.InterviewQuestionData.Question> abandonedList = dataCenter.getAbandonedVideoList(questions);
        int status;
        // Example with 4 questions: 3 answered and 1 abandoned sum to 4, so status is 4. With 2
        // answered and 1 abandoned the sum is 3, and the next branch gives 3.
        if (answeredList.size() + abandonedList.size() == questions.size()) {
            status = 4;
        } else if (answeredList.size() > 0 && answeredList.size() < questions.size() || !FP.empty(abandonedList)) {
            status = 3;
        } else {
            status = 0;
        }

        // When all 4 of 4 are abandoned, the first pass already gave 4, and this replaces it with
        // 2.
        if (abandonedList.size() == questions.size()) {
            status = 2;

            QJApiClient abandonRequest = AbandonCommitHelper.getTryAbandonVideoRequest(dataCenter, cacheData, type);
            if (abandonRequest != null) {
                pendingRequests.add(abandonRequest);
            }
        }

        // Only the answered list is scanned, and one committed question is enough to mark the
        // whole card committed.
        for (InterviewQuestionBean.InterviewQuestionData.Question item : answeredList) {
            if (item.questionStatus == QuestionStatus.COMMIT.getStatus()) {
                status = 1;
                break;
            }
        }

        QuestionTypeBean bean = new QuestionTypeBean();
        bean.questionType = type;
        bean.totalCount = questions.size();
        // A committed card reports every question as answered; otherwise the count is the number
        // of answered questions, so 2 answered of 4 gives 2.
        bean.answeredCount = status == 1 ? questions.size() : answeredList.size();
        bean.questionStatus = status;
        return bean;
    }

    /**
     * Rebuilds cards for the interview in the holder without the timeout toast; each call can also
     * queue abandon requests again and re-save the cache.
     */
    public List<QuestionTypeBean> getTypeList() {
        return getQuestionTypeList(dataHolder.interviewId, false);
    }

    /**
     * GETs per-type statuses for dataHolder.interviewId, so the holder must already be filled by
     * saveInterviewInfo. Success leads to onStatusDataLoaded and failure to onStatusDataFailure.
     */
    public void statusDataCheck() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v2/interview/exam/status")
                .param("interviewId", dataHolder.interviewId)
                .entityType(QuizListStatusBean.class)
                .success((ISuccess<QuizListStatusBean>) result -> onStatusDataLoaded(result))
                .failure(exception -> onStatusDataFailure(exception)).build().request();
    }

    private void onStatusDataFailure(QJHttpException exception) {
        // UI changes are skipped once the activity is gone or finishing, while the failure report
        // and log below still run.
        if (mActivity != null && !mActivity.isFinishing()) {
            categoryFragment.hideLoadingView();
            if (exception.getCode() == 4010) {
                InterviewReportManager.reportInterviewExpiredEvent(dataHolder.interviewId, dataHolder.jobID, exception.getMessage());
                EventbusUtil.refreshInterviewMain();
                categoryFragment.showExpiredLayout();
            } else {
                // Besides offering a retry, media download still starts from the stored question
                // data, when a data center exists.
                categoryFragment.showErrorView(() -> statusDataCheck());
                if (dataCenter != null) {
                    dataCenter.getQuestionData(data -> startMediaDownload(data));
                }
            }
        }
        // Reported for every failure, including 4010.
        InterviewReportManager.reportGetAnswerStatusFailEvent(dataHolder.jobID, dataHolder.jobTitle);
        LogReportUtil.e("CategoryDataPresenter", "category load failed:" + exception.getMessage());
    }

    private static void startMediaDownload(InterviewQuestionBean.InterviewQuestionData data) {
        InterviewMediaDownloader.getInstance().startDownload(data);
    }

    /**
     * A null result or missing data offers a retry of the status request. When the server says
     * answering is not allowed, the upload-success dialog is shown and no statuses are applied.
     * Otherwise the statuses are applied to the question data delivered by the data center.
     */
    private void onStatusDataLoaded(QuizListStatusBean result) {
        categoryFragment.hideLoadingView();
        if (result == null || result.data == null) {
            //没有加载到result，显示数据加载失败，点击重新加载页面
            categoryFragment.showErrorView(() -> statusDataCheck());
            return;
        }
        QuizListStatusBeanData data = result.data;
        if (!data.canAnswer) {//如果不能答题，弹出提示窗
            UploadSuccessDialogHelper.showUploadSuccessDialog(mActivity, dataHolder.interviewId);
            return;
        }
        if (dataCenter == null) return;
        dataCenter.getQuestionData(questionData -> applyStatusesToQuestions(data, questionData));
    }

    /**
     * Applies the response to every card, saves the data and posts a progress update only if some
     * card changed, then always refreshes the list and starts media download.
     */
    private void applyStatusesToQuestions(QuizListStatusBeanData data, InterviewQuestionBean.InterviewQuestionData questionData) {
        boolean hasUpdated = false;
        for (QuestionTypeBean questionTypeBean : questionTypeList) {
            // The call sits left of ||, so it runs for every card; with hasUpdated first, cards
            // after the first change would be skipped.
            if (applyStatusToType(questionTypeBean, data, questionData) || hasUpdated) {
                hasUpdated = true;
            }
        }
        // only save data when ui status update
        if (hasUpdated) {
            // Persists the question statuses that applyStatusToType changed.
            dataCenter.saveQuestionData(questionData);
            EventbusUtil.updateInterviewProgress(false);
        }

        categoryFragment.refreshTypeList(questionTypeList);
        InterviewMediaDownloader.getInstance().startDownload(questionData);
    }

    /**
     * Uses the card's type tag to pick the matching status field from the response. Values other
     * than 1 or 2 map to UN_ANSWER and leave the card and questions untouched, returning false.
     * For 1 or 2, the card gets the raw response value and each question of that type gets the
     * mapped QuestionStatus value, returning true. Unknown tags return false.
     */
    public final boolean applyStatusToType(QuestionTypeBean bean, QuizListStatusBeanData data, InterviewQuestionBean.InterviewQuestionData questionData) {
        int questionStatus;
        switch (bean.questionType) {
            case 2:
                questionStatus = toQuestionStatus(data.videoStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                // Cards receive the raw response value (1 or 2), which matches the committed and
                // abandoned codes used by checkCommitStatus.
                bean.questionStatus = data.videoStatus;
                if (questionData.videoStyleQuestion != null && !FP.empty(questionData.videoStyleQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question q : questionData.videoStyleQuestion.questions) {
                        q.questionStatus = questionStatus;
                    }
                }
                return true;
            case 3:
                questionStatus = toQuestionStatus(data.whiteBoardStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                bean.questionStatus = data.whiteBoardStatus;
                if (questionData.whiteboardStyleQuestion != null && !FP.empty(questionData.whiteboardStyleQuestion.questions)) {
                    for (InterviewQuestionBean.InterviewQuestionData.Question q : questionData.whiteboardStyleQuestion.questions) {
                        q.questionStatus = questionStatus;
                    }
                }
                return true;
            case 6:
                questionStatus = toQuestionStatus(data.choiceStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                bean.questionStatus = data.choiceStatus;
                if (!FP.empty(questionData.choiceStyleQuestion)) {
                    for (ChoiceQuestionBean item : questionData.choiceStyleQuestion) {
                        item.questionStatus = questionStatus;
                    }
                }
                return true;
            case 8:
                questionStatus = toQuestionStatus(data.codingStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                bean.questionStatus = data.codingStatus;
                if (questionData.codingStyleQuestion != null) {
                    questionData.codingStyleQuestion.questionStatus = questionStatus;
                }
                return true;
            case 9:
                questionStatus = toQuestionStatus(data.personalityStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                bean.questionStatus = data.personalityStatus;
                if (questionData.personalityStyleQuestion != null) {
                    questionData.personalityStyleQuestion.questionStatus = questionStatus;
                }
                return true;
            case 10:
                questionStatus = toQuestionStatus(data.characterStatus);
                if (questionStatus == QuestionStatus.UN_ANSWER.getStatus()) {
                    return false;
                }
                bean.questionStatus = data.characterStatus;
                if (questionData.characterStyleQuestion != null) {
                    questionData.characterStyleQuestion.questionStatus = questionStatus;
                }
                return true;
            // Types without a response field here are never changed by the status response.
            default:
                return false;
        }
    }

    // Maps a status value from the status response to a QuestionStatus value.
    public final int toQuestionStatus(int status) {
        if (status == 1) {
            return QuestionStatus.COMMIT.getStatus();
        }
        if (status == 2) {
            return QuestionStatus.ABANDON.getStatus();
        }
        return QuestionStatus.UN_ANSWER.getStatus();
    }

    /**
     * Posts the start request at most once per interview id, and only for "fixed" rooms. The
     * preference flag defaults to true and is cleared before the request is sent; neither callback
     * resets it, so a failed request is not retried by a later call.
     */
    public final void requestStartInterview(int interviewId) {
        if (PreferencesUtils.getBoolean("SP_START_INTERVIEW" + interviewId, true) && "fixed".equals(dataHolder.roomType)) {
            PreferencesUtils.putBoolean("SP_START_INTERVIEW" + interviewId, false);
            StartInterviewRequest request = new StartInterviewRequest();
            request.interviewId = interviewId;
            QJApiClient.builder()
                    .method(QJHttpMethod.POST)
                    .url("/zm/v1/interview/startSyncInterview")
                    .raw(request)
                    .entityType(StartInterviewResponse.class)
                    .success(result -> {
                        onStartInterviewSuccess(interviewId, result);
                    })
                    .failure(exception -> {
                        onBroadcastStartFailure(exception);
                    }).build().request();
        }
    }

    /**
     * The result arrives untyped and is cast to StartInterviewResponse. On success it clears the
     * time-modify flag for this interview, posts a progress update and passes the expire time with
     * the answer duration in minutes to the fragment.
     */
    private void onStartInterviewSuccess(int interviewId, Object result) {
        StartInterviewResponse r = (StartInterviewResponse) result;
        if (r.isSucceed()) {
            PreferencesUtils.putBoolean("ALLOW_MODIFY_INTERVIEW_TIME" + interviewId, false);
            EventbusUtil.updateInterviewProgress(false);
            categoryFragment.updateInterviewDeadline(r.data.interviewExpireTime, dataHolder.answerDuration);
        }
    }

    /**
     * Failure is only logged and reported; the question screen carries on without a deadline
     * update.
     */
    private static void onBroadcastStartFailure(QJHttpException exception) {
        LogReportUtil.w("CategoryDataPresenter", "broadcastInterviewStart Exception:" + exception.getMessage());
        // 上报异常信息
        InterviewReportManager.reportInterviewSyncError(exception.getMessage());
    }

    /**
     * 生成模拟面试
     */
    public final void requestMockInterview(int categoryType, String mockLandingUrl) {
        // Generates a mock interview for a category; success continues into loadInterviewData, and
        // failure shows a retry that calls this again with the same arguments.
        MockInterviewRequest request = new MockInterviewRequest();
        request.categoryType = categoryType;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v1/interview/mock/generate")
                .raw(request)
                .entityType(InterviewGenerateBean.class)
                .success((ISuccess<InterviewGenerateBean>) result -> {
                    onGeneratePracticeSuccess(mockLandingUrl, result);
                })
                .failure(exception -> {
                    onGenerateInterviewFailure(categoryType, mockLandingUrl, exception);
                }).build().request();
    }

    private void onGeneratePracticeSuccess(String landingUrl, InterviewGenerateBean result) {
        LogReportUtil.i("CategoryDataPresenter", "generatePracticeInterview success");
        // Loading continues only when bean, interview and company are all present; otherwise the
        // loading view is hidden and no error view is shown. The success report runs whenever bean
        // is present, independent of that check.
        if (result.bean != null && result.bean.interview != null && result.bean.interview.company != null) {
            loadInterviewData(String.valueOf(result.bean.interview.interviewID),
                    result.bean.interview.company.jobSnapshotId, result.bean.interview.company.companyJobTitle,
                    String.valueOf(result.bean.interview.company.companyId), false, 0, landingUrl);
        } else {
            categoryFragment.hideLoadingView();
        }
        if (result.bean != null) {
            InterviewReportManager.reportGenerateInterviewSucceed(result.bean.interview);
        }
    }

    /**
     * 重新生成模拟面试
     *
     * @param categoryType 分类
     * @param landingUrl   落地页地址
     */
    private void retryGenerateMockInterview(int categoryType, String landingUrl) {
        // Same request path as the first attempt, so a repeated failure shows the retry view
        // again.
        requestMockInterview(categoryType, landingUrl);
    }

    /**
     * 模拟面试失败
     */
    private void onGenerateInterviewFailure(int categoryType, String landingUrl, QJHttpException exception) {
        LogReportUtil.e("CategoryDataPresenter", "generateInterview Exception:" + exception.getMessage());
        // The server message is shown in a toast and a retry view replaces the loading view, but
        // only while the activity is alive; the failure report always runs.
        if (mActivity != null && !mActivity.isFinishing()) {
            new QJToast(mActivity).setText(exception.getMessage()).show();
            categoryFragment.hideLoadingView();
            categoryFragment.showErrorView(() -> retryGenerateMockInterview(categoryType, landingUrl));
        }
        InterviewReportManager.reportGenerateInterviewFailed(exception.getMessage());
    }

    /**
     * 模拟真实面试
     *
     * @param jobCategory          职位类目
     * @param operationSiteCode    站点
     * @param companyCode          公司
     */
    public final void requestMockRealInterview(String jobCategory, String operationSiteCode, String companyCode, String landingUrl) {
        // Builds the request from job category, site code and company code; the response type and
        // success handling mirror requestMockInterview.
        MockRealInterviewRequest request = new MockRealInterviewRequest();
        request.companyCode = companyCode;
        request.categoryType = jobCategory;
        request.operationSiteCode = operationSiteCode;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v1/interview/mock/generate-real")
                .raw(request)
                .entityType(InterviewGenerateBean.class)
                .success((ISuccess<InterviewGenerateBean>) result -> {
                    onGenerateRealInterviewSuccess(landingUrl,result);
                })
                .failure(exception -> {
                    onGenerateRealInterviewFailure(jobCategory, operationSiteCode, companyCode, landingUrl, exception);
                }).build().request();
    }

    /**
     * 模拟真实面试成功
     */
    private void onGenerateRealInterviewSuccess(String landingUrl, InterviewGenerateBean result) {
        LogReportUtil.i("CategoryDataPresenter", "generateRealInterview success");
        // Same presence checks and fallback as onGeneratePracticeSuccess, with a separate report
        // event.
        if (result.bean != null && result.bean.interview != null && result.bean.interview.company != null) {
            loadInterviewData(String.valueOf(result.bean.interview.interviewID),
                    result.bean.interview.company.jobSnapshotId, result.bean.interview.company.companyJobTitle,
                    String.valueOf(result.bean.interview.company.companyId), false, 0, landingUrl);
        } else {
            categoryFragment.hideLoadingView();
        }
        if (result.bean != null) {
            InterviewReportManager.reportGenerateRealInterviewSucceed(result.bean.interview);
        }
    }

    /**
     * 重新生成模拟真实面试
     *
     * @param jobCategory          职位类目
     * @param operationSiteCode    站点
     * @param companyCode          公司
     * @param landingUrl           落地页地址
     */
    private void retryGenerateRealInterview(String jobCategory, String operationSiteCode, String companyCode, String landingUrl) {
        // Re-issues the request with the arguments captured by the failed attempt.
        requestMockRealInterview(jobCategory, operationSiteCode, companyCode, landingUrl);
    }

    /**
     * 模拟真实面试失败
     */
    private void onGenerateRealInterviewFailure(String jobCategory, String operationSiteCode, String companyCode, String landingUrl, QJHttpException exception) {
        LogReportUtil.e("CategoryDataPresenter", "generateRealInterview Exception:" + exception.getMessage());
        // Same handling as onGenerateInterviewFailure, with a retry that regenerates the real mock
        // interview.
        if (mActivity != null && !mActivity.isFinishing()) {
            new QJToast(mActivity).setText(exception.getMessage()).show();
            categoryFragment.hideLoadingView();
            categoryFragment.showErrorView(() -> retryGenerateRealInterview(jobCategory, operationSiteCode, companyCode, landingUrl));
        }
        InterviewReportManager.reportGenerateRealInterviewFailed(exception.getMessage());
    }
}
