/*
 * Drives the recording progress widgets: a round progress bar, a time label, a status dot and the
 * container holding the record button. The constructor looks up and styles the views. Each stage
 * method then sets visibility, enablement or text for one stage, without checking the current
 * stage, so the last call decides what is shown. onProgress works in seconds, because it formats
 * with DateUtils.formatElapsedTime: 30 of 120 gives a bar of 0.25 and "00:30 / 02:00". A duration
 * of 0 makes the float division give NaN or Infinity rather than throw.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.animation.ObjectAnimator;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.widget.RoundProgressBar;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * @Description:录制进度展示工具类
 */
public class RecordProgressHelper {

    public View statusDot;
    public RoundProgressBar progressBar;
    public TextView timeText;
    /**
     * Not created in this class; resetProgress cancels it and drops the reference.
     */
    public ObjectAnimator progressAnimator;
    public View progressContainer;

    public RecordProgressHelper(View rootView) {
        initView(rootView);
    }

    public void initView(View rootView) {
        progressBar = rootView.findViewById(R.id.record_progress_bar);
        // Styled once at lookup; later methods change only the bar's visibility, colour and
        // progress.
        progressBar.setCircleHead(true);
        progressBar.setStrokeWidth(DisplayUtil.dp2px(3));
        progressContainer = rootView.findViewById(R.id.record_progress_container);
        timeText = rootView.findViewById(R.id.record_time);
        statusDot = rootView.findViewById(R.id.status_dot);
    }

    /*
     *  重置进度条当前展示状态
     */
    public void resetProgress() {
        // 停止动画
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Only a running animator is cancelled, but the reference is cleared in every case.
            progressAnimator.cancel();
        }
        progressAnimator = null;

        // 设置进度为0
        progressBar.setProgress(0);

        // 重置进度条文本内容
        timeText.setText("");
    }

    /*
     * 录制中要设置进度参数，以当前进度，更新进度条到当前进度
     */
    public void onProgress(long progress, long duration) {
        // 直接设置进度时长
        progressBar.setProgress(progress * 1f / duration);

        // 更新进度条文本内容
        timeText.setText(DateUtils.formatElapsedTime(progress) + " / " + DateUtils.formatElapsedTime(duration));
    }

    /*
     * 倒计时
     */
    public void onCountDown() {
        // 停止按钮不可点击
        View stopBtn = progressContainer.findViewById(R.id.record_button);
        // Dims the whole container to 30% opacity and disables the record button while the
        // countdown runs.
        progressContainer.setAlpha(0.3f);
        stopBtn.setEnabled(false);
        // 用于设置是否禁用点击事件
        stopBtn.setTag(true);
        // 添加disabled的停止时状态的图
        ImageView iv = ((ImageView) stopBtn);
        // The button must be an ImageView, since it is cast in order to swap in the stop image.
        iv.setImageDrawable(DisplayUtil.getDrawable(R.drawable.stop_record_button_img));
    }

    /*
     * 倒计时结束
     */
    public void onCountDownEnd() {
        // 开始录制恢复停止按钮
        progressContainer.setAlpha(1f);
        // Restores the opacity and enablement and sets the tag back to false. The stop image set
        // during the countdown is kept.
        View stopBtn = progressContainer.findViewById(R.id.record_button);
        stopBtn.setEnabled(true);
        stopBtn.setTag(false);
    }

    /*
     * 录制开始，显示录制状态点
     */
    public void onStartRecord() {
        statusDot.setVisibility(View.VISIBLE);
    }

    /*
     * 录制结束，处理进度条
     */
    public void onEndRecord() {
        // The dot is disabled but left visible; onPreRecord, onQuestion and onEndingInterview
        // re-enable it while hiding it.
        statusDot.setEnabled(false);
        resetProgress();
    }

    /*
     * 准备开始录制
     */
    public void onPreRecord() {
        // 重置时间与进度
        resetProgress();
        // After the reset, everything is hidden, leaving the bar at 0 with empty text ready for
        // onEnterRecord.
        progressBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        statusDot.setVisibility(View.GONE);
        statusDot.setEnabled(true);
    }

    /*
     * 暂停录制，隐藏状态点
     */
    public void onPauseRecord() {
        statusDot.setVisibility(View.GONE);
    }

    /*
     * 进入录制，显示进度条
     */
    public void onEnterRecord() {
        // Shows the bar and its container but keeps the dot hidden until onStartRecord. The
        // progress colour is applied again on every call.
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusDot.setVisibility(View.GONE);
        progressBar.setProgressColor(DisplayUtil.getColor(R.color.main_orange));
    }

    /*
     * 问题着陆页处理，隐藏进度条
     */
    public void onQuestion() {
        // onQuestion and onEndingInterview set the same state: empty text, all three views hidden
        // and the dot re-enabled. Unlike onPreRecord, they leave the bar's progress value and any
        // animator untouched.
        timeText.setText("");
        progressBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        statusDot.setVisibility(View.GONE);
        statusDot.setEnabled(true);
    }

    /*
     * 结束面试着陆页，隐藏进度条
     */
    public void onEndingInterview() {
        timeText.setText("");
        progressBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        statusDot.setVisibility(View.GONE);
        statusDot.setEnabled(true);
    }
}
