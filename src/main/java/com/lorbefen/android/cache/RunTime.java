/*
 * Holds a process-wide map of app, device and network facts under the string keys declared below.
 * getInstance creates the single map on first use, and init fills it by running loadAppInfo and
 * then loadDeviceInfo. Values are snapshots taken when a load method runs and are not refreshed
 * unless it runs again. The login, token, user, interview and player keys are declared here, but
 * no method in this class writes them.
 */
package com.lorbefen.android.cache;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.NetworkUtils;

import java.util.HashMap;

/**
 * Extends HashMap so callers read and write entries directly with the key constants; values are
 * typed Object, so readers must cast to the type the filling utility returned.
 */
public class RunTime extends HashMap<String, Object> {
    /**
     * 单例
     */
    public static volatile RunTime instance = null;

    /**
     * 设备key
     */
    public final static String gDeviceId = "gDeviceId";

    /**
     * 包名key
     */
    public final static String gPackageName = "gPackageName";

    /**
     * 版本名key
     */
    public final static String gVersionName = "gVersionName";

    /**
     * 版本号key
     */
    public final static String gVersionCode = "gVersionCode";

    /**
     * 渠道名key
     */
    public final static String gAppChannel = "gAppChannel";

    /**
     * 机型key
     */
    public final static String gModel = "gModel";

    /**
     * Android 版本
     */
    public final static String gAndroidVersion = "gAndroidVersion";

    /**
     * 屏幕宽
     */
    public final static String gDeviceWidth = "gDeviceWidth";

    /**
     * 屏幕高
     */
    public final static String gDeviceHeight = "gDeviceHeight";

    /**
     * 网络环境
     */
    public final static String gNetworkType = "gNetworkType";

    /**
     * ip
     */
    public final static String gNetworkIP = "gNetworkIP";

    /**
     * UserAgent
     */
    public final static String gUserAgent = "gUserAgent";

    /**
     * 接口后台环境
     */
    public final static String gDevEnvironment = "gDevEnvironment";

    /**
     * 登录状态
     */
    public final static String gLoginStatus = "gLoginStatus";

    public final static String gToken = "gToken";

    /**
     * 用户id
     */
    public final static String gUserId = "gUserId";

    /**
     * 用户信息
     */
    public final static String gUserInfo = "gUserInfo";

    /**
     * 上次获取验证码时间戳
     */
    public final static String gLastSMSTimeStamp = "gLastSMSTimeStamp";

    /**
     * 面试id
     */
    public final static String gInterviewId = "gInterviewId";

    /**
     * 面试公司id
     */
    public final static String gCompanyId = "gCompanyId";

    /**
     * 最近成功使用过的播放器的token
     */
    public final static String gPlayerToken = "gPlayerToken";

    /**
     * Creates the map on the first call and returns that same object afterwards; it does not call
     * init, so the map stays empty until init or a load method runs.
     */
    public static RunTime getInstance() {
        if (instance == null) {
            instance = new RunTime();
        }
        return instance;
    }

    public final void loadAppInfo() {
        // Reads the saved environment type from preferences under the same key name used in the
        // map, falling back to the PRODUCE type when nothing is stored.
        put(gDevEnvironment, PreferencesUtils.getInt(gDevEnvironment, QJHttpEnvironmentType.PRODUCE.getType()));
        put(gPackageName, AppInfoUtil.getPackageName(QJApp.getContext()));
        put(gVersionName, AppInfoUtil.getVersionName(QJApp.getContext()));
        put(gVersionCode, AppInfoUtil.getVersionCode(QJApp.getContext()));
        put(gAppChannel, AppInfoUtil.getAppChannel());
    }

    public final void loadDeviceInfo() {
        put(gDeviceId, DeviceUtil.getDeviceId(QJApp.getContext()));//设备id
        put(gModel, DeviceUtil.getModel());//手机机型
        put(gAndroidVersion, DeviceUtil.getAndroidVersion());//手机系统版本
        // Stores the real screen size, not the app window size.
        put(gDeviceWidth, DisplayUtil.getRealScreenWidth());//设备宽度
        put(gDeviceHeight, DisplayUtil.getRealScreenHeight());//设备高度
        put(gNetworkType, NetworkUtils.getNetworkState(QJApp.getContext()));//联网状态
        put(gNetworkIP, NetworkUtils.getIPAddress(true));//联网ip地址
        put(gUserAgent, AppInfoUtil.getUserAgent());//UserAgent
    }

    /**
     * Because put overwrites existing entries, calling init again replaces earlier snapshots with
     * current values.
     */
    public void init() {
        loadAppInfo();
        loadDeviceInfo();
    }
}
