/*
 * Collects decibel samples from any caller through addDb and periodically judges whether the
 * speaker is too quiet, reporting back on the main thread through VolumeDetectionCallback.
 * calculateDecibels takes a snapshot of the gathered samples, clears the buffer, and compares the
 * window's max and min against configured thresholds. The check interval starts at the dialog
 * interval and switches to the tip interval after the first window that passes. That switch also
 * decides whether a quiet window shows a dialog or a tip.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import com.lorbefen.android.business.interview.record.presenter.InterviewRoomLogUtil;
import com.lorbefen.android.config.SimpleConfigReader;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VolumeDetectionHelper {

    public final List<Double> decibelList;
    public final String roomId;
    public final int roomType;
    public final int dialogTime;
    public final int tipTime;
    /**
     * Starts equal to dialogTime and becomes tipTime after a passing window; while it still equals
     * dialogTime, a quiet window leads to the dialog rather than the tip.
     */
    public int intervalTime;
    public boolean isCalculating = false;
    public long lastCalculateTime = 0;

    public VolumeDetectionCallback callback;

    public void setCallback(VolumeDetectionCallback callback) {
        this.callback = callback;
    }

    public interface VolumeDetectionCallback {
        /**
         * 检测出：弹框提示
         */
        void showLowVolumeDialog();

        /**
         * 检测出：展示Taost提示
         */
        void showLowVolumeTip();

        /**
         * 检测通过：隐藏Toast
         */
        void hideLowVolumeTip();
    }

    public VolumeDetectionHelper(String roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.decibelList = Collections.synchronizedList(new ArrayList<>());
        dialogTime = SimpleConfigReader.getInt("recordVolumeDialogTime", 15);    // 弹框提示间隔时间
        tipTime = SimpleConfigReader.getInt("recordVolumeTipTime", 10);          // Toast提示间隔时间
        intervalTime = dialogTime;
    }

    public void addDb(double db) {
        decibelList.add(db);
    }

    public synchronized void calculateDecibels(long now) {
        // Skips the check while a run is in progress, before intervalTime has passed since the
        // last run, or when there are no samples. For example, with intervalTime 15, the last run
        // at 100 and now at 110, the gap of 10 is below 15 and nothing happens.
        if (isCalculating || now - lastCalculateTime < intervalTime || decibelList.isEmpty()) {
            return;
        }
        // 开始检测
        isCalculating = true;
        lastCalculateTime = now;
        // Works on a copy and empties the shared buffer so the next window starts with new samples
        // only.
        List<Double> decibels = new CopyOnWriteArrayList<>(decibelList);
        decibelList.clear();
        double max = 0d, min = 200d;
        for (double db : decibels) {
            if (db > max) max = db;
            if (db < min) min = db;
        }
        LogUtil.e("calculateDecibels", "max: " + max + " min: " + min);
        // 静音临界阈值 && 声音波动阈值
        if (max > (SimpleConfigReader.getInt("recordVolumeCheckValue", 20)) && ((max - min) > SimpleConfigReader.getInt("recordVolumeAmplitude", 10))) {
            QJMainThreadExecutor.post(new QJRunnable(callback::hideLowVolumeTip, "hideLowVolumeTip"));
            intervalTime = tipTime;
        } else {
            // 如果还在弹框提示间隔时间内，那么不展示上报Toast
            if (intervalTime == dialogTime) {
                InterviewRoomLogUtil.volumeDialogExpose(roomId, roomType);
                QJMainThreadExecutor.post(new QJRunnable(callback::showLowVolumeDialog, "showLowVolumeDialog"));
                return;
            } else {
                InterviewRoomLogUtil.volumeToastExpose(roomId, roomType, now);
                QJMainThreadExecutor.post(new QJRunnable(callback::showLowVolumeTip, "showLowVolumeTip"));
            }
        }
        isCalculating = false;
    }

    public void clear() {
        decibelList.clear();
    }
}
