/*
 * Controls the lower recording panel of the same screen. After initView, the host swaps between
 * the record button and the recording panel, runs a three-second countdown before recording, and
 * enables restart and complete once recording starts. The countdown is an RxJava interval observed
 * on the main thread, and its Disposable is kept in a field so onRecordEnd can stop it before it
 * reaches zero. Each countdown digit scales in, then after a short delay fades out and is hidden,
 * through a chain of view animations. Button clicks and dialog choices reach the host through
 * RecordCallback and ConfirmCallback, and the title bar shares RecordCallback.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 屏幕录制页面处理类
 */
public class ScreenRecorderView {
    private BaseActivity activity;
    private TextView recordBtn;
    private TextView restartBtn;
    private TextView completeBtn;
    private View recordingPanel;
    private TextView questionView;
    /**
     * Kept for setBackgroundColor, and stays null until initView runs.
     */
    View mRootView;
    private TextView countdownText;
    /**
     * Handle of the running countdown. It is set in onSubscribe and disposed on the last tick or
     * by onRecordEnd.
     */
    private Disposable countdownDisposable;

    public ScreenRecorderView(BaseActivity activity) {
        this.activity = activity;
    }

    public void initView(View rootView) {
        mRootView = rootView;
        recordBtn = rootView.findViewById(R.id.record_btn);
        // The record button text is styled so the part after the shorter answer string is drawn at
        // 10dp. This relies on the longer string starting with the shorter one, and setSpan throws
        // if start ends up past end.
        SpannableString ss = new SpannableString(DisplayUtil.getString(R.string.question_answer_no_pause));
        int start = DisplayUtil.getString(R.string.question_answer).length();
        int end = DisplayUtil.getString(R.string.question_answer_no_pause).length();
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recordBtn.setText(ss);
        restartBtn = rootView.findViewById(R.id.restart_btn);
        completeBtn = rootView.findViewById(R.id.complete_btn);
        recordingPanel = rootView.findViewById(R.id.recording_panel);
        questionView = rootView.findViewById(R.id.question_view);
        countdownText = rootView.findViewById(R.id.countdown_text);
    }

    public void setQuestionText(String question) {
        questionView.setText(question);
    }

    public void onHideGuide() {
        questionView.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.VISIBLE);
    }

    public void onShowGuide() {
        questionView.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);
    }

    /**
     * Needs initView to have run. The record button is hidden and the panel shown with restart and
     * complete disabled, then 3 is shown at once.
     */
    public void onCountDown(CountDownListener listener) {
        recordBtn.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.VISIBLE);
        restartBtn.setEnabled(false);
        completeBtn.setEnabled(false);

        countdownText.setText(String.valueOf(3));
        countdownText.setVisibility(View.VISIBLE);

        showWithScaleIn(countdownText);

        // interval first emits one second after subscribing, so ticks 1, 2 and 3 show 2, then 1,
        // then end. The listener therefore fires about three seconds after this call.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // The counter lives in each subscription, so every countdown starts again from
                    // 3.
                    private int remaining = 3;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Saved before any tick arrives, so onNext can dispose the stream from
                        // inside and onRecordEnd can cancel it.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        remaining--;
                        // On the last tick the interval is stopped so no further ticks arrive, and
                        // the running digit animation is cleared and the text hidden before the
                        // listener is told.
                        if (remaining == 0) {
                            countdownDisposable.dispose();
                            countdownText.clearAnimation();
                            countdownText.setVisibility(View.GONE);
                            listener.onCountDownFinish();
                        } else {
                            countdownText.setText(String.valueOf(remaining));
                            showWithScaleIn(countdownText);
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
     * Restart and complete stay disabled through the countdown and are enabled only here.
     */
    public void onStartRecord() {
        restartBtn.setEnabled(true);
        completeBtn.setEnabled(true);
    }

    /**
     * Cancels a countdown that has not finished, and a cancelled countdown never calls
     * onCountDownFinish. Does nothing if no countdown ran or it already ended.
     */
    public void onRecordEnd() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Returns to the pre-recording layout. The enabled flags on restart and complete stay as they
     * are until the next onCountDown disables them.
     */
    public void onNextQuestion() {
        recordBtn.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
    }

    /**
     * Start, restart and complete clicks map to startRecord, onRetry and onFinishAnswer; the title
     * bar calls the other RecordCallback methods.
     */
    public void setRecordListeners(@NonNull RecordCallback listener) {
        ViewUtil.onClick(recordBtn, event -> onStartRecordClick(listener, event));
        ViewUtil.onClick(restartBtn, event -> onRestartClick(listener, event));
        ViewUtil.onClick(completeBtn, event -> onCompleteClick(listener, event));
    }

    /**
     * The body is a TextView themed through a ContextThemeWrapper with the dialog content style.
     * Confirm runs the callback and then dismisses, while cancel only dismisses.
     */
    public void showRetryRecordDialog(@NonNull ConfirmCallback confirmCallback) {
        TextView content = new TextView(new ContextThemeWrapper(activity, R.style.dialogContentTextStyle));
        content.setText(R.string.record_restart_confirm_content);

        QJDialog dialog = new QJDialog(activity).setTitle(activity.getString(R.string.record_restart_confirm));
        dialog.setPositiveButton(activity.getString(R.string.confirm), v -> onConfirmRestart(confirmCallback, dialog, v))
                .setNegativeButton(activity.getString(R.string.cancel), v -> onCancelRestart(dialog, v));
        dialog.addToContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    private static void onStartRecordClick(@NonNull RecordCallback listener, Object event) {
        listener.startRecord();
    }

    private static void onRestartClick(@NonNull RecordCallback listener, Object event) {
        listener.onRetry();
    }

    private static void onCompleteClick(@NonNull RecordCallback listener, Object event) {
        listener.onFinishAnswer();
    }

    @SensorsDataInstrumented
    private static void onConfirmRestart(ConfirmCallback callback, QJDialog dialog, View view) {
        callback.confirm();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onCancelRestart(QJDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setBackgroundColor(int color) {
        mRootView.setBackgroundColor(color);
    }

    /**
     * Starts the scale-in animation and, when it ends, posts callback.onComplete with a delay of
     * 200 through the main-thread executor. A null view gets no animation, and then the callback
     * never runs.
     */
    private void animateScaleIn(final View view, final CompleteCallback callback) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_in);
        if (view != null) {
            view.startAnimation(animation);
            // The listener is attached right after startAnimation. A view animation begins on the
            // next drawn frame, so onAnimationStart still fires and makes the view visible.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    QJMainThreadExecutor.postDelayed(new QJRunnable(callback::onComplete, ""), 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Gives each digit its full effect: scale in, wait, then fade out and hide.
     */
    private void showWithScaleIn(final View view) {
        animateScaleIn(view, () -> fadeOutAfterScale(view));
    }

    private void fadeOutAfterScale(final View view) {
        fadeOutView(view);
    }

    /**
     * Fades the view out and sets it GONE when the fade ends. The next tick sets new text and
     * scales it in again, and onAnimationStart restores visibility.
     */
    private void fadeOutView(final View view) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_out);
        if (view != null) {
            view.startAnimation(fadeOutAnimation);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * True keeps the default layout. False hides restart and gives complete a fixed 162dp width
     * with weight 0, so it no longer stretches into the space restart left; the cast needs a
     * LinearLayout parent.
     */
    public void setCanRestart(boolean canRestart) {
        if (canRestart) {
            return;
        }
        restartBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) completeBtn.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(162);
        layoutParams.weight = 0;
    }

    /**
     * Lets animateScaleIn continue the chain after its delay.
     */
    public interface CompleteCallback {
        void onComplete();
    }

    public interface ConfirmCallback {
        void confirm();
    }

    public interface CountDownListener {
        void onCountDownFinish();
    }

    /**
     * Implemented by the host screen and shared with ScreenRecorderTitleView, which calls onExit,
     * onRedo and onEndAnswer; this class calls the other three.
     */
    public interface RecordCallback {
        void startRecord();

        void onExit();

        void onRetry();

        void onRedo();

        void onFinishAnswer();

        void onEndAnswer();
    }
}
