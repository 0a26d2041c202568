/*
 * Drives the interview question list page: it loads an interview's questions, splits them into
 * answered and unanswered lists, and pushes those lists, the deadline, the total duration and a
 * progress status into the fragment and its two adapters. Data comes from one of three places,
 * tried in order: the in-memory cache (when a current question style exists), the local store, and
 * finally the remote list-and-detail API. The fragment listener handles user actions and writes
 * back data synced from the web, inspector and gallery pages, then saves it locally. onCreate
 * builds the adapters at once but defers argument parsing until after resume, so the adapters
 * already exist when splitAndSetData uses them.
 */
package com.lorbefen.android.business.interview.ready.present;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.InterviewProgress;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.adapter.InterviewAnsweredQuestionAdapter;
import com.lorbefen.android.business.interview.adapter.InterviewUnansweredQuestionAdapter;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.model.InterviewVideoDownloader;
import com.lorbefen.android.business.interview.ready.widget.InterviewReadyStatus;
import com.lorbefen.android.business.interview.record.model.InterviewLocalManager;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.NetworkUtils;
import com.lorbefen.android.utils.TimeUtils;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InterviewReadyPresent extends BasePresenter implements InterviewReadyStatus {
    public static final String TAG = "InterviewReadyPresent";
    public RxPermissions rxPermissions;
    public String jobTitle;             //岗位名称
    public long jobId;                  //岗位ID
    /**
     * Set by handleQuestionClick and read later by onSyncQuestionAnswerMedia to decide which
     * question a picked video belongs to; it stays 0 until a question has been clicked.
     */
    public int currentQuestionId;       //正在上传的视频的questionID

    public InterviewReadyFragment readyFragment;
    @Nullable
    public InterviewQuestionBean.InterviewQuestionData interviewData;
    public InterviewUnansweredQuestionAdapter unansweredAdapter;
    public InterviewAnsweredQuestionAdapter answeredAdapter;
    public InterviewVideoDownloader videoDownloader;

    /**
     * Clicking an unanswered question records its ID and opens the setting dialog for it.
     */
    public final InterviewUnansweredQuestionAdapter.Listener unansweredListener = this::handleQuestionClick;

    public final InterviewReadyFragment.Listener fragmentListener = new InterviewReadyFragment.Listener() {

        @Override
        public void onClick() {
            ActivityMgr.get().removeTopActivity();
        }

        @Override
        public void onSubmitButtonClicked() {
            LogUtil.d(TAG, "onSubmitButtonClicked");
            // Both report events run before the null check, so they are sent even when no data has
            // loaded yet.
            InterviewReportManager.reportQuestionListPageButtonClickEvent(interviewData, "submit", "");
            InterviewReportManager.reportQuestionListPageQuestionsExposeEvent(String.valueOf(InterviewDataUtil.getUnansweredQuestionCount(interviewData)));
            if (interviewData != null) {
                QJLauncher.launchUploadAnswerVideoPage(readyFragment.getContext(), interviewData);
                reportSubmitClick();
            } else {
                LogUtil.w(TAG, "onSubmitButtonClicked-mData:NULL");
            }
        }

        @Override
        public void onTipButtonClickedFromDialog(int questionID) {
            LogUtil.d(TAG, "onTipButtonClickedFromDialog-questionID:" + questionID);
            if (interviewData != null) {
                InterviewReportManager.reportQuestionListPageButtonClickEvent(interviewData, "tcq", String.valueOf(questionID));
                // Opens the script web page with request code 10000 for the chosen question.
                QJLauncher.launchInterviewScriptWebPage(readyFragment.getActivity(), 10000, interviewData, questionID);
            } else {
                LogUtil.w(TAG, "onTipButtonClickedFromDialog-mData:NULL");
            }
        }

        @Override
        public void onUploadButtonClickedFromDialog(int questionID) {
            LogUtil.d(TAG, "onUploadButtonClickedFromDialog");
            InterviewReportManager.reportQuestionListPageButtonClickEvent(interviewData, "scans", String.valueOf(questionID));
            // Upload goes through the storage permission request; the gallery only opens once the
            // permission is granted.
            requestReadStoragePermission();
        }

        @Override
        public void onSyncQuestionDataFromWebViewPage(InterviewQuestionBean.InterviewQuestionData questionData) {
            LogUtil.d(TAG, "onSyncQuestionDataFromWebViewPage");
            // Replaces the whole data set with the page's copy, keyed by the ID it carries. If
            // that copy is null or has no questions, splitAndSetData ignores it and the save below
            // writes the previous data.
            splitAndSetData(questionData, questionData.interviewID);
            InterviewLocalManager.saveAllQuestions(interviewData.interviewID, interviewData);
        }

        @Override
        public void onSyncQuestionFromWebViewPage(InterviewQuestionBean.InterviewQuestionData.Question question) {
            LogUtil.d(TAG, "onSyncQuestionFromWebViewPage");
            // Replaces just one question, matched by ID, in the current data, then re-splits and
            // saves the result.
            InterviewDataUtil.setQuestionByID(interviewData, question);
            splitAndSetData(interviewData, interviewData.interviewID);
            InterviewLocalManager.saveAllQuestions(interviewData.interviewID, interviewData);
        }

        @Override
        public void onSyncQuestionDataFromInspectorPage(InterviewQuestionBean.InterviewQuestionData questionData) {
            LogUtil.d(TAG, "onSyncQuestionDataFromInspectorPage");
            splitAndSetData(questionData, questionData.interviewID);
            InterviewLocalManager.saveAllQuestions(interviewData.interviewID, interviewData);
        }

        @Override
        public void onSyncQuestionAnswerMedia(String localPath) {
            // The target question is the last one clicked, taken from currentQuestionId.
            InterviewQuestionBean.InterviewQuestionData.Question question = InterviewDataUtil.getQuestionByID(interviewData, currentQuestionId);
            if (question != null) {
                // The video's duration is checked against the question's min and max. When it is
                // rejected, the path is not stored, but the upload event below is still reported,
                // with isAllowed set to false.
                boolean isAllowed = InterviewDataUtil.isQuestionMediaAllowedByLimitTime(readyFragment.getContext(), localPath, question.questionMinDuration, question.questionMaxDuration);
                if (isAllowed) {
                    InterviewDataUtil.setQuestionMediaUrl(interviewData, currentQuestionId, localPath);
                    splitAndSetData(interviewData, interviewData.interviewID);
                    InterviewLocalManager.saveAllQuestions(interviewData.interviewID, interviewData);
                }

                File file = new File(localPath);
                // Size is in whole megabytes by integer division: 5,500,000 bytes gives 5371 KB,
                // which reports as "5M". A missing file reports "0".
                InterviewReportManager.reportQuestionListPageUploadButtonClickEvent(interviewData, file.exists() ? file.length() / 1024 / 1024 + "M" : "0", String.valueOf(currentQuestionId), isAllowed);
            } else {
                LogUtil.e(TAG, "onActivityResult-question:NULL");
            }
        }

        @Override
        public void onContinueButtonClicked() {
            LogUtil.d(TAG, "onContinueButtonClicked");
            // Status 1 (partly answered) is reported as "goon", and every other status as "start".
            InterviewReportManager.reportQuestionListPageButtonClickEvent(interviewData, readyFragment.getStatus() == 1 ? "goon" : "start", "");
            if (interviewData != null) {
                // Readiness combines the data, the fragment state and whether every media download
                // succeeded.
                boolean isAllRight = InterviewDataUtil.isAllRight(interviewData, readyFragment, videoDownloader.isAllSuccess());
                if (isAllRight) {
                    // TYPE_CONTINUE is chosen when answered questions exist or the answered
                    // adapter is null. TYPE_NORMAL is chosen only when the adapter exists and
                    // holds zero items.
                    interviewData.interviewAnswerType = answeredAdapter == null || answeredAdapter.getItemCount() != 0 ? InterviewAnswerType.TYPE_CONTINUE : InterviewAnswerType.TYPE_NORMAL;
                    // The record page receives the data filtered by answer type 1, not the full
                    // question list.
                    QJLauncher.launchInterviewRecord(readyFragment.getContext(), InterviewDataUtil.filterQuestionsByAnswerType(interviewData, 1));
                } else {
                    // Otherwise any pending media download is cancelled before opening the
                    // inspector page (mode 1, request code 10002).
                    if (videoDownloader != null) {
                        videoDownloader.cancelDownload();
                    }
                    QJLauncher.launchInterviewInspectorPage(readyFragment.getActivity(), interviewData, 1, 10002);
                }
            } else {
                LogUtil.w(TAG, "onContinueButtonClicked-mData:NULL");
            }
        }
    };

    public InterviewReadyPresent(BaseFragment baseFragment) {
        super(baseFragment);
        // The cast ties this presenter to InterviewReadyFragment; any other BaseFragment throws
        // ClassCastException here.
        this.readyFragment = (InterviewReadyFragment) baseFragment;
    }

    //处理题目的点击事件
    private void handleQuestionClick(InterviewQuestionBean.InterviewQuestionData.Question question) {
        currentQuestionId = question.questionID;
        InterviewQuestionBean.InterviewQuestionData.Question currentQuestion = question;
        //打开SettingDialog
        readyFragment.showSettingDialog(currentQuestion);
    }

    private void onPermissionResult(Permission permission) {
        //是否授予权限
        LogUtil.d(TAG, "permission.name:" + permission.name);
        LogUtil.d(TAG, "permission.granted:" + permission.granted);
        LogUtil.d(TAG, "permission.shouldShowRequestPermissionRationale:" + permission.shouldShowRequestPermissionRationale);
        // Only a granted permission opens the video gallery, with request code 10002; a denial is
        // just logged.
        if (permission.granted) {
            FileManagerUtil.startGalleryForVideo(readyFragment.getActivity(), 10002);
        }
    }

    //解析参数中的数据
    private void initFromArguments() {
        // rxPermissions is only created here, after resume, so requestReadStoragePermission must
        // not be called before this runs.
        rxPermissions = new RxPermissions(readyFragment.getActivity());
        // The adapters were created in onCreate and are attached before any data arrives; data is
        // added to them later through setData.
        readyFragment.setAdapter(unansweredAdapter, answeredAdapter);
        if (readyFragment.getArguments() != null) {
            //从bundle中取值
            Bundle bundle = readyFragment.getArguments();
            // If a key is missing, the string values come back null and jobId comes back 0.
            String interviewID = bundle.getString("InterviewReadyFragment_ARGUMENT_INTERVIEW_ID");
            String companyID = bundle.getString("argument_company_id");
            jobTitle = bundle.getString("InterviewReadyFragment_ARGUMENT_INTERVIEW_JOB_TITLE");
            jobId = bundle.getLong("jobID");
            // The IDs are stored in the shared RunTime store for the page's lifetime and are reset
            // to empty strings in onDestroy.
            RunTime.getInstance().put("gInterviewId", interviewID);
            RunTime.getInstance().put("gCompanyId", companyID);
            loadInterviewData(interviewID);
        }
    }

    public final void requestReadStoragePermission() {
        // requestEach emits one Permission result per requested permission, here just one.
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    //更新面试的状态
    public final void updateInterviewReadyStatus(List<InterviewQuestionBean.InterviewQuestionData.Question> unAnsweredQuestions, List<InterviewQuestionBean.InterviewQuestionData.Question> answeredQuestions) {
        // Status mapping: 0 means nothing answered, 1 or 2 means partly answered, and 3 means
        // everything answered. If both lists are empty, no branch matches and the status is left
        // unchanged.
        if (!FP.empty(unAnsweredQuestions) && FP.empty(answeredQuestions)) {
            readyFragment.changeStatus(0);
        } else if (!FP.empty(unAnsweredQuestions) && !FP.empty(answeredQuestions)) {
            // This is the fraction answered. 9 of 10 gives 0.9, which is above 0.8 and yields
            // status 2. 8 of 10 gives 0.8, which does not exceed 0.8f (slightly larger as a float)
            // and so yields status 1.
            double threshold = answeredQuestions.size() * 1.0 / (answeredQuestions.size() + unAnsweredQuestions.size());
            LogUtil.d(TAG, "updateInterviewReadyStatus-threshold:" + threshold);
            if (threshold > 0.8f) {
                readyFragment.changeStatus(2);
            } else {
                readyFragment.changeStatus(1);
            }
        } else if (FP.empty(unAnsweredQuestions) && !FP.empty(answeredQuestions)) {
            readyFragment.changeStatus(3);
        }
    }

    /**
     * 调用接口获取数据
     */
    private void loadRemoteInterviewData(final String interviewID) {
        // Clears any earlier error and shows loading; both the success and the failure paths hide
        // it again.
        readyFragment.hideErrorView();
        readyFragment.showLoading(View.VISIBLE);
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/interview/exam/list-and-detail")
                .param("interviewId", interviewID)
                .entityType(InterviewQuestionBean.class)
                .success((ISuccess<InterviewQuestionBean>) response -> {
                    // The data is tagged with the interviewID that was requested, not one taken
                    // from the response.
                    splitAndSetData(response.interviewQuestionData, interviewID);
                    downloadInterviewMedia(interviewData);
                    readyFragment.showLoading(View.GONE);
                })
                .failure(exception -> {
                    LogUtil.e(TAG, "loadDataFromLocalOrRemote-exception:" + exception.getMessage());
                    readyFragment.showLoading(View.GONE);
                    // Retry goes back through loadInterviewData, so the cache and the local store
                    // are checked again before the network.
                    readyFragment.showErrorView(() -> loadInterviewData(interviewID));
                })
                .build()
                .request();
    }

    /**
     * including update pageStatus
     */
    public final void loadInterviewData(final String interviewID) {
        InterviewQuestionBean.InterviewQuestionData cached = InterviewDataCache.getDataCache(interviewID);
        // A style only exists when cached data exists; without cached data the local store is
        // tried next.
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle style = cached == null ? null : new InterviewDataCenter().getCurrentStyle(cached);
        if (style != null) { // 题型面试：列出当前题型的题目
            // This overwrites the cached object's questions with those of the current style, so
            // the cache itself now holds only that style's questions.
            cached.questions = style.questions;
            splitAndSetData(cached, interviewID);
            downloadInterviewMedia(interviewData);
            return;
        }
        // The lambda parameter shadows the field, which is why the download call below uses
        // this.interviewData, already set by splitAndSetData.
        InterviewLocalManager.getAllQuestions(interviewID, interviewData -> {
            if (interviewData != null) {
                splitAndSetData(interviewData, interviewID);
                downloadInterviewMedia(this.interviewData);
            } else {
                // With no local data and no network, the error view with retry is shown; no
                // loading indicator is shown on this path.
                if (!NetworkUtils.isNetworkConnectedRealTime()) {
                    readyFragment.showErrorView(() -> loadInterviewData(interviewID));
                } else {
                    loadRemoteInterviewData(interviewID);
                }
            }
        });
    }

    public final void downloadInterviewMedia(InterviewQuestionBean.InterviewQuestionData data) {
        boolean isRemoteVideoDownloadOver = InterviewDataUtil.isQuestionMediaDownload(data);
        LogUtil.d(TAG, "downloadInterviewMedia-isDownloadOver:" + isRemoteVideoDownloadOver);
        // A new downloader replaces any earlier one on every call. It is created even when nothing
        // needs downloading, so isAllSuccess can still be queried on continue.
        videoDownloader = new InterviewVideoDownloader(data);
        if (!isRemoteVideoDownloadOver) {
            videoDownloader.downloadVideo();
        }
    }

    //处理得到的数据
    public final void splitAndSetData(InterviewQuestionBean.InterviewQuestionData data, String interviewID) {
        // Null or question-less data is ignored, and the previous interviewData and adapter
        // contents stay in place.
        if (data == null || FP.empty(data.questions)) {
            LogUtil.w(TAG, "splitAndSetData-bean:NULL");
            return;
        }
        this.interviewData = data;
        // The ID and job fields are overwritten from the load arguments, whatever the source data
        // held.
        this.interviewData.interviewID = interviewID;
        this.interviewData.interviewJobTitle = jobTitle;
        this.interviewData.interviewJobID = jobId;
        answeredAdapter.setInterviewData(interviewData);
        long interviewDeadLine = data.interviewDeadline;
        // Sets the formatted deadline plus the remaining day count, narrowed to int.
        readyFragment.setDeadLine(TimeUtils.getIMTimeFormatDetailStr(interviewDeadLine), (int) TimeUtils.getDifferentDays(interviewDeadLine));//考试截止时间

        //计算总的录制时间，仅供参考
        int totalSeconds = InterviewDataUtil.calculateInterviewTotalTimeInSeconds(data);
        readyFragment.setDuration(totalSeconds);

        //写到页面的数据（answered/unAnswered）
        int totalSize = data.questions.size();
        LogUtil.d(TAG, "splitAndSetData-totalSize:" + totalSize);
        List<InterviewQuestionBean.InterviewQuestionData.Question> unAnsweredQuestions = new ArrayList<>();
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredQuestions = new ArrayList<>();
        for (int j = 0; j < totalSize; j++) {
            // A question counts as answered only when its answer media has a non-empty local path;
            // a null media or an empty path puts it in the unanswered list.
            if (data.questions.get(j).answerMedia == null || FP.empty(data.questions.get(j).answerMedia.mediaLocalPath)) {
                unAnsweredQuestions.add(data.questions.get(j));
            } else {
                LogUtil.d(TAG, "splitAndSetData-answerMedia.mediaLocalPath:" + data.questions.get(j).answerMedia.mediaLocalPath);
                answeredQuestions.add(data.questions.get(j));
            }
            //遍历到最后一题时分发答题进度
            if (j == totalSize - 1) {
                // Runs once, on the last question, when both counts are final. Integer.parseInt
                // throws NumberFormatException if interviewID is null or not numeric.
                dispatchInterviewProgress(Integer.parseInt(data.interviewID), unAnsweredQuestions.size(), answeredQuestions.size());
            }
        }
        updateInterviewReadyStatus(unAnsweredQuestions, answeredQuestions);
        // Each adapter is only updated when its list is non-empty, so an adapter whose list
        // becomes empty keeps the items it was last given.
        if (!FP.empty(unAnsweredQuestions)) {
            unansweredAdapter.setData(interviewData, unAnsweredQuestions);
        } else {
            LogUtil.w(TAG, "splitAndSetData-unAnsweredQuestions:NULL");
        }
        if (!FP.empty(answeredQuestions)) {
            answeredAdapter.setData(answeredQuestions);
        } else {
            LogUtil.w(TAG, "splitAndSetData-answeredQuestions:NULL");
        }
    }

    public final void dispatchInterviewProgress(int interviewId, int unAnsweredCount, int answeredCount) {
        // Nothing is dispatched until at least one question is answered. For example, 3 answered
        // and 2 unanswered sends "3/5" keyed by the interview ID.
        if (answeredCount > 0) {
            InterviewProgress interviewProgress = new InterviewProgress();
            interviewProgress.put(interviewId, answeredCount + "/" + (unAnsweredCount + answeredCount));
            EventbusUtil.dispatchInterviewProgress(interviewProgress);
        }
    }

    public final void reportSubmitClick() {
        ClickInfo mClickInfo = new ClickInfo("click_interview_quecheck_submitbtn");
        // Only called from the submit handler after its null check, so interviewData is non-null
        // here.
        mClickInfo.addArgs("interview_id", interviewData.interviewID);
        List<Integer> list = new ArrayList<>();
        int count = 0;
        long mediaSize = 0;
        for (InterviewQuestionBean.InterviewQuestionData.Question mQuestion : interviewData.questions) {
            list.add(mQuestion.questionID);
            // This count includes any non-null local path, even an empty one, unlike the split in
            // splitAndSetData, which needs a non-empty path.
            if (mQuestion.answerMedia != null && mQuestion.answerMedia.mediaLocalPath != null) {
                count++;
                mediaSize += FileUtils.getFileLength(mQuestion.answerMedia.mediaLocalPath);
            }
        }
        // The question IDs are sent as a JSON array built by Gson, in list order.
        mClickInfo.addArgs("question_id", GsonUtil.ObjectToString(list));
        mClickInfo.addArgs("jdno", String.valueOf(interviewData.interviewJobID));//岗位信息
        mClickInfo.addArgs("jdname", interviewData.interviewJobTitle);//岗位信息
        mClickInfo.addArgs("interview_type", interviewData.interviewAllowedMultiAnswer ? "open" : "close");
        mClickInfo.addArgs("tijiao_no", String.valueOf(interviewData.questions.size()));
        // Both tijiao_no and no carry the total number of questions.
        mClickInfo.addArgs("no", String.valueOf(interviewData.questions.size()));
        mClickInfo.addArgs("size", String.valueOf(mediaSize));//考题中视频的大小
        mClickInfo.addArgs("sc_no", String.valueOf(count));//实际上传的题数
        QJReport.click(mClickInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapters and listeners must exist before the deferred argument parsing runs, because
        // it hands them to the fragment and fills them.
        initAdapters();
        scheduleInitAfterResume();
    }

    public final void initAdapters() {
        readyFragment.setListener(fragmentListener);
        unansweredAdapter = new InterviewUnansweredQuestionAdapter(readyFragment.getContext());
        unansweredAdapter.setListener(unansweredListener);
        answeredAdapter = new InterviewAnsweredQuestionAdapter(readyFragment.getContext());
    }

    public final void scheduleInitAfterResume() {
        // The QJRunnable is queued with addAfterResume and so runs after the page resumes, not
        // during onCreate.
        addAfterResume(new QJRunnable(this::initFromArguments, TAG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoDownloader != null) {
            // Stops any media download still running when the page goes away.
            videoDownloader.cancelDownload();
        }
        // Resets the interview and company IDs that initFromArguments put into RunTime.
        RunTime.getInstance().put("gInterviewId", "");
        RunTime.getInstance().put("gCompanyId", "");
    }
}
