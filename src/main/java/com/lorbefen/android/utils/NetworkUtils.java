/*
 * Reads connectivity from the active network that ConnectivityManager reports, and finds the
 * device's first non-loopback IP address by walking the network interfaces. initNetworkState
 * registers one callback for internet-capable networks. Each availability or loss posts
 * updateNetworkState to the GlobalEnv handler, which writes the network type and IPv4 address into
 * RunTime; it also runs once at registration so the cache is filled before any callback. The
 * static flag is the only shared state and stops further registrations after one has succeeded.
 * Lookups return -1, "" or null instead of throwing when the context, manager or system call is
 * missing or fails.
 */
package com.lorbefen.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.lorbefen.android.cache.RunTime;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 网络状态
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /** 无网络 */
    private static final int NETWORK_NONE = -1;

    /**
     * Set only after registerNetworkCallback returns without throwing, so a failed registration is
     * tried again on the next initNetworkState call; volatile so a write on one thread is seen by
     * others.
     */
    private static volatile boolean networkCallbackRegistered = false;

    /**
     * 实时查询当前是否联网
     */
    public static boolean isNetworkConnectedRealTime() {
        // A null global context gives a null manager, then null info, so the result is false
        // rather than an exception.
        NetworkInfo info = getActiveNetworkInfo(GlobalEnv.getContext());
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型, 取值为 ConnectivityManager.TYPE_WIFI / TYPE_MOBILE 等, 无网络为 -1
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A missing or disconnected active network maps to NETWORK_NONE; otherwise the raw
        // ConnectivityManager type constant is returned unchanged.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }

    /**
     * 本机 ip 地址, 获取不到返回 ""
     *
     * @param useIPv4 true 返回 IPv4 地址, false 返回 IPv6 地址
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are scanned in the order the system enumerates them and the
            // first match is returned, so with several live interfaces the result follows that
            // order.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    if (hostAddress == null) {
                        continue;
                    }
                    // Any address that is not an Inet4Address is treated as IPv6.
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // 去掉 IPv6 的 zone 后缀, 如 fe80::1%wlan0
                        int zoneIndex = hostAddress.indexOf('%');
                        // For example "fe80::a%wlan0" becomes "FE80::A"; Locale.US keeps the
                        // upper-casing independent of the device language.
                        return (zoneIndex < 0 ? hostAddress : hostAddress.substring(0, zoneIndex)).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating ends the search and falls through to the empty string.
            LogUtil.e(TAG, "getIPAddress failed", e);
        }
        return "";
    }

    /**
     * 监听网络变化, 更新 RunTime 中缓存的网络类型和 ip
     */
    public static void initNetworkState() {
        if (networkCallbackRegistered) {
            return;
        }
        Context context = GlobalEnv.getContext();
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return;
        }
        // Only networks with internet capability trigger the callbacks below.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        try {
            manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // The refresh is posted to the GlobalEnv handler so it runs on that handler's
                    // thread rather than on the callback's thread.
                    postUpdateNetworkState();
                }

                @Override
                public void onLost(Network network) {
                    postUpdateNetworkState();
                }
            });
            networkCallbackRegistered = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "initNetworkState failed", e);
        }
        // Runs even when registration threw, so RunTime still gets one snapshot of the current
        // state.
        updateNetworkState();
    }

    private static void postUpdateNetworkState() {
        GlobalEnv.getHandler().post(NetworkUtils::updateNetworkState);
    }

    private static void updateNetworkState() {
        RunTime.getInstance().put(RunTime.gNetworkType, getNetworkState(GlobalEnv.getContext()));
        // The cached address is always the IPv4 one; it is "" when none is found.
        RunTime.getInstance().put(RunTime.gNetworkIP, getIPAddress(true));
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            // A failing system call is logged and treated as no network by every caller.
            LogUtil.e(TAG, "getActiveNetworkInfo failed", e);
            return null;
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // The service is looked up through the application context, so no Activity reference is
        // held.
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
