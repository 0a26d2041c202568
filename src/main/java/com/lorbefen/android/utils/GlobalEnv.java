/*
 * Holds the Application passed to init and a lazily created Handler on the main looper. getContext
 * returns null until init has run. getHandler works without init and lets background threads post
 * work to the main thread.
 */
package com.lorbefen.android.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局环境: Application Context 和主线程 Handler
 */
public class GlobalEnv {
    private static volatile Application application;
    private static volatile Handler mainHandler;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Handler getHandler() {
        // Double-checked locking on a volatile field creates a single Handler even when several
        // threads call this at once.
        if (mainHandler == null) {
            synchronized (GlobalEnv.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
