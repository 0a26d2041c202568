/*
 * Drives the title bar of a screen-recording answer screen. A host calls initView once, then moves
 * the bar through states with onCountDown, onStartRecord, onProgress and onNextQuestion, and calls
 * onGuideShow and onGuideHide around a guide. The recording flag, the elapsed progress and the
 * minimum set through updateMinDuration together decide what back does: outside recording it exits
 * at once, and during recording it opens a dialog whose wording and finish action depend on
 * whether progress has passed the minimum. The edit icon's tag holds the drawing on/off state,
 * which clicks toggle and the record lifecycle forces. Drawing and undo requests go out through
 * TitleCallback.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.widget.GraffitiView;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ScreenRecorderTitleView {
    private final BaseActivity activity;
    private ImageView editIcon;
    private ImageView undoIcon;
    private View backButton;
    private TextView titleText;
    private TextView progressText;
    private LottieAnimationView videoDot;
    private ViewGroup operateBar;
    /**
     * Total and elapsed recording time in seconds, as passed to DateUtils.formatElapsedTime;
     * progress is also compared with minDuration by the back dialog and the finish action.
     */
    private long totalDuration;
    private long progress;
    private long minDuration;
    /**
     * True from onStartRecord until onNextQuestion, and only then does back open the confirmation
     * dialog instead of exiting.
     */
    private boolean recording;

    public ScreenRecorderTitleView(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before the state and listener methods, because they use the views looked up here.
     */
    public void initView(View view) {
        editIcon = view.findViewById(R.id.edit_icon);
        undoIcon = view.findViewById(R.id.undo_icon);
        backButton = view.findViewById(R.id.title_top_back);
        titleText = view.findViewById(R.id.title_content);
        progressText = view.findViewById(R.id.progress_text);
        videoDot = view.findViewById(R.id.title_video_dot);
        operateBar = view.findViewById(R.id.screen_recorder_operate_bar);

        //内容与状态栏距离设置、
        View titleLayout = view.findViewById(R.id.title_status_bar);
        // The cast requires the status-bar spacer's parent to be a LinearLayout, and its height is
        // set to the status bar height so the title content sits below the status bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        lp.height = DisplayUtil.getStatusBarHeight(activity);

        // Seeds the drawing-state tag, because onPaintClick unboxes it as a boolean and a null tag
        // would fail there.
        editIcon.setTag(false);
    }

    /**
     * Drawing is switched on when recording starts: the icon turns orange and the tag becomes
     * true, so the next edit click turns drawing off.
     */
    public void onStartRecord() {
        recording = true;
        editIcon.setEnabled(true);
        editIcon.setAlpha(1f);
        undoIcon.setEnabled(true);
        undoIcon.setAlpha(1f);
        titleText.setText(R.string.screen_recording);
        editIcon.setColorFilter(DisplayUtil.getColor(R.color.commonOrange));
        editIcon.setTag(true);
        videoDot.playAnimation();
    }

    /**
     * Runs before recording starts. Edit and undo are disabled and dimmed to half opacity until
     * onStartRecord re-enables them. With totalDuration 300 the label reads 00:00/05:00.
     */
    public void onCountDown(long totalDuration) {
        editIcon.setEnabled(false);
        editIcon.setAlpha(0.5f);
        undoIcon.setEnabled(false);
        undoIcon.setAlpha(0.5f);
        titleText.setTextSize(16);
        titleText.setText(R.string.ready_record);
        progressText.setVisibility(View.VISIBLE);
        videoDot.setVisibility(View.VISIBLE);
        this.totalDuration = totalDuration;
        progressText.setText(DateUtils.formatElapsedTime(0) + "/" + DateUtils.formatElapsedTime(this.totalDuration));
    }

    /**
     * Stores progress for the back and finish decisions as well as showing it; for example,
     * progress 75 of 300 shows 01:15/05:00.
     */
    public void onProgress(long progress) {
        this.progress = progress;
        progressText.setText(DateUtils.formatElapsedTime(progress) + "/" + DateUtils.formatElapsedTime(this.totalDuration));
    }

    /**
     * Leaves recording mode, so back exits directly again, and resets drawing to off with a black
     * icon and a false tag.
     */
    public void onNextQuestion() {
        recording = false;
        titleText.setText(R.string.white_board_quiz);
        titleText.setTextSize(18);
        videoDot.pauseAnimation();
        videoDot.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        editIcon.setColorFilter(DisplayUtil.getColor(R.color.black));
        editIcon.setTag(false);
    }

    public void onGuideShow() {
        // The bar is made invisible rather than gone, so it keeps its space in the layout while
        // the guide shows.
        operateBar.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.white_board_guide);
    }

    public void onGuideHide() {
        operateBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.white_board_quiz);
    }

    /**
     * @param backListener paint view not null
     */
    public void setRecordListeners(@NonNull TitleCallback backListener, @NonNull ScreenRecorderView.RecordCallback listener) {
        // Edit and undo go to the TitleCallback, and back goes to the RecordCallback.
        editIcon.setOnClickListener(v -> onPaintClick(backListener, v));
        backButton.setOnClickListener(v -> onBackClick(listener, v));
        undoIcon.setOnClickListener(v -> onUndoClick(backListener, v));
        // Registers updatePaintColor so the undo icon is recoloured whenever the drawn path list
        // changes.
        backListener.onPathListChangeCallback(this::updatePaintColor);
    }

    private void updatePaintColor(int size , int screenWidth) {
        // Grey when size is zero or less, black otherwise.
        undoIcon.setColorFilter(DisplayUtil.getColor(size <= 0 ? R.color.gray_BD : R.color.black));
    }

    @SensorsDataInstrumented
    private void onPaintClick(@NonNull TitleCallback actions, View v) {
        // Toggles on the tag. When it is true, drawing is on, so the click turns it off, shows a
        // toast and stores false; when it is false, the click does the reverse.
        if ((boolean) editIcon.getTag()) {
            editIcon.setColorFilter(DisplayUtil.getColor(R.color.black));
            actions.onDrawDisabled();

            new QJToast(activity).setNoImageMode().setText(R.string.paint_closed);
            editIcon.setTag(false);
        } else {
            editIcon.setColorFilter(DisplayUtil.getColor(R.color.commonOrange));
            actions.onDrawEnabled();

            new QJToast(activity).setNoImageMode().setText(R.string.paint_opened);
            editIcon.setTag(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(@NonNull ScreenRecorderView.RecordCallback actions, View view) {
        if (recording) {
            // minDuration is in seconds. Under 60 the tip names seconds, otherwise whole minutes
            // by truncating division, so 45 gives 45 seconds and 90 gives 1 minute.
            long d = minDuration / 60;
            String duration = d == 0 ? minDuration + "秒" : d + "分钟";
            QJDialog dialog = new QJDialog(activity);
            // Progress must strictly exceed minDuration to get the end tip; an equal value counts
            // as too short and shows the duration warning.
            String text = progress > minDuration ? activity.getString(R.string.interview_answer_end_tip) : activity.getString(R.string.interview_duration_warn_tip, duration);
            dialog.setTitle(text)
                    .setPositiveButton(activity.getString(R.string.record_restart)
                            , v -> onRestartConfirm(dialog, actions, v))
                    .setNegativeButton(activity.getString(R.string.finish_interview),
                            v -> onFinishConfirm(dialog, actions, v));
            dialog.show();
        } else {
            actions.onExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onRestartConfirm(QJDialog dialog, @NonNull ScreenRecorderView.RecordCallback actions, View view) {
        dialog.dismiss();
        actions.onRedo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFinishConfirm(QJDialog dialog, @NonNull ScreenRecorderView.RecordCallback actions, View view) {
        dialog.dismiss();
        // Uses the same strict test as the dialog text: past the minimum the answer is ended,
        // otherwise finishing just exits.
        if (progress > minDuration) {
            actions.onEndAnswer();
        } else {
            actions.onExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onUndoClick(@NonNull TitleCallback actions, View view) {
        actions.onUndo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Until this is called minDuration is 0, so any positive progress counts as past the minimum.
     */
    public void updateMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Implemented by the drawing side; onPathListChangeCallback receives a listener to be told
     * when the path list changes.
     */
    public interface TitleCallback {
        void onDrawEnabled();

        void onDrawDisabled();

        void onUndo();

        void onPathListChangeCallback(GraffitiView.PathListChangeCallback callback);
    }
}
