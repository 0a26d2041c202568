/*
 * Static helpers that convert between dp, sp and pixels, read the screen size and the status bar
 * and content heights, and fetch app resources through the application context from QJApp. Screen
 * width, height and real height are cached in public static fields on the first successful read,
 * and nothing in this class resets them, so later calls get the values seen the first time. The
 * context-free size helpers read the system display metrics on every call, while the Context
 * overloads go through WindowManager and fill the cache.
 */
package com.lorbefen.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorbefen.android.QJApp;

/**
 * 功能： 屏幕显示相关的工具类
 * <p>
 * 用法：可以获得屏幕宽度，高度，像素和点单位转换
 * <p>
 */

public class DisplayUtil {
    /**
     * 0 means not read yet; once set, this holds the shorter display side, whatever the
     * orientation was at the first read.
     */
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    /**
     * -1 marks the value as not computed, and it stays -1 if getRealMetrics throws.
     */
    public static int mRealScreenHeight = -1;

    /**
     * 通过手机分辨率来设置dp
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which is 28px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses the context from GlobalEnv, unlike the resource helpers here, which use the one
        // from QJApp.
        return dip2px(GlobalEnv.getContext(), dp);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The status bar height is a platform dimen looked up by name; getIdentifier returns 0
        // when the name is missing, so the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 获取手机密度
     */
    public static float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static Resources getResources() {
        return getApplicationContext().getResources();
    }

    public static Context getApplicationContext() {
        return QJApp.getContext();
    }

    /**
     * 通过手机分辨率来设置sp
     */
    public static float sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike dip2px, this does no rounding, so the caller gets the raw float.
        return (spValue * fontScale);
    }

    /**
     * 通过手机分辨率来设置dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same half-up rounding: 100px at density 2.75 gives 36.36 + 0.5 = 36.86, which
        // truncates to 36dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dip(GlobalEnv.getContext(), px);
    }

    public static float getTextWidthInTextView(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }

    public static int getScreenWidth(Context context) {
        if (mScreenWidth != 0) {
            return mScreenWidth;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Taking the smaller of width and height caches the portrait width even on a first call
        // made in landscape.
        mScreenWidth = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        return mScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (mScreenHeight != 0) {
            return mScreenHeight;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Unlike the width, this caches the height exactly as the display reports it in the
        // current orientation.
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        return mScreenHeight;
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen size buckets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAndroid5() {
        final int sdkInt = android.os.Build.VERSION.SDK_INT;
        // API levels 21 and 22 are Android 5.0 and 5.1.
        return (sdkInt == 21) || (sdkInt == 22);
    }

    public static int getRealScreenHeight() {
        if (mRealScreenHeight > 0) {
            return mRealScreenHeight;
        }
        // This fallback comes from the system metrics and is returned uncached if getRealMetrics
        // fails.
        int screenHeight = getScreenHeight();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) QJApp.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Real metrics count system decorations such as the navigation bar, so this can exceed
            // getScreenHeight().
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
            mRealScreenHeight = screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    public static int getRealScreenWidth() {

        // Returns the shorter side of the system metrics, so a 1080x2340 display gives 1080 in
        // either orientation.
        return getScreenWidth() > getScreenHeight() ? getScreenHeight() : getScreenWidth();
    }

    @Deprecated
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getPhoneResolution(Context context) {

        // Both values come from the cache, so the string is the shorter side followed by the
        // height seen on the first read, for example 1080x2340.
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return width + "x" + height;
    }

    public static int getContentHeight(Context context) {

        if (context instanceof Activity) {
            View content = ((Activity) context).getWindow().findViewById(android.R.id.content);
            // 尚未布局时先测量再取高度
            if (content.getHeight() == 0) {
                // measure(0, 0) passes UNSPECIFIED specs of size 0, so the view reports the height
                // it wants rather than a laid-out height.
                content.measure(0, 0);
                return content.getMeasuredHeight();
            }
            return content.getHeight();
        }

        // A context that is not an Activity has no content view to measure, so the full physical
        // screen height is used.
        return getRealScreenHeight();
    }

}
