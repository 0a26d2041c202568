/*
 * Drives the animated figure and its tip bubble during a recording. Call onPreRecord to reset,
 * onStartRecord to show the figure, then onProgress on each progress update. onProgress picks a
 * tip key and passes it to playAnim, which shows that key's text, hides it after two seconds, and
 * binds a gif when the entry has a URL. The three shown flags make tips 5, 1 and 2 play once per
 * recording.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.interview.record.model.bean.AnimPersonGifInfo;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class RecordAnimIconHelper {
    public ImageView animPersonView;
    public TextView tipsView;
    /**
     * Keys are the tip indexes passed to playAnim. initViews fills the map, so setMinDuration must
     * run after construction.
     */
    public Map<Integer, AnimPersonGifInfo> tipInfoMap; // 小人的动画信息、本地动画资源等
    public boolean tip20PercentShown = false;
    public boolean tip10SecondsShown = false;
    public boolean startTipShown = false;
    public BaseActivity activity;
    public Runnable hideTipRunnable = () -> {
        hideTip();
    };
    /**
     * Set by cancelNextTip and cleared by the next playAnim call, which shows nothing.
     */
    public boolean skipNextTip = false;

    public RecordAnimIconHelper(View rootView, BaseActivity mActivity) {
        this.activity = mActivity;
        initViews(rootView);
    }

    private void hideTip() {
        tipsView.setVisibility(View.GONE);
    }

    public final void initViews(View rootView) {
        animPersonView = rootView.findViewById(R.id.anim_person);
        tipsView = rootView.findViewById(R.id.anim_tips);
        tipInfoMap = new HashMap<>();
        // 剩余时长不超过总时长的20%
        tipInfoMap.put(1, new AnimPersonGifInfo(activity.getString(R.string.record_20p_time_tip), ""));
        // 剩余10秒时
        tipInfoMap.put(2, new AnimPersonGifInfo(activity.getString(R.string.record_last_10_second_tip), ""));
        // 录制中
        tipInfoMap.put(6, new AnimPersonGifInfo(activity.getString(R.string.recording_tip), ""));
        // 暂停录制后
        tipInfoMap.put(7, new AnimPersonGifInfo(activity.getString(R.string.record_paused_tip), ""));
        // 提示录制（可理解为：录制前的动画）
        tipInfoMap.put(4, new AnimPersonGifInfo(activity.getString(R.string.record_tip), ""));
        // 开始录制后的动画提醒
        tipInfoMap.put(5, new AnimPersonGifInfo(activity.getString(R.string.record_started_tip), ""));
        // 超出建议时长
        tipInfoMap.put(3, new AnimPersonGifInfo(activity.getString(R.string.record_time_exceed_tip), ""));
    }

    public void cancelNextTip() {
        skipNextTip = true;
    }

    public void onPreRecord() {
        animPersonView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        // Drops a pending hide so it cannot fire after the reset.
        tipsView.removeCallbacks(hideTipRunnable);
        startTipShown = false;
        tip20PercentShown = false;
        tip10SecondsShown = false;
    }

    /**
     * The first call after a reset only plays the start tip. Later calls show at most one tip
     * each, checked in the order below.
     */
    public void onProgress(long currentTime, long totalTime) {
        if (!startTipShown) {
            playAnim(5);
            startTipShown = true;
            return;
        }

        long leftTime = totalTime - currentTime;
        // Example: totalTime 60 and currentTime 48 gives leftTime 12, which is ≤ 12, so tip 1
        // plays. leftTime ≤ 10 then matches on a later call, and tip 2 plays.
        if (leftTime <= totalTime * 0.2F && !tip20PercentShown) {
            tip20PercentShown = true;
            playAnim(1);
        } else if (leftTime <= 10 && !tip10SecondsShown) {
            tip10SecondsShown = true;
            playAnim(2);
        } else if (currentTime > totalTime) {
            playAnim(3);
        }
    }

    public void onStartRecord() {

        animPersonView.setVisibility(View.VISIBLE);
        animPersonView.setImageDrawable(DisplayUtil.getDrawable(R.drawable.anim_person));
    }

    public void playAnim(int index) {
        // The caller has already set its shown flag, so a skipped once-only tip is lost for this
        // recording.
        if (skipNextTip) {
            skipNextTip = false;
            return;
        }
        AnimPersonGifInfo gifInfo = tipInfoMap.get(index);
        // The figure is made visible even when the index has no entry.
        animPersonView.setVisibility(View.VISIBLE);
        if (gifInfo == null) {
            return;
        }
        tipsView.setText(gifInfo.tipText);
        tipsView.setVisibility(View.VISIBLE);
        // Removing first restarts the two-second window, so an older hide cannot cut the new tip
        // short.
        tipsView.removeCallbacks(hideTipRunnable);
        tipsView.postDelayed(hideTipRunnable, 2000L);

        String gifUrl = gifInfo.url;
        if (gifUrl == null) {
            return;
        }
        ImageBinder.bindGif(animPersonView, R.drawable.anim_person, gifUrl, 1);
    }

    public void setMinDuration(long minDuration) {
        AnimPersonGifInfo animPersonGifInfo = tipInfoMap.get(5);
        // Throws if key 5 is missing. The result replaces only the start tip's text.
        animPersonGifInfo.tipText = String.format(activity.getString(R.string.record_started_tip), TimeUtils.formatSecondToMinuteChinese(minDuration));
    }
}
