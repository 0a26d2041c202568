/*
 * Repeats work on a looper at a fixed interval: start queues message 0 after interval
 * milliseconds, and each delivery runs task, or else the callback, then queues the next. stop
 * clears the queue and sets the flag.
 */
package com.lorbefen.android.business.base.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lorbefen.android.thread.QJRunnable;

public class TimerHandler extends Handler {

    public QJRunnable task;
    public long interval;
    public boolean stopped;
    private Handler.Callback timerCallback;

    public TimerHandler(long interval, QJRunnable task) {
        super(Looper.getMainLooper());
        this.interval = interval;
        this.task = task;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (!stopped) {
            if (task != null) {
                task.run();
            } else if (timerCallback != null) {
                timerCallback.handleMessage(msg);
            }
            // Rescheduling here keeps the timer repeating, and the first tick comes one interval
            // after start.
            sendEmptyMessageDelayed(0, interval);
        }
    }

    public void start() {
        stopped = false;
        // An interval of zero or less schedules nothing, so the timer never ticks.
        if (interval > 0) {
            sendEmptyMessageDelayed(0, interval);
        }
    }

    public void stop() {
        removeCallbacksAndMessages(null);
        stopped = true;
    }

    /**
     * 计时器已启动且未停止
     */
    public boolean isRunning() {
        return !stopped && hasMessages(0);
    }

    public TimerHandler(long interval, Handler.Callback callback, Looper looper) {
        super(looper);
        this.interval = interval;
        this.timerCallback = callback;
    }
}
