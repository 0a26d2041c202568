/*
 * Builds solid rounded-rectangle drawables in code and returns tinted copies of drawable
 * resources. The two shape builders are independent of each other. getDyeMutableDrawable only
 * supplies GlobalEnv's application context to getDyeDrawable, so it returns null before
 * GlobalEnv.init has run or when the resource cannot be loaded.
 */
package com.lorbefen.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

/**
 * 代码生成 Drawable / 给图片染色
 */
public class DrawableUtils {

    /**
     * 纯色圆角矩形
     */
    public static ShapeDrawable getRoundRectShapeDrawable(int radius, @ColorInt int color) {
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values give every corner the same circular radius. Passing null for the inner rectangle
        // makes the shape fully filled.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 纯色圆角背景 (可作为图片占位)
     */
    public static GradientDrawable getCornerDrawable(int radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 给图片资源染色, 染色只作用于返回的这个 Drawable
     */
    public static Drawable getDyeDrawable(Context context, @DrawableRes int resId, @ColorInt int color) {
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. wrap lets DrawableCompat apply the tint on
        // older platform versions.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * 用全局 Context 给图片资源染色
     */
    public static Drawable getDyeMutableDrawable(@DrawableRes int resId, @ColorInt int color) {
        return getDyeDrawable(GlobalEnv.getContext(), resId, color);
    }
}
