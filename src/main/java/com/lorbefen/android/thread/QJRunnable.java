/*
 * Wraps a Runnable with a name and, when timeout is positive, measures its wall-clock run time
 * instead of logging begin and end.
 */
package com.lorbefen.android.thread;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * @description 带名称和超时检查的Runnable，用法与runnable一致。
 */

public class QJRunnable implements Runnable {

    private static final String TAG = "QJRunnable";
    public static final String TAG_BEGIN = " :runnable_begin";
    public static final String TAG_END = " :runnable_end";
    public static final String TAG_WARNING = " :runnable_exceed_except_time_out:";

    public String name;

    public Runnable runnable;

    public long timeout;

    public String getName() {
        return name;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public long getTimeout() {
        return timeout;
    }

    public QJRunnable(Runnable runnable, @NonNull String name) {
        this.runnable = runnable;
        this.name = name;
    }

    public QJRunnable(Runnable runnable, @NonNull String name, long timeout) {
        this.runnable = runnable;
        this.name = name;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // A timeout of 0 or less logs begin and end at info level; a null inner runnable still
        // produces both log lines.
        if (timeout <= 0L) {
            Log.i(TAG, name + TAG_BEGIN);
            if (runnable != null) {
                runnable.run();
            }
            Log.i(TAG, name + TAG_END);
        } else {
            long mNow = System.currentTimeMillis();
            if (runnable != null) {
                runnable.run();
            }
            // Example: timeout 200 and a 250 ms run gives a warning ending in "250 ms". An
            // exception from the inner runnable skips the measurement and propagates.
            long mDuration = System.currentTimeMillis() - mNow;
            if (mDuration >= timeout) {
                Log.w(TAG, name + TAG_WARNING + mDuration + " ms");
            }
        }
    }


}
