/*
 * Runs the app's startup initializers in a fixed sequence and logs how long each one takes.
 * launchTask records startTime first. Each init method then logs the time since the previous step
 * ended, read from the shared static lastTime, and resets it. initRunTime comes first so that the
 * runtime values read by getBaseParams and the network state are in place. It also registers
 * getBaseParams as the base-parameter source before initSensorsData runs.
 */
package com.lorbefen.android;

import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.record.QJRecorderInit;
import com.lorbefen.android.statistics.QJCrashManager;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.adapter.LogVariable;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class LaunchApp {

    /**
     * Set once per launchTask; initRunTime and the logged total both measure from it.
     */
    public static long startTime;
    /**
     * End time of the most recently finished step. Each init method reads it for its own duration
     * and then overwrites it, so the durations are only meaningful when called in launchTask's
     * order after initRunTime.
     */
    public static long lastTime;

    public static void initAccount() {
        // 账号初始化
        Account.init();
        LogUtil.e("LaunchApp", "initAccount:" + (System.currentTimeMillis() - lastTime) + "ms");
        lastTime = System.currentTimeMillis();
    }

    public static void initCrashReport() {
        // 异常捕获
        QJCrashManager.initCrashSDK();
        LogUtil.e("LaunchApp", "initCrashReport:" + (System.currentTimeMillis() - lastTime) + "ms");
        lastTime = System.currentTimeMillis();
    }


    public static void initVerifyLogin() {
        //极光一键登录监听初始化
        VerifyLoginMgr.getInstance().initVerifyLogin();
        LogUtil.e("LaunchApp", "initJGLogin:" + (System.currentTimeMillis() - lastTime) + "ms");
        lastTime = System.currentTimeMillis();
    }

    public static void initRecorder() {
        //录音模块初始化
        QJRecorderInit.initRecorder(QJApp.getContext());
        LogUtil.e("LaunchApp", "initRecorder:" + (System.currentTimeMillis() - lastTime) + "ms");
        lastTime = System.currentTimeMillis();
    }

    public static void initRunTime() {
        // 常量数据初始化
        RunTime.getInstance().init();
        NetworkUtils.initNetworkState();
        // SensorsData 基础参数设置
        LogVariable.getInstance().setBaseParamsBuilder(LaunchApp::getBaseParams);
        // Measured from startTime rather than lastTime because this is the first step and lastTime
        // has not yet been set for this launch.
        LogUtil.e("LaunchApp", "initRunTime:" + (System.currentTimeMillis() - startTime) + "ms");
        lastTime = System.currentTimeMillis();
    }

    public static void initSensorsData() {
        LogAdapter.initSensorsData();
        LogUtil.e("LaunchApp", "initSensorsData:" + (System.currentTimeMillis() - lastTime) + "ms");
        lastTime = System.currentTimeMillis();
    }

    /**
     * Builds a fresh map from the current runtime values on each call. A missing key goes in as
     * null rather than a default. A value that is not a String throws ClassCastException at its
     * cast.
     */
    public static Map getBaseParams() {
        Map baseParams = new HashMap();
        //不要加默认值 切切切 万一取不到 就发-了
        baseParams.put("$channel_name", (String) RunTime.getInstance().get("gAppChannel"));//渠道
        baseParams.put("$my_device_id", (String) RunTime.getInstance().get("gDeviceId"));//设备id
        baseParams.put("cid", (String) RunTime.getInstance().get("gUserId")); // 用户id
        baseParams.put("company_id", (String) RunTime.getInstance().get("gCompanyId")); // 公司id
        baseParams.put("interview_id", (String) RunTime.getInstance().get("gInterviewId"));
        return baseParams;
    }

    public static void launchTask() {
        startTime = System.currentTimeMillis();

        initRunTime();
        initAccount();
        initSensorsData();
        initCrashReport();
        initVerifyLogin();

        initRecorder();
        // Covers all steps together: with startTime 1000, steps ending at 1030 and 1050 leave
        // lastTime at 1050, so this logs 50ms.
        LogUtil.e("LaunchApp", "initTotalTime:" + (lastTime - startTime) + "ms");
    }
}
