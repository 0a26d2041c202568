/*
 * Application subclass that exposes itself through static accessors and initialises GlobalEnv as
 * soon as a base context is attached. It runs the launch tasks in onCreate. It also sends every
 * getSharedPreferences call through SharedPreferencesUtils, while getSystemSp still reaches the
 * platform implementation.
 */
package com.lorbefen.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorbefen.android.cache.preference.SharedPreferencesUtils;
import com.lorbefen.android.utils.GlobalEnv;

public class QJApp extends Application {

    public static QJApp mApplication;
    public static Context mContext;

    public static QJApp getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mContext;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before onCreate so that code running inside GlobalEnv.init can already read the
        // static application and context.
        mApplication = this;
        mContext =  this;
        GlobalEnv.init(this);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The mode argument is dropped; only this context and the name reach
        // SharedPreferencesUtils.
        return SharedPreferencesUtils.getSharedPreferences(this, name);
    }

    public SharedPreferences getSystemSp(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mContext = this;

        // 来自Launcher App中的task执行
        LaunchApp.launchTask();
    }
}
