/*
 * Posts QJRunnables to the main thread through one static main-looper Handler, or runs them inline
 * when the caller is already on it.
 */
package com.lorbefen.android.thread;

import android.os.Handler;
import android.os.Looper;

public class QJMainThreadExecutor {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void removeCallbacks(QJRunnable r) {
        mainHandler.removeCallbacks(r);
    }

    /**
     * @description 是否main thread
     */
    public static boolean isMainThread() {
        // myLooper is null on threads without a Looper, so those threads report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Null gives false; otherwise this returns Handler.post's result, which is false when the
     * looper is quitting.
     */
    public static boolean post(QJRunnable r) {
        if (r != null) {
            return mainHandler.post(r);
        } else {
            return false;
        }
    }

    public static boolean postDelayed(QJRunnable r, long delayMillis) {
        if (r != null) {
            return mainHandler.postDelayed(r, delayMillis);
        } else {
            return false;
        }
    }

    /***
     * @description 在主线程时直接执行，否则post到主线程执行
     */
    public static void runInMainThread(QJRunnable runnable) {
        // On the main thread the runnable finishes before this returns; elsewhere it runs later
        // and the post result is ignored.
        if (runnable != null) {
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }

    }
}
