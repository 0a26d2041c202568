/*
 * Adds a fixed set of device, app and account headers to each outgoing request, then passes the
 * rebuilt request down the chain. Most values are read first from the RunTime cache and are
 * computed by the device, network, display or app utilities only when FP.empty reports the cached
 * value empty. The computed value is not stored back, so it is worked out again on every request
 * that finds the cache empty. Login state, user id and token are read from Account on each call,
 * so a login or logout shows up on the next request.
 */
package com.lorbefen.android.network.interceptor;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器
 */

public class  HeaderInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String deviceId = (String)RunTime.getInstance().get("gDeviceId");
        if (FP.empty(deviceId)) {
            deviceId = DeviceUtil.getDeviceId(QJApp.getContext());
        }
        String hardware = (String)RunTime.getInstance().get("gModel");
        if (FP.empty(hardware)) {
            hardware = DeviceUtil.getModel();
        }
        String osVersion = (String)RunTime.getInstance().get("gAndroidVersion");
        if (FP.empty(osVersion)) {
            osVersion = DeviceUtil.getAndroidVersion();
        }
        String ip = (String)RunTime.getInstance().get("gNetworkIP");
        if (FP.empty(ip)) {
            ip = NetworkUtils.getIPAddress(true);
        }
        // String.valueOf is used here instead of a cast, so a cached value of any type becomes
        // text; the fallback likewise turns the network state into a string.
        String networkType = String.valueOf(RunTime.getInstance().get("gNetworkType"));
        if (FP.empty(networkType)) {
            networkType = String.valueOf(NetworkUtils.getNetworkState(QJApp.getContext()));
        }
        String userAgent = (String)RunTime.getInstance().get("gUserAgent");
        if (FP.empty(userAgent)) {
            userAgent = AppInfoUtil.getUserAgent();
        }
        String deviceWidth = String.valueOf(RunTime.getInstance().get("gDeviceWidth"));
        if (FP.empty(deviceWidth)) {
            deviceWidth = String.valueOf(DisplayUtil.getRealScreenWidth());
        }
        String deviceHeight = String.valueOf(RunTime.getInstance().get("gDeviceHeight"));
        if (FP.empty(deviceHeight)) {
            deviceHeight = String.valueOf(DisplayUtil.getRealScreenHeight());
        }
        // Joins width and height with an underscore, so a 1080 by 2340 screen gives 1080_2340.
        String resolution = deviceWidth + "_" + deviceHeight;
        String appKey = (String)RunTime.getInstance().get("gPackageName");
        if (FP.empty(appKey)) {
            appKey = AppInfoUtil.getPackageName(QJApp.getContext());
        }
        String appVersion = (String)RunTime.getInstance().get("gVersionName");
        if (FP.empty(appVersion)) {
            appVersion = AppInfoUtil.getVersionName(QJApp.getContext());
        }
        String appVsn = String.valueOf(RunTime.getInstance().get("gVersionCode"));
        if (FP.empty(appVsn)) {
            appVsn = String.valueOf(AppInfoUtil.getVersionCode(QJApp.getContext()));
        }
        // Starts at 0 and becomes 1 only when Account.isLogin() is true.
        String loginStatus = "0";
        if (Account.isLogin()) {
            loginStatus = "1";
        }
        String userId = Account.getAccountUserId();
        String accountToken = Account.getAccountToken();
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request stays alongside the new one. The timestamp is the current time in milliseconds
        // and trace_id is a random UUID, both new for every request.
        Request.Builder builder = request.newBuilder()
                .addHeader("platform", "Android")
                .addHeader("device_id", deviceId)
                .addHeader("hardware", hardware)
                .addHeader("os", "android")
                .addHeader("os_version", osVersion)
                .addHeader("ip", ip)
                .addHeader("network_type", networkType)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("user_agent", userAgent)
                .addHeader("resolution", resolution)
                .addHeader("app_key", appKey)
                .addHeader("app_version", appVersion)
                .addHeader("app_vsn", appVsn)
                .addHeader("user_id", userId)
                .addHeader("login_status", loginStatus)
                .addHeader("tp_youmeng_id", "")
                .addHeader("tp_shence_id", "")
                .addHeader("token", accountToken)
                .addHeader("protocol_vsn", "1")
                .addHeader("trace_id", UUID.randomUUID().toString());
        // Sends the rebuilt copy onward; the original Request is immutable and stays unchanged.
        return chain.proceed(builder.build());
    }
}
