/*
 * Measures the unusable curved side area of waterfall screens from the root window's display
 * cutout.
 */
package com.lorbefen.android.utils;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 系统/屏幕相关
 */
public class SystemUtil {

    /**
     * 曲面屏 (瀑布屏) 左右两侧不可用区域的宽度, 取左右较大值, 无则为 0
     */
    public static int getWaterEdge(View view) {
        // Waterfall insets exist only from Android R, so older versions, a detached view or no
        // cutout all give 0; for left 20 and right 0 the result is 20.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(cutout.getWaterfallInsets().left, cutout.getWaterfallInsets().right);
    }
}
