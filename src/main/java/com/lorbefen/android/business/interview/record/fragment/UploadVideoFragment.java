/*
 * Uploads a candidate's recorded interview answers and then submits them, showing progress,
 * success or failure on one screen. Arguments become answer models, and updateUiState(UPLOADING)
 * subscribes to uploadFileList, which hashes and uploads each distinct answer file and feeds byte
 * progress through an emitter as a fraction. Once every file has a media id, it posts one commit
 * request. The stream's completion, its error or a -1 progress value drives updateUiState into
 * SUCCESS or FAILED, and both of those dispose the shared subscriptions. Completed paths are
 * persisted in preferences, so a retry skips files whose media id is still known.
 */
package com.lorbefen.android.business.interview.record.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.AnswerCommitRequest;
import com.lorbefen.android.business.base.model.request.AnswerRequest;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.interview.data.InterviewDataCache;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.record.model.AnswerModel;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.response.DefaultResponse;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.upload.FileTransUtil;
import com.lorbefen.android.upload.VODUploadManager;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.MD5Util;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PathUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Holds both the upload state machine and the views it updates; the maps and sets below keep what
 * earlier attempts recorded, so a retry through onRetryClick reuses them.
 */
public class UploadVideoFragment extends BaseFragment {

    /**
     * Bundle key for the parcelable InterviewQuestionData read in loadArguments.
     */
    public static final String ARGUMENT_INTERVIEW_DATA = "ARGUMENT_INTERVIEW_DATA";

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_upload_video;
    }

    public TextView uploadStatusText;
    public TextView jdName;
    public TextView reuploadButton;
    public ProgressBar progressBar;
    public ImageView uploadPic;
    public TextView centerStatusText;
    public TextView uploadTips;
    public TextView uploadExpectTime;

    public InterviewQuestionBean.InterviewQuestionData interviewData;
    public List<AnswerModel> answerModels;
    public long totalSize;
    /**
     * Per file path, the pair of bytes sent and total bytes of its upload; computeProgress sums
     * the first values over every entry.
     */
    public final Map<String, Pair<Long, Long>> progressMap = new HashMap<>();
    /**
     * Collects the subscriptions started here (timer, hashing, uploads, the upload stream); they
     * are disposed on SUCCESS, FAILED and onDestroy.
     */
    public final List<Disposable> disposables = new ArrayList<>();
    /**
     * Paths whose upload has completed; written to preferences under UPLOAD_FILES after each file
     * and reloaded by uploadFileList.
     */
    public Set<String> uploadedPaths = new HashSet<>();
    /**
     * Used as the request's interview id and to find the folder to delete; replaced in
     * loadArguments only when the arguments carry an id and questions.
     */
    public String interviewId = "1";
    /**
     * Maps each distinct answer file path to its server media id; a null value marks a file queued
     * in the current pass whose id has not arrived yet. Its size is compared with uploadedPaths to
     * decide when every file is done.
     */
    public final Map<String, String> mediaIds = new HashMap<>();
    /**
     * Seconds since the current attempt started, advanced by the one-second timer and used for the
     * remaining-time estimate.
     */
    public long elapsedSeconds;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadStatusText = view.findViewById(R.id.upload_status_text);
        jdName = view.findViewById(R.id.jd_name);

        reuploadButton = view.findViewById(R.id.reupload_button);

        progressBar = view.findViewById(R.id.progress_bar);
        uploadPic = view.findViewById(R.id.upload_pic);
        centerStatusText = view.findViewById(R.id.center_status_text);
        uploadTips = view.findViewById(R.id.upload_tips);
        uploadExpectTime = view.findViewById(R.id.upload_expect_time);

        // The close button sits under the status bar, so its top margin is pushed down by the bar
        // height.
        View closeButton = view.findViewById(R.id.close_btn);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        params.topMargin += DisplayUtil.getStatusBarHeight(mActivity);
        closeButton.setOnClickListener(this::onCloseClick);

        // Progress is shown in thousandths; updateProgress multiplies the fraction by 1000 to
        // match.
        progressBar.setMax(1000);

        loadArguments();

        // Entering UPLOADING also starts the upload, so this must run after loadArguments has
        // built answerModels.
        updateUiState(State.UPLOADING);

        // Registered with the activity as lifecycle owner; while uploading or failed, back press
        // asks for confirmation instead of leaving.
        mActivity.getOnBackPressedDispatcher().addCallback(mActivity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int state = uploadState;
                if (state == State.SUCCESS) {
                    // 禁用拦截，交由默认返回处理
                    setEnabled(false);
                    // 退出页面
                    mActivity.onBackPressed();
                } else {
                    QJDialog dialog = new QJDialog(mActivity);
                    dialog.setTitle(mActivity.getString(R.string.end_upload_answer_tip))
                            .setSubTitle(mActivity.getString(R.string.end_upload_answer_tip_content))
                            .setPositiveButton(mActivity.getString(R.string.end_upload_answer), v -> onConfirmExitClick(dialog, v))
                            .setNegativeButton(mActivity.getString(R.string.continue_upload_answer), v -> onContinueUploadClick(dialog, v))
                            .show();
                }
            }

            private void onConfirmExitClick(QJDialog dialog, View v) {
                // Disabling the callback first lets the following onBackPressed reach default
                // handling instead of reopening this dialog.
                setEnabled(false);
                mActivity.onBackPressed();
                dialog.dismiss();
            }

            private void onContinueUploadClick(QJDialog dialog, View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the page cancels in-flight video uploads and records a "kill" failure if the
        // upload was still running.
        VODUploadManager.cancelAllUpload();
        if (uploadState == State.UPLOADING) {
            reportSubmitResult(false, "kill");
        }
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
    }

    /**
     * Builds one AnswerModel per question. A question with no media or zero-duration media becomes
     * answerType 1 with no path; the others become answerType 2 with the local path. If the bundle
     * is null it returns before answerModels is created; if the data lacks an id or questions, the
     * list stays empty and the default interviewId stays.
     */
    public final void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        interviewData = bundle.getParcelable(ARGUMENT_INTERVIEW_DATA);
        answerModels = new ArrayList<>();
        if (interviewData != null && interviewData.interviewID != null &&
                interviewData.questions != null && !interviewData.questions.isEmpty()) {
            interviewId = interviewData.interviewID;
            for (InterviewQuestionBean.InterviewQuestionData.Question question : interviewData.questions) {
                AnswerModel answerFile = new AnswerModel();
                answerFile.duration = question.answerMedia == null ? 0 : MediaUtils.getMediaDuration(question.answerMedia.mediaLocalPath);
                answerFile.questionId = question.questionID;
                if (answerFile.duration == 0) {
                    answerFile.answerType = 1;
                    answerModels.add(answerFile);
                } else {
                    answerFile.path = question.answerMedia.mediaLocalPath;
                    answerFile.answerType = 2;
                    answerModels.add(answerFile);
                }
            }
            jdName.setText(interviewData.interviewJobTitle);
        }
    }


    /**
     * Annotation holding the three int states used for uploadState and updateUiState.
     */
    public @interface State {
        int UPLOADING = 1;
        int SUCCESS = 2;
        int FAILED = 3;
    }

    @State
    public int uploadState;

    /**
     * Stores the state and reconfigures the views. UPLOADING resets the elapsed counter, starts a
     * one-second timer and subscribes to a fresh uploadFileList stream whose values, error and
     * completion arrive on the main thread. SUCCESS and FAILED dispose every collected
     * subscription, report the outcome and show a button that goes home or retries.
     */
    public final void updateUiState(@State int state) {
        uploadState = state;
        switch (state) {
            case State.UPLOADING:
                uploadTips.setVisibility(View.VISIBLE);
                reuploadButton.setVisibility(View.GONE);
                progressBar.setProgressTintList(
                        ColorStateList.valueOf(DisplayUtil.getColor(R.color.main_orange)));
                uploadPic.setImageResource(R.drawable.upload_video_uploading);
                uploadStatusText.setText(R.string.interview_answer_submitting);// 提交中
                elapsedSeconds = 0L;
                disposables.add(Observable.interval(1, TimeUnit.SECONDS).subscribe(this::tickElapsed));
                centerStatusText.setTextColor(DisplayUtil.getColor(R.color.gray_33));
                centerStatusText.setTextSize(13);
                uploadExpectTime.setVisibility(View.VISIBLE);

                disposables.add(uploadFileList(answerModels, interviewId).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateProgress, this::onUploadError, this::onUploadSuccess));
                break;
            case State.SUCCESS:
                for (Disposable disposable : disposables) {
                    disposable.dispose();
                }
                reportSubmitResult(true, null);
                uploadTips.setVisibility(View.GONE);
                uploadStatusText.setText(R.string.interview_answer_submit_success);// 回答提交成功
                reuploadButton.setVisibility(View.VISIBLE); // 知道了
                reuploadButton.setText(R.string.i_know);
                reuploadButton.setOnClickListener(this::onHomeClick);

                centerStatusText.setTextSize(16);
                centerStatusText.setText(R.string.upload_success);
                uploadExpectTime.setVisibility(View.GONE);
                break;
            case State.FAILED:
                for (Disposable disposable : disposables) {
                    disposable.dispose();
                }
                reportSubmitResult(false, "wangluo");

                uploadTips.setVisibility(View.GONE);
                progressBar.setProgressTintList(ColorStateList.valueOf(DisplayUtil.getColor(R.color.gray_99)));
                uploadPic.setImageResource(R.drawable.upload_video_failed);
                uploadStatusText.setText(R.string.interview_answer_submit_failed); // 答案提交失败
                reuploadButton.setVisibility(View.VISIBLE);
                reuploadButton.setText(R.string.reupload);
                reuploadButton.setOnClickListener(this::onRetryClick);

                centerStatusText.setTextSize(16);
                centerStatusText.setText(R.string.upload_interrupted);
                uploadExpectTime.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends one statistics event per outcome: success, or failure with its reason. It carries
     * interview and job fields, the question ids as JSON, answer and question counts, the byte
     * total of the last pass, and sc_no, the number of answers with recorded media (answerType 2).
     * It reads interviewData and its questions without null checks, so loadArguments must have
     * found a full interview.
     */
    public final void reportSubmitResult(boolean success, String fail_reason) {
        CustomInfo customInfo;
        if (success) {
            customInfo = new CustomInfo("click_interview_quecheck_submitbtnsuc");
        } else {
            customInfo = new CustomInfo("click_interview_quecheck_submitbtnfail");
            customInfo.addArgs("fail_reason", fail_reason);
        }
        customInfo.addArgs("interview_id", interviewData.interviewID);
        List<Integer> questions = new ArrayList<>();
        for (InterviewQuestionBean.InterviewQuestionData.Question question : interviewData.questions) {
            questions.add(question.questionID);
        }
        customInfo.addArgs("question_id", GsonUtil.ObjectToString(questions));
        customInfo.addArgs("jdno", String.valueOf(interviewData.interviewJobID));
        customInfo.addArgs("jdname", interviewData.interviewJobTitle);
        customInfo.addArgs("interview_type", interviewData.interviewAllowedMultiAnswer ? "open" : "close");
        customInfo.addArgs("tijiao_no", String.valueOf(answerModels.size()));
        customInfo.addArgs("no", String.valueOf(interviewData.questions.size()));
        customInfo.addArgs("size", String.valueOf(totalSize));
        int sc_no = 0;
        for (AnswerModel answerModel : answerModels) {
            if (answerModel.answerType == 2) {
                sc_no++;
            }
        }
        customInfo.addArgs("sc_no", String.valueOf(sc_no));
        QJReport.custom(customInfo);
    }

    /**
     * Timer callback; the tick value is ignored and only the count matters.
     */
    private void tickElapsed(Long aLong) {
        elapsedSeconds++;
    }

    private void updateProgress(Float progress) {
        // -1 is the failure signal sent by onUploadFileError rather than a real fraction.
        if (progress == -1) {
            updateUiState(State.FAILED);
            return;
        }
        int t = (int) (progress * 1000);
        progressBar.setProgress(t);
        // Assumes a steady rate, remaining = elapsed × (1 − p) / p. For example, 30 s elapsed at p
        // = 0.25 gives 90 s, shown as 1 min 30 s, with 25% and bar position 250.
        long h = (long) (elapsedSeconds * (1 - progress) / progress);
        centerStatusText.setText(String.format(mActivity.getString(R.string.uploading_answer), (int) (progress * 100)));
        uploadExpectTime.setText(String.format(mActivity.getString(R.string.upload_expect_time), (int) (h / 60), h % 60));
    }

    private void onUploadSuccess() {
        // Reached when onCommitSuccess completes the emitter.
        updateUiState(State.SUCCESS);
    }

    private void onUploadError(Throwable throwable) {
        // Errors come from a failed commit through onCommitError; per-file upload failures arrive
        // as -1 instead.
        updateUiState(State.FAILED);
    }

    private void onRetryClick(View v) {
        updateUiState(State.UPLOADING);
    }

    private void onHomeClick(View v) {
        QJLauncher.launchHome(mActivity);
    }

    private void onCloseClick(View v) {
        mActivity.onBackPressed();
    }

    /**
     * Completing the emitter moves the page to SUCCESS, which disposes the collected
     * subscriptions. It then clears the persisted uploaded paths, marks the question type
     * committed for interviews of the current model version, and deletes local files on an io
     * thread.
     */
    private void onCommitSuccess(ObservableEmitter<Float> emitter, Object result) {
        emitter.onComplete();
        PreferencesUtils.remove(UPLOAD_FILES);
        if (interviewData.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION) {
            new InterviewDataCenter().updateQuestionCommitStatus(InterviewDataCache.getCurrentQuestionType());
        }
        Observable.just(0) // 不随上传一起取消: 提交成功后页面会取消 disposables
                .observeOn(Schedulers.io())
                .subscribe(this::deleteInterviewFiles);
    }

    private static void onCommitError(ObservableEmitter<Float> emitter, QJHttpException e) {
        emitter.onError(e);
    }

    private static final String UPLOAD_FILES = "UPLOAD_FILES";

    /**
     * Runs when one file's upload finishes. Its progress entry becomes (total, total) so the file
     * counts fully; this reads the entry written by onUploadProgress, so at least one progress
     * event must come first. When completed paths match the distinct paths in mediaIds, every file
     * is done, models still without an id take the one mapped to their path, and the request is
     * committed.
     */
    private void onFileUploaded(AnswerModel model, AnswerCommitRequest request, List<AnswerModel> answerModels, ObservableEmitter<Float> emitter) {
        progressMap.put(model.path, new Pair<>(progressMap.get(model.path).second, progressMap.get(model.path).second));
        uploadedPaths.add(model.path); // 缓存起来
        addAnswer(request, model, model.mediaId);
        PreferencesUtils.putStringSet(UPLOAD_FILES, uploadedPaths);

        if (uploadedPaths.size() == mediaIds.size()) {
            for (AnswerModel answerModel : answerModels) {
                if (answerModel.mediaId == null) {
                    answerModel.mediaId = mediaIds.get(answerModel.path);
                }
            }
            commitAnswers(request, emitter);
        }
    }

    /**
     * POSTs the collected request to the v2 endpoint for interviews of the current model version,
     * otherwise v1; success completes the stream, failure errors it.
     */
    private void commitAnswers(AnswerCommitRequest request, ObservableEmitter<Float> emitter) {
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url(interviewData.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION ? "/zm/v2/answer/commitAnswer" : "/zm/v1/answer/commitAnswer")
                .raw(request)
                .entityType(DefaultResponse.class)
                .success(result -> onCommitSuccess(emitter, result))
                .failure(e -> onCommitError(emitter, e))
                .build()
                .request();
    }

    /**
     * Appends one answer entry whose content is the given media id, null for an unanswered
     * question.
     */
    private static void addAnswer(AnswerCommitRequest request, AnswerModel model, String answerContent) {
        AnswerRequest answerRequest = new AnswerRequest();
        answerRequest.questionSnapshotId = model.questionId;
        answerRequest.answerType = model.answerType;
        answerRequest.duration = model.duration;
        answerRequest.answerContent = answerContent;
        request.answers.add(answerRequest);
    }

    /**
     * Builds the commit request and starts uploads for files not yet done. A path already uploaded
     * adds its stored media id. A null path (unanswered) or a path queued earlier in this loop
     * adds the model's current id without uploading. Any other path is queued, its length added to
     * totalSize, and its MD5 computed on an io thread before FileTransUtil uploads it; its answer
     * is added in onFileUploaded, so entry order follows completion.
     */
    private void uploadAnswerFiles(String interviewId, List<AnswerModel> answerModels, ObservableEmitter<Float> emitter) {
        AnswerCommitRequest request = new AnswerCommitRequest();
        request.interviewId = interviewId;
        request.answers = new ArrayList<>();
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle style = new InterviewDataCenter().getCurrentStyle(interviewData);
        if (interviewData.interviewModelVersion == InterviewDataCache.INTERVIEW_MODEL_VERSION && style != null) { // 题型面试按题型提交
            request.questionSeal = style.seal;
            request.subject = style.subject;
        }
        // Recomputed on each pass from the files queued in it.
        totalSize = 0;
        boolean uploading = false;
        for (AnswerModel model : answerModels) {
            if (uploadedPaths.contains(model.path)) {
                addAnswer(request, model, mediaIds.get(model.path));
                continue; // 跳过已经上传的
            }
            // 去重；未作答的题目不上传
            if (model.path == null || mediaIds.containsKey(model.path)) {
                addAnswer(request, model, model.mediaId);
                continue;
            }
            // A null placeholder lets later duplicates in this loop hit containsKey and makes
            // mediaIds.size() count this pending file.
            mediaIds.put(model.path, null);
            totalSize += FileUtils.getFileLength(model.path);
            uploading = true;
            disposables.add(Observable.fromCallable(() -> MD5Util.getFileMD5(model.path))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(md5 -> disposables.add(FileTransUtil
                            .uploadVideo(model.path, md5, "ANSWER", FileUtils.getFileNameFromPath(model.path))
                            .subscribe(event -> onUploadProgress(model, emitter, event),
                                    e -> onUploadFileError(emitter, e), () -> onFileUploaded(model, request, answerModels, emitter))),
                            e -> onUploadFileError(emitter, e)));
        }
        // When nothing was queued, no upload completion will trigger the commit, so it happens
        // here; for example, when every answer is unanswered or already uploaded.
        if (!uploading && uploadedPaths.size() == mediaIds.size()) {
            commitAnswers(request, emitter);
        }
    }

    /**
     * A progress event may carry the server media id in extra; it is recorded on the model and in
     * mediaIds for onFileUploaded to use.
     */
    private void onUploadProgress(AnswerModel model, ObservableEmitter<Float> emitter, FileTransUtil.FileUploadOnProgressEvent event) {
        if (event.extra != null) {
            model.mediaId = String.valueOf(event.extra.mediaId);
            mediaIds.put(model.path, model.mediaId);
        }
        progressMap.put(model.path, new Pair<>(event.current, event.total));
        emitter.onNext(computeProgress(progressMap));
    }

    /**
     * Divides bytes sent across all tracked files by totalSize. For example, files of 100 and 300
     * bytes give totalSize 400, and 100 and 50 bytes sent give 150 / 400 = 0.375.
     */
    public final float computeProgress(Map<String, Pair<Long, Long>> pair) {
        long pro = 0;
        for (Map.Entry<String, Pair<Long, Long>> entry : pair.entrySet()) {
            pro += entry.getValue().first;
        }
        Log.i("UploadVideoFragment", "pro:" + pro + "/" + totalSize + "  map:" + pair);
        return (float) pro / totalSize;
    }

    // 上传出错时发出 -1 表示失败
    private static void onUploadFileError(ObservableEmitter<Float> emitter, Throwable e) {
        // Uses onNext rather than onError, so the stream stays open; updateProgress maps -1 to
        // FAILED, which disposes it.
        emitter.onNext(-1F);
    }

    /**
     * Runs after a successful commit and removes the local folder for this interview id.
     */
    private void deleteInterviewFiles(Integer integer) {
        FileUtils.deleteFilePath(PathUtil.getInterviewPathById(interviewId));
    }

    /**
     * Reloads completed paths from preferences and keeps only those also present in mediaIds, so a
     * retry re-uploads files that never finished. The returned Observable does nothing until
     * subscribed, and each subscription runs uploadAnswerFiles with its own emitter.
     */
    public Observable<Float> uploadFileList(List<AnswerModel> answerModels, String interviewId) {
        uploadedPaths = PreferencesUtils.getStringSet(UPLOAD_FILES, new HashSet<>());
        mediaIds.keySet().retainAll(uploadedPaths); // 没传完的文件重传时再上传
        uploadedPaths.retainAll(mediaIds.keySet()); // 之前页面传完的文件没有 mediaId，也要重传
        return Observable.create(emitter -> uploadAnswerFiles(interviewId, answerModels, emitter));
    }

    @Override
    public PVInfo getPageInfo() {
        // Names this page for page-view statistics.
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_submit");
        return pvInfo;
    }
}
