/*
 * Drives the controls of a recorded interview screen: initView looks up the views under the root
 * group once, and the interview*Status methods then move them between phases (question playback,
 * answering, after question, interaction, premiere, ending) by setting visibility and enabled
 * state and calling RecordProgressHelper and MediaSwitchHelper. Clicks go through handle* methods
 * to caller-supplied listener interfaces and are then passed to the analytics click tracker. State
 * that spans phases sits in view tags: recordButton holds a Boolean for paused, tipsControlButton
 * a Boolean for tips hidden by the user, and bottomTipBlock an Integer marking whether the extra
 * answer height is applied. initView must run before any setter or status method, since those
 * dereference the fields it fills.
 */
package com.lorbefen.android.business.interview.record.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.record.fragment.InterviewRoomFragment;
import com.lorbefen.android.business.interview.record.presenter.InterviewFlowType;
import com.lorbefen.android.business.interview.record.presenter.InterviewRoomLogUtil;
import com.lorbefen.android.business.interview.record.view.helper.InterceptDialogHelper;
import com.lorbefen.android.business.interview.record.view.helper.MediaSwitchHelper;
import com.lorbefen.android.business.interview.record.view.helper.RecordProgressHelper;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class InterviewRoomView {
    /**
     * Added once to bottomTipBlock's height in the answer phase and taken off again in the
     * premiere phase; bottomTipBlock's tag keeps the two balanced.
     */
    public final static int ANSWER_EXTRA_HEIGHT = DisplayUtil.dp2px(53f);
    private final ViewGroup rootView;
    private BaseActivity activity;
    private View topBarContainer;
    private DisableAlphaButton startAnswerButton;
    private DisableAlphaButton repeatQuestionButton;
    private LinearLayout recordEndingContainer;
    private TextView questionName;
    private TextView recordRestartButton;
    private TextView tipsText;
    private ImageView tipsControlButton;
    private View bottomTipBlock;
    private ImageView recordButton;
    private TextView completeButton;
    private TextView countdownText;
    private ImageView switchCameraButton;
    private ImageView uploadButton;
    private ImageView closeButton;
    private View recordPageShader;
    private MediaSwitchHelper mediaSwitchHelper;
    /**
     * Holds the running countdown subscription so that a new showCountdownView call can cancel the
     * previous one first.
     */
    private Disposable countdownDisposable;
    private OnRecordCompleteListener recordCompleteListener;
    private RecordProgressHelper progressHelper;
    /**
     * Read from mediaSwitchHelper inside the layout listener of updateQuestionName; it stays 0
     * until that listener has fired, and interviewEndingStatus uses it as a lower bound.
     */
    private int bottomPadding;
    /**
     * Divided by 1000 (integer division) before it reaches the progress helper.
     */
    private long totalLength;
    /**
     * When true, the restart, upload and tips control buttons stay hidden, and the flag is also
     * passed to the terminate dialog.
     */
    private boolean restartDisabled = false;
    /**
     * Set only by interviewReachMin and never reset here; it is passed to onStopClick and to the
     * terminate dialog.
     */
    private boolean reachMin;
    /**
     * Recomputed by updateTipsText and read by updateTipsControlVisibility, so the text must be
     * updated before the control's visibility is decided.
     */
    private boolean hasTips;

    public InterviewRoomView(ViewGroup rootView, InterviewRoomFragment fragment) {
        this.rootView = rootView;
        // The host activity must be a BaseActivity or the cast throws; a detached fragment yields
        // a null activity here.
        this.activity = (BaseActivity) fragment.getActivity();
    }

    /**
     * Returns null until initView has created the media helper.
     */
    public FrameLayout getPlayerContainer() {
        if (mediaSwitchHelper != null) {
            return mediaSwitchHelper.getPlayerContainer();
        }
        return null;
    }

    public FrameLayout getRecordContainer() {
        if (mediaSwitchHelper != null) {
            return mediaSwitchHelper.getRecordContainer();
        }
        return null;
    }

    public void initView() {
        int statusBarHeight = DisplayUtil.getStatusBarHeight(activity);
        // Example: a 72px status bar at density 3 gives 72 + 15 = 87px of top gap.
        int topGap = statusBarHeight + DisplayUtil.dp2px(5);

        topBarContainer = rootView.findViewById(R.id.top_bar_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBarContainer.getLayoutParams();
        // The params object is changed in place without setLayoutParams, so the margin applies on
        // the next layout pass.
        layoutParams.setMargins(0, topGap, 0, 0);

        recordButton = rootView.findViewById(R.id.record_button);
        // Tag false means recording is running and the stop icon is shown; handlePauseClick and
        // the resume and pause status methods flip it together with the icon.
        recordButton.setTag(false);
        recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.stop_record_button_img));
        questionName = rootView.findViewById(R.id.question_name);
        startAnswerButton = rootView.findViewById(R.id.start_answer_btn);
        repeatQuestionButton = rootView.findViewById(R.id.repeat_question_btn);
        recordRestartButton = rootView.findViewById(R.id.record_restart_button);
        tipsText = rootView.findViewById(R.id.tips_text);
        tipsControlButton = rootView.findViewById(R.id.tips_control_btn);
        recordEndingContainer = rootView.findViewById(R.id.record_ending_container);
        completeButton = rootView.findViewById(R.id.complete_button);
        switchCameraButton = rootView.findViewById(R.id.switch_camera_button);
        countdownText = rootView.findViewById(R.id.countdown_text);
        uploadButton = rootView.findViewById(R.id.upload_button);
        closeButton = rootView.findViewById(R.id.close_btn);
        bottomTipBlock = rootView.findViewById(R.id.bottom_tip_block);
        // Tag 0 means ANSWER_EXTRA_HEIGHT is not applied, 1 means it is.
        bottomTipBlock.setTag(0);

        recordPageShader = rootView.findViewById(R.id.record_page_shader);
        // The shader is stretched by the same top gap so it also covers the area moved down under
        // the status bar, e.g. 87px more in the example above.
        recordPageShader.getLayoutParams().height += topGap;
        progressHelper = new RecordProgressHelper(rootView);


        mediaSwitchHelper = new MediaSwitchHelper(activity);
        mediaSwitchHelper.initView(rootView);
        mediaSwitchHelper.initDisplaySize();

        // Tag false together with selected true is the starting state: tips are not hidden by the
        // user.
        tipsControlButton.setTag(false);
        tipsControlButton.setSelected(true);
        tipsControlButton.setOnClickListener(view -> {
            handleTipsControlClick(view);
        });
    }

    /**
     * Must be called after initView; the lambdas capture the listener, so each call replaces all
     * three click handlers.
     */
    public void setAnswerQuestionListener(OnCompleteQuestionListener l) {
        startAnswerButton.setOnClickListener(view -> {
            handleStartAnswerClick(l, view);
        });
        repeatQuestionButton.setOnClickListener(view -> {
            handleRetryListenClick(l, view);
        });
        recordRestartButton.setOnClickListener(view -> {
            handleRetryRecordClick(l, view);
        });
    }

    public void showRetryRecordDialog(OnRetryRecordListener l) {
        // The themed wrapper gives the plain TextView the dialog's content text style.
        final TextView textView = new TextView(new ContextThemeWrapper(activity, R.style.dialogContentTextStyle));
        textView.setText(R.string.record_restart_confirm_content);
        QJDialog dialog = new QJDialog(activity)
                .setTitle(activity.getString(R.string.record_restart_confirm));
        dialog.setPositiveButton(activity.getString(R.string.confirm), view -> {
            handleRetryConfirm(l, dialog, view);
        }).setNegativeButton(activity.getString(R.string.cancel), view -> {
            handleRetryCancel(dialog, view);
        });
        dialog.addToContentView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public void setCloseClickListener(OnCloseClickListener l) {
        closeButton.setOnClickListener(view -> {
            handleCloseClick(l, view);
        });
    }

    public void setRecordCompleteListener(OnRecordCompleteListener l) {
        this.recordCompleteListener = l;
    }

    public void setOnRecordListener(OnRecordListener l) {
        recordButton.setOnClickListener(view -> {
            handlePauseClick(l, view);
        });
        completeButton.setOnClickListener(view -> {
            handleStopClick(l, view);
        });
    }


    public void setSwitchCameraListener(OnSwitchCameraListener l) {
        switchCameraButton.setOnClickListener(view -> {
            handleSwitchCameraClick(l, view);
        });
    }

    public void setUploadLocalListener(OnUploadLocalListener l) {
        uploadButton.setOnClickListener(view -> {
            handleUploadLocalClick(l, view);
        });
    }

    /**
     * Shows "3" at once, then each one-second tick lowers the count: tick 1 shows 2, tick 2 shows
     * 1, and tick 3 reaches 0, restores the controls and calls the listener, about three seconds
     * after the call.
     */
    public void showCountdownView(OnCountdownCompleteListener l) {
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(String.valueOf(3));
        playScaleInAnimation(countdownText);
        completeButton.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.GONE);
        topBarContainer.setVisibility(View.GONE);
        recordRestartButton.setVisibility(View.INVISIBLE);
        progressHelper.onCountDown();

        // A second call while one countdown runs would otherwise leave two intervals driving the
        // same text.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // The counter lives in this observer, so each countdown starts again from 3.
                    private int countdown = 3;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept in the field so that onNext and a later showCountdownView call can
                        // stop this interval.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long integer) {
                        // Pre-decrement, so the first tick already turns 3 into 2.
                        if (--countdown == 0) {
                            completeButton.setVisibility(View.GONE);
                            // Tag true means the user hid the tips, so they stay hidden after the
                            // countdown.
                            tipsText.setVisibility((Boolean) tipsControlButton.getTag() ?
                                    View.GONE : View.VISIBLE);
                            topBarContainer.setVisibility(View.VISIBLE);
                            progressHelper.onCountDownEnd();
                            countdownText.setVisibility(View.GONE);
                            // Disposing before the callback stops the interval; without it, later
                            // ticks would run the else branch with negative counts.
                            countdownDisposable.dispose();
                            l.onCountdownComplete();
                        } else {
                            countdownText.setText(String.valueOf(countdown));
                            playScaleInAnimation(countdownText);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Buttons are shown but disabled here and become enabled only in interviewAfterQuestionStatus;
     * playerWindowGravity is passed to setRecordWindowVisible as it stands.
     */
    public void interviewInQuestionStatus(InterviewQuestionBean.InterviewQuestionData.Question question, int playerWindowGravity) {
        mediaSwitchHelper.switchPlayerStatus();
        mediaSwitchHelper.setRecordWindowVisible(playerWindowGravity);
        updateQuestionName(question.questionContent);
        updateUploadButtonVisibility();

        tipsControlButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        progressHelper.onQuestion();

        startAnswerButton.setEnabled(false);
        repeatQuestionButton.setEnabled(false);

        startAnswerButton.setVisibility(View.VISIBLE);
        repeatQuestionButton.setVisibility(View.VISIBLE);
    }

    /**
     * The answer phase; switchCameraButton is shown, while tipsControlButton follows
     * restartDisabled and hasTips through updateTipsControlVisibility.
     */
    public void interviewInAnswerStatus(InterviewQuestionBean.InterviewQuestionData.Question question) {
        progressHelper.onEnterRecord();
        progressHelper.onStartRecord();

        completeButton.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = bottomTipBlock.getLayoutParams();
        // The tag guard keeps repeated answer phases from stacking the extra height: with tag 1
        // the height is left alone.
        if ((int) bottomTipBlock.getTag() != 1) {
            layoutParams.height += ANSWER_EXTRA_HEIGHT;
            bottomTipBlock.setTag(1);
        }

        uploadButton.setVisibility(View.GONE);

        updateTipsControlVisibility();
        switchCameraButton.setVisibility(View.VISIBLE);
        recordPageShader.setVisibility(View.GONE);

        // Resets to the running state so a pause left from an earlier answer does not carry over.
        recordButton.setTag(false);
        recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.stop_record_button_img));

        updateTipsText(question.questionTip);
    }

    /**
     * Runs after the question has played: switches the media helper to record mode, shows the
     * record window and enables the two answer buttons.
     */
    public void interviewAfterQuestionStatus(InterviewQuestionBean.InterviewQuestionData.Question question) {
        updateUploadButtonVisibility();
        updateTipsControlVisibility();
        switchCameraButton.setVisibility(View.VISIBLE);
        mediaSwitchHelper.switchRecordStatus();
        mediaSwitchHelper.setRecordWindowVisible(View.VISIBLE);

        startAnswerButton.setEnabled(true);
        repeatQuestionButton.setEnabled(true);

        updateTipsText(question.questionTip);

    }

    public void interviewEndingStatus() {
        // Example at density 3 with bottomPadding 300: max(624, 300 + 42) = 624px.
        bottomTipBlock.getLayoutParams().height = Math.max(DisplayUtil.dp2px(208f), this.bottomPadding + DisplayUtil.dp2px(14f));
        progressHelper.onEndingInterview();

        mediaSwitchHelper.switchPlayerStatus();
        tipsText.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        recordRestartButton.setVisibility(View.GONE);
        tipsControlButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        questionName.setVisibility(View.GONE);
        startAnswerButton.setVisibility(View.GONE);
        repeatQuestionButton.setVisibility(View.GONE);

        recordEndingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same tag and icon change as resuming in handlePauseClick, but with no listener call and no
     * toast.
     */
    public void interviewResumeStatus() {
        recordButton.setTag(false);
        recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.stop_record_button_img));
        progressHelper.onStartRecord();
    }

    /**
     * Same tag and icon change as pausing in handlePauseClick, without the toast or the restart
     * button.
     */
    public void interviewPauseStatus() {
        recordButton.setTag(true);
        recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.record_button_img));
        progressHelper.onPauseRecord();
    }

    /**
     * Unlocks completeButton and records that the minimum was reached for later stop and terminate
     * calls.
     */
    public void interviewReachMin() {
        reachMin = true;
        completeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the question phase, the record window is hidden and the upload button is always gone;
     * the answer buttons stay disabled.
     */
    public void interviewInteractStatus(InterviewQuestionBean.InterviewQuestionData.Question question) {
        mediaSwitchHelper.switchPlayerStatus();
        mediaSwitchHelper.setRecordWindowVisible(View.GONE);
        updateQuestionName(question.questionContent);

        uploadButton.setVisibility(View.GONE);
        tipsControlButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        recordPageShader.setVisibility(View.VISIBLE);

        startAnswerButton.setEnabled(false);
        repeatQuestionButton.setEnabled(false);

        startAnswerButton.setVisibility(View.VISIBLE);
        repeatQuestionButton.setVisibility(View.VISIBLE);

        progressHelper.onPreRecord();
    }

    public void interviewPremiereStatus(InterviewQuestionBean.InterviewQuestionData.Question question) {
        // Takes off the extra answer height only if it was added, keeping the height and tag
        // consistent.
        if ((int) bottomTipBlock.getTag() == 1) {
            bottomTipBlock.getLayoutParams().height -= ANSWER_EXTRA_HEIGHT;
            bottomTipBlock.setTag(0);
        }
        updateQuestionName(question.questionContent);

        progressHelper.onPreRecord();
        recordPageShader.setVisibility(View.VISIBLE);
        mediaSwitchHelper.switchPlayerStatus();

        tipsText.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        tipsControlButton.setVisibility(View.INVISIBLE);
        switchCameraButton.setVisibility(View.INVISIBLE);
        recordRestartButton.setVisibility(View.GONE);

        repeatQuestionButton.setVisibility(View.VISIBLE);
        repeatQuestionButton.setEnabled(false);
        startAnswerButton.setVisibility(View.VISIBLE);
        startAnswerButton.setEnabled(false);
    }

    public void setDisableRestart(boolean disableRestart) {
        this.restartDisabled = disableRestart;
    }

    /**
     * Example: a length of 95000 reports 0 of 95.
     */
    public void updateInterviewTotalLength(int length) {
        this.totalLength = length;
        progressHelper.onProgress(0, totalLength / 1000);
    }

    public void updateInterviewProgress(long playerCurrent) {
        // Integer division truncates, so a position of 1999 counts as 1.
        progressHelper.onProgress((playerCurrent / 1000), (totalLength / 1000));
    }

    public void interviewTerminate(InterviewFlowType flowType, int recordedQuestionCount,
                                   OnCompleteInterviewListener completeInterviewListener) {
        // Any flow other than TYPE_ANSWER exits at once; only the answer flow shows the intercept
        // dialog with the current reachMin, count and restart flag.
        if (flowType != InterviewFlowType.TYPE_ANSWER) {
            completeInterviewListener.onExit();
            return;
        }
        InterceptDialogHelper.showAnswerInterceptNoNextDialog(activity, reachMin, recordedQuestionCount, restartDisabled, completeInterviewListener);
    }

    public void recordComplete(String path, long duration) {
        // The listener is optional, but the progress helper is told the recording ended either
        // way.
        if (recordCompleteListener != null) {
            recordCompleteListener.onComplete(path, duration);
        }
        progressHelper.onEndRecord();
    }

    private void playScaleInAnimation(View view) {
        // The animation is loaded again on each call, so every countdown step restarts the scale
        // effect.
        Animation scaleInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_in);
        if (view != null) {
            view.startAnimation(scaleInAnim);
        }
    }

    /**
     * If the user hid the tips (tag true) the text stays hidden; otherwise it shows only when
     * non-empty, so a null or empty tip hides it.
     */
    private void updateTipsText(String tipText) {
        tipsText.setText(tipText);
        boolean tipControlVisible = (boolean) tipsControlButton.getTag();
        hasTips = !TextUtils.isEmpty(tipText);
        if (tipControlVisible) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(TextUtils.isEmpty(tipText) ? View.GONE : View.VISIBLE);
        }
        // Must follow the hasTips update above, since the control's visibility depends on it.
        updateTipsControlVisibility();
    }

    private void updateUploadButtonVisibility() {
        if (!restartDisabled) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
    }

    private void updateTipsControlVisibility() {
        if (!restartDisabled && hasTips) {
            tipsControlButton.setVisibility(View.VISIBLE);
        } else {

            tipsControlButton.setVisibility(View.GONE);
        }
    }

    /**
     * The block height depends on the question's laid-out height, which is only known after
     * layout, hence the global layout listener.
     */
    private void updateQuestionName(String questionContent) {
        questionName.setText(questionContent);
        questionName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomPadding = mediaSwitchHelper.getBottomPadding();
                ViewGroup.LayoutParams params = bottomTipBlock.getLayoutParams();
                // Example at density 2: 266 + 80px of question text = 346px; with bottomPadding
                // 400 the floor below raises it to 400 + 28 = 428px.
                params.height = DisplayUtil.dp2px(133f) + questionName.getHeight();
                //底部padding + 文字凸出高度 + 两行问题的高度 + 一个底padding
                if (params.height < (bottomPadding + DisplayUtil.dp2px(14f))) {
                    params.height = bottomPadding + DisplayUtil.dp2px(14f);
                }
                bottomTipBlock.setLayoutParams(params);

                // The listener is removed only once the text has a non-zero height, so an empty
                // question keeps recomputing on every layout, and each call of this method adds
                // another listener.
                if (questionName.getHeight() != 0) {
                    questionName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void handleTipsControlClick(View v) {
        // Flips the user's hidden flag; true hides the tips and unselects the button.
        tipsControlButton.setTag(!(boolean) tipsControlButton.getTag());
        if ((boolean) tipsControlButton.getTag()) {
            tipsControlButton.setSelected(false);
            tipsText.setVisibility(View.GONE);
            // Code 1 is logged on hiding the tips and code 2 on showing them, together with the
            // question text.
            InterviewRoomLogUtil.teleprompterClickLog(questionName.getText().toString(), 1);
        } else {
            tipsControlButton.setSelected(true);
            tipsText.setVisibility(View.VISIBLE);
            InterviewRoomLogUtil.teleprompterClickLog(questionName.getText().toString(), 2);
        }
        // The click tracker is called last in every handler, after the listener has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleRetryConfirm(OnRetryRecordListener l, QJDialog dialog, View v) {
        l.confirm();
        recordRestartButton.setVisibility(View.GONE);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleRetryCancel(QJDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleCloseClick(OnCloseClickListener l, View v) {
        l.onCloseClick();
        InterviewRoomLogUtil.closeClickLog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handlePauseClick(OnRecordListener l, View v) {
        if (l != null) {
            // Tag false means recording: this branch pauses, shows the restart button unless
            // restart is disabled, and toasts; the other branch resumes and hides the restart
            // button.
            if (!(boolean) recordButton.getTag()) {
                if(!restartDisabled) {
                    recordRestartButton.setVisibility(View.VISIBLE);
                }

                l.onPauseClick();
                recordButton.setTag(true);
                recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.record_button_img));
                new QJToast(activity).setText(DisplayUtil.getString(R.string.interview_paused)).setNoImageMode().show();
            } else {
                recordRestartButton.setVisibility(View.GONE);

                l.onStartClick();
                recordButton.setTag(false);
                recordButton.setImageDrawable(DisplayUtil.getDrawable(R.drawable.stop_record_button_img));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleStopClick(OnRecordListener l, View v) {
        if (l != null) {
            l.onStopClick(reachMin);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleSwitchCameraClick(OnSwitchCameraListener l, View v) {
        if (l != null) {
            l.onSwitchCamera();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleUploadLocalClick(OnUploadLocalListener l, View v) {
        l.onUploadLocalClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleRetryListenClick(OnCompleteQuestionListener l, View v) {
        l.onRetryListenClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void handleRetryRecordClick(OnCompleteQuestionListener l, View v) {
        l.onRetryRecordClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleStartAnswerClick(OnCompleteQuestionListener l, View v) {
        l.onStartAnswerClick();
        startAnswerButton.setVisibility(View.GONE);
        repeatQuestionButton.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * interviewTerminate calls onExit directly for non-answer flows; in the answer flow the object
     * is handed to the intercept dialog helper.
     */
    public interface OnCompleteInterviewListener {
        //退出
        void onExit();

        void onNextQuestion(boolean onlyRepeat);

        //继续录制视频答案
        void onContinueAnswer();

        void onCompleteAnswerExit();
    }

    /**
     * Wired by setAnswerQuestionListener to the start, repeat and restart buttons.
     */
    public interface OnCompleteQuestionListener {
        //重录答案
        void onRetryRecordClick();

        //重听问题
        void onRetryListenClick();

        //开始录制答案
        void onStartAnswerClick();
    }


    public interface OnSwitchCameraListener {
        void onSwitchCamera();
    }

    public interface OnUploadLocalListener {
        void onUploadLocalClick();
    }

    /**
     * Called only from the confirm button of showRetryRecordDialog, before the restart button is
     * hidden and the dialog dismissed.
     */
    public interface OnRetryRecordListener {
        void confirm();
    }

    public interface OnRecordCompleteListener {
        //完成作答
        void onComplete(String path, long duration);
    }

    /**
     * Called once per countdown, on the main thread, after the third tick.
     */
    public interface OnCountdownCompleteListener {
        void onCountdownComplete();
    }

    /**
     * Wired by setOnRecordListener: the record button toggles between start and pause, and
     * completeButton stops.
     */
    public interface OnRecordListener {

        // 继续录制
        void onStartClick();

        // 暂停录制
        void onPauseClick();

        // 完成录制
        void onStopClick(boolean reachMin);

    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }

}
