/*
 * Runs a whiteboard-style interview in which each question is read against a countdown, then
 * answered while the screen is recorded to an mp4 file. When question data loads, the first
 * question is shown and a one-second reading countdown starts. Starting an answer binds the
 * recording service, asks for screen-capture consent and, after a view countdown, starts recording
 * and a one-second elapsed timer. Finishing, or reaching the maximum duration, saves the answer,
 * stops the service and moves on; after the last question, or on exit, the interview log is saved
 * and the question list opens. attachView must supply the views before the data arrives, because
 * the load callback shows the first question through them.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.manager.TimerHandler;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.category.InterviewCategoryFragment;
import com.lorbefen.android.business.interview.record.model.AnswerMarkModel;
import com.lorbefen.android.business.interview.record.model.InterviewFlowModel;
import com.lorbefen.android.business.interview.record.model.RecordMark;
import com.lorbefen.android.business.interview.record.view.helper.ReadQuizProgressHelper;
import com.lorbefen.android.business.interview.widget.GraffitiView;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.android.utils.SystemUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ScreenRecorderPresenter extends BasePresenter {
    /**
     * On connect it keeps the service and opens the system screen-capture consent screen with
     * request code 101. permissionResult handles that request code.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ScreenRecordService.ScreenRecordBinder screenRecordBinder =
                    (ScreenRecordService.ScreenRecordBinder) binder;
            recordService = screenRecordBinder.getScreenRecordService();
            // startScreenRecord uses this manager, so recording can only start after a bind has
            // connected.
            mediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            mActivity.startActivityForResult(intent, 101);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only shows a toast; recordService keeps its old reference.
            Toast.makeText(mActivity, "录屏服务断开！", Toast.LENGTH_SHORT).show();
        }
    };
    private String interviewId;
    private AnswerMarkModel answerMarkModel;
    /**
     * Reading countdown that ticks once per second before answering; it is created in
     * initRecorder.
     */
    private TimerHandler countdownTimer;
    private ScreenRecorderView recorderView;
    private ScreenRecorderTitleView titleView;

    private ReadQuizProgressHelper readQuizHelper;

    private InterviewFlowModel interviewFlowModel;
    private GraffitiView graffitiView;
    private ScreenRecordService recordService;
    private DisplayMetrics displayMetrics;

    private List<InterviewQuestionBean.InterviewQuestionData.Question> questions;
    /**
     * Ticks once per second while recording; it is created in onViewCreated.
     */
    private TimerHandler elapsedTimer;
    /**
     * Seconds recorded for the current answer; only stopElapsedTimer resets it to 0.
     */
    private long elapsedSeconds = 0;
    /**
     * Reading seconds left for the current question; it may be restored from preferences in
     * showCurrentQuestion.
     */
    private int remainingSeconds = 0;
    /**
     * Index into questions; only nextQuestion advances it.
     */
    private int questionIndex = 0;
    /**
     * Set when recording starts; it is deleted on redo and saved with the answer.
     */
    private String videoPath;
    /**
     * Seconds, compared with elapsedSeconds on each elapsed tick.
     */
    private long maxDuration;
    private MediaProjectionManager mediaProjectionManager;
    private boolean allowMultiAnswer;
    /**
     * Given to graffitiView in onViewCreated, so the view gets whatever value this holds at that
     * moment.
     */
    private GraffitiView.PathListChangeCallback pathListChangeCallback;

    public ScreenRecorderPresenter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * 监听录制按钮状态
     */
    private void setupListeners() {
        // The same callback object goes to both the recorder view and the title view, so both
        // trigger the same actions.
        ScreenRecorderView.RecordCallback recordCallback = new ScreenRecorderView.RecordCallback() {
            @Override
            public void onExit() {
                // 跳转到题目列表页
                exitToQuestionList();
            }

            @Override
            public void onRetry() {
                // 弹出重录视频弹框
                recorderView.showRetryRecordDialog(this::onRedo);

            }

            @Override
            public void onRedo() {
                //重录
                graffitiView.clear();
                // Stops and unbinds a running recording before the bind below, so the new bind
                // connects again and asks for consent again.
                if (recordService != null && recordService.isRunning()) {
                    recordService.stopRecord();
                    mActivity.unbindService(serviceConnection);
                    stopElapsedTimer();
                }
                bindRecordService();
                // The retry is counted on the current question's mark; no new mark is added.
                RecordMark rm = answerMarkModel.getLastRecordMark();
                rm.repeatCount = rm.repeatCount + 1;
                // videoPath still holds the old recording here, because a new path is only set in
                // startScreenRecord after consent.
                deleteVideoAsync();
                reportCustomEvent("interview_code_analysis_redo_answer");
            }

            @Override
            public void onFinishAnswer() {
                //录制中完成
                if (elapsedSeconds < getCurrentQuestion().questionMinDuration) {
                    new QJToast(mActivity)
                            .setText(String.format(DisplayUtil.getString(R.string.interview_duration_warning), getCurrentQuestion().questionMinDuration + "秒"))
                            .show();
                    return;
                }

                // Saving must come before stopping, because stopElapsedTimer resets elapsedSeconds
                // to 0 and saveCurrentAnswer stores that value.
                saveCurrentAnswer();
                stopRecordingService();
                // 上报
                reportFinishAnswer(false);
                // 自动录下一题
                nextQuestion();
            }

            @Override
            public void onEndAnswer() {
                //结束作答
                saveCurrentAnswer();
                stopRecordingService();
                // 上报
                reportFinishAnswer(false);
                // 跳转题目列表页
                exitToQuestionList();
            }

            @Override
            public void startRecord() {
                //开始录制
                countdownTimer.stop();
                // Clears the stored reading countdown, so a later showCurrentQuestion starts from
                // the full reading length.
                PreferencesUtils.putInt("READ_QUIZ_LIMIT" + interviewFlowModel.getInterviewId()
                        + "3", 0);
                readQuizHelper.changeState(3);
                graffitiView.clear();
                // Marks the end of reading on the current question's mark.
                answerMarkModel.getLastRecordMark().listenDoneAt = System.currentTimeMillis();
                bindRecordService();
                reportCustomEvent("interview_code_analysis_start_answer");
            }
        };

        // 录制控制按钮
        recorderView.setRecordListeners(recordCallback);

        // 标题按钮
        titleView.setRecordListeners(new ScreenRecorderTitleView.TitleCallback() {
            @Override
            public void onDrawEnabled() {
                // Uses the same mode values that startScreenRecord and permissionResult set.
                graffitiView.setDrawMode(1);
            }

            @Override
            public void onDrawDisabled() {
                graffitiView.setDrawMode(0);
            }

            @Override
            public void onUndo() {
                graffitiView.undo();
            }

            @Override
            public void onPathListChangeCallback(GraffitiView.PathListChangeCallback callback) {
                pathListChangeCallback = callback;
            }
        }, recordCallback);
    }

    /**
     * Removes top activities one at a time. It stops when there is no top activity, when the top
     * has no fragments, or when its first fragment is an InterviewCategoryFragment. The cast
     * throws if the top activity is not a FragmentActivity.
     */
    private void closeInterviewPages() {
        Activity topActivity = ActivityMgr.get().last();
        if (topActivity != null) {
            FragmentActivity fragmentActivity = (FragmentActivity) topActivity;
            List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
            if (!FP.empty(fragments)) {
                if (fragments.get(0) instanceof InterviewCategoryFragment) {
                    return;
                }
                ActivityMgr.get().removeActivity(fragmentActivity);
                closeInterviewPages();
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the flow continues in serviceConnection once
     * it connects.
     */
    private void bindRecordService() {
        // 开启录制服务
        Intent serviceIntent = new Intent(mActivity, ScreenRecordService.class);
        mActivity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The emitted value is ignored; it only moves the delete onto the io scheduler.
     */
    private void deleteVideoAsync() {
        Observable.just(0)
                .observeOn(Schedulers.io())
                .subscribe(this::deleteVideoFile);
    }

    private void deleteVideoFile(Integer integer) {
        FileUtils.deleteFile(videoPath);
    }

    /**
     * Saves the interview log before closing pages and opening the question list.
     */
    private void exitToQuestionList() {
        interviewFlowModel.saveInterviewLog();
        // 关闭整个面试相关页面
        closeInterviewPages();
        // 跳转题目列表页
        QJLauncher.launchInterviewQuestionListPage(mActivity);
    }

    private InterviewQuestionBean.InterviewQuestionData.Question getCurrentQuestion() {
        // Throws if questions is still null or questionIndex is out of range.
        return questions.get(questionIndex);
    }

    private void reportFinishAnswer(boolean autoEnd) {
        CustomInfo customInfo = new CustomInfo("interview_code_analysis_finish_answer");
        customInfo.addArgs("question_id", String.valueOf(getCurrentQuestion().questionID));
        // The type is empty unless autoEnd is true.
        customInfo.addArgs("type", autoEnd ? "reachMaxDuration" : "");
        QJReport.custom(customInfo);
    }

    private void reportCustomEvent(String event) {
        CustomInfo customInfo = new CustomInfo(event);
        customInfo.addArgs("question_id", String.valueOf(getCurrentQuestion().questionID));
        QJReport.custom(customInfo);
    }

    /**
     * 自动录下一题
     */
    private void nextQuestion() {
        // With 3 questions and index 2, 2 >= 2 holds, so all questions are finished instead of
        // advancing.
        if (questionIndex >= questions.size() - 1) {
            finishAllQuestions();
            return;
        }
        questionIndex++;
        graffitiView.clear();
        showCurrentQuestion();
        recorderView.onNextQuestion();
        titleView.onStartRecord();
        titleView.onNextQuestion();
    }

    /**
     * 保存答案
     */
    private void saveCurrentAnswer() {
        // Timestamp of the answer's end on the current mark, saved together with the index, path
        // and elapsed seconds.
        answerMarkModel.getLastRecordMark().answerEnd = System.currentTimeMillis();
        interviewFlowModel.saveCurrentQuestion(questionIndex, videoPath, elapsedSeconds, "RECORD");
    }


    private void showCurrentQuestion() {
        // Adds one mark per shown question, so getLastRecordMark refers to this question from here
        // on.
        answerMarkModel.answerMarkList.add(new RecordMark(getCurrentQuestion().questionID));
        answerMarkModel.getLastRecordMark().listenAt = System.currentTimeMillis();

        maxDuration = getCurrentQuestion().questionMaxDuration;
        // 设置完成条件
        titleView.updateMinDuration(getCurrentQuestion().questionMinDuration);
        // 白板题目
        recorderView.setQuestionText(getCurrentQuestion().questionContent);//题目
        // 白板图片
        graffitiView.setImageResourcePath(getCurrentQuestion().questionMedia.mediaLocalPath);//图片

        // 缓存答题状态
        final int readyQuiz = PreferencesUtils.getInt("READ_QUIZ_LIMIT" + interviewFlowModel.getInterviewId()
                + "3", 0);
        // A stored 0 means nothing was saved. With a stored 25 and a reading length of 60, the
        // countdown resumes at 25.
        remainingSeconds = readyQuiz == 0 ? getCurrentQuestion().questionReadLength : readyQuiz;
        countdownTimer.start();

        readQuizHelper.changeState(1);
        readQuizHelper.tick(remainingSeconds, getCurrentQuestion().questionReadLength);
    }

    private void stopElapsedTimer() {
        elapsedTimer.stop();
        // Resetting here is why saving must happen before any stop.
        elapsedSeconds = 0;
    }

    private void stopRecordingService() {
        // Unbinds and stops the timer only when a recording is running.
        if (recordService != null && recordService.isRunning()) {
            recordService.stopRecord();
            mActivity.unbindService(serviceConnection);
            stopElapsedTimer();
        }
    }

    private void finishAllQuestions() {
        if (recordService != null && recordService.isRunning()) {
            recordService.stopRecord();
            mActivity.unbindService(serviceConnection);
        }
        // Unlike stopRecordingService, this stops the timer even when no recording is running.
        stopElapsedTimer();
        exitToQuestionList();
    }

    public void attachView(ScreenRecorderView view, ScreenRecorderTitleView titleView) {
        this.recorderView = view;
        this.titleView = titleView;
        // The helper is built on the recorder view's root and is used for the reading countdown in
        // showCurrentQuestion and onCountdownTick.
        readQuizHelper = new ReadQuizProgressHelper(view.mRootView);

        setupListeners();
    }

    public void initRecorder() {
        countdownTimer = new TimerHandler(1000, new QJRunnable(this::onCountdownTick, "ScreenRecorderPresenter"));

        // The guide is shown once per interviewId through a preference flag; while it is shown,
        // the first question waits for onGuideHidden.
        if (!PreferencesUtils.getBoolean("PHOTO_QUIZ_TIP" + interviewId, Boolean.FALSE)) {
            recorderView.onShowGuide();
            titleView.onGuideShow();
            new ScreenRecordGuideView().initView(recorderView.mRootView, this::onGuideHidden);
            PreferencesUtils.putBoolean("PHOTO_QUIZ_TIP" + interviewId, Boolean.TRUE);
            return;
        }

        showCurrentQuestion();
    }

    @Override
    public void onDestroy() {
        if (recordService != null && recordService.isRunning()) {
            recordService.stopRecord();
            mActivity.unbindService(serviceConnection);
        }
        recorderView.onRecordEnd();
        stopElapsedTimer();
        // Stores the remaining reading seconds if the countdown is running, so showCurrentQuestion
        // can resume from them next time.
        if (countdownTimer != null && countdownTimer.isRunning()) {
            PreferencesUtils.putInt("READ_QUIZ_LIMIT" + interviewFlowModel.getInterviewId()
                    + "3", remainingSeconds);
            countdownTimer.stop();
        }
        if (questions != null) {
            reportCustomEvent("interview_code_analysis_end");
        }
    }

    @Override
    public void onViewCreated(View view) {
        displayMetrics = new DisplayMetrics();
        // Real metrics include the system bars; startScreenRecord uses densityDpi.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        Bundle arguments = getArguments();
        interviewFlowModel = new InterviewFlowModel();

        graffitiView = view.findViewById(R.id.record_view);
        graffitiView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The same margin, the display's edge inset plus 12dp, is applied on both sides.
                final int waterEdge = SystemUtil.getWaterEdge(view) + DisplayUtil.dp2px(12);
                layoutParams.setMarginStart(waterEdge);
                layoutParams.setMarginEnd(waterEdge);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        graffitiView.setPathListChangeCallback(pathListChangeCallback);
        graffitiView.setInitListener(this::onBackgroundColor);

        // The result arrives in onInterviewDataLoaded, which starts the question flow.
        interviewFlowModel.getCurrentInterviewInfo(arguments, this::onInterviewDataLoaded);

        elapsedTimer = new TimerHandler(1000, new QJRunnable(this::onElapsedTick, "ScreenRecorderPresenter"));
        // questions is set only in onInterviewDataLoaded, so this event is reported only if that
        // callback has already run.
        if (questions != null) {
            reportCustomEvent("interview_code_analysis_start");
        }
    }

    public void permissionResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // If consent is granted but the service is null, nothing happens and the binding
                // stays.
                if (recordService != null) {
                    graffitiView.setDrawMode(0);
                    // Runs the view countdown first, then starts recording with the consent
                    // result.
                    recorderView.onCountDown(() -> startScreenRecord(resultCode, data));
                    titleView.onCountDown(maxDuration);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A refused consent unbinds the service bound for this attempt.
                mActivity.unbindService(serviceConnection);
            }
        }
    }

    /**
     * 1s/次回调
     */
    private void onCountdownTick() {
        // Counts down once per second and shows the tips bubble when exactly 10 seconds remain.
        remainingSeconds--;
        readQuizHelper.tick(remainingSeconds, getCurrentQuestion().questionReadLength);
        // 准备10秒提示
        if (remainingSeconds == 10) {
            readQuizHelper.showTipsBubble();
        }
    }

    private void onGuideHidden() {
        recorderView.onHideGuide();
        titleView.onGuideHide();
        showCurrentQuestion();
    }

    private void onBackgroundColor(int color) {
        recorderView.setBackgroundColor(color);
    }

    private void onInterviewDataLoaded(InterviewQuestionBean.InterviewQuestionData data) {
        // If any required part is missing, a toast is shown and no question starts.
        if (data == null
                || data.whiteboardStyleQuestion == null
                || FP.empty(data.interviewID)
                || FP.empty(data.whiteboardStyleQuestion.questions)
                || FP.empty(data.commonMedias)) {
            new QJToast(mActivity).setText("params is error").show();
            return;
        }

        interviewId = data.interviewID;
        answerMarkModel = data.whiteboardStyleQuestion.answerMarkModel;
        allowMultiAnswer = data.interviewAllowedMultiAnswer;
        recorderView.setCanRestart(allowMultiAnswer);
        //问题列表
        questions = interviewFlowModel.getAllQuestion();

        initRecorder();
    }

    private void onElapsedTick() {
        //录制中计时结束
        ++elapsedSeconds;
        titleView.onProgress(elapsedSeconds);

        // With maxDuration 120, the 120th tick saves the answer and moves to the next question.
        if (elapsedSeconds >= maxDuration) {
            saveCurrentAnswer();
            stopRecordingService();
            // 上报
            reportFinishAnswer(false);
            // 自动录下一题
            nextQuestion();
        }
    }

    private void startScreenRecord(int resultCode, Intent data) {
        // 倒计时结束，开始准备视频录制
        answerMarkModel.getLastRecordMark().answerAt = System.currentTimeMillis();
        elapsedTimer.start();
        graffitiView.setDrawMode(1);
        titleView.onStartRecord();
        recorderView.onStartRecord();
        //显示通知栏
        recordService.showNotification();
        // The capture size is fixed at 1080 by 1920, using the device's density.
        recordService.setConfig(1080, 1920, displayMetrics.densityDpi);
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        recordService.setMediaProjection(mediaProjection);
        // The file is named by a millisecond timestamp under the interview's recording directory.
        videoPath = PathUtil.getInterviewScreenRecordPath(interviewId) + System.currentTimeMillis() + ".mp4";
        recordService.startRecord(videoPath);
    }
}
