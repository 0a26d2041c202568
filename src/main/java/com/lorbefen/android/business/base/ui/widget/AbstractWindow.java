package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * PopupWindow 封装
 * 构造时将 {@link #layout()} 作为弹窗内容，按锚点和偏移量弹出
 */
public abstract class AbstractWindow {

    public final PopupWindow mWindow;
    /** 水平偏移 */
    public int xOff;
    /** 垂直偏移 */
    public int yOff;

    public AbstractWindow(@NonNull Context context, int xOff, int yOff) {
        this.xOff = xOff;
        this.yOff = yOff;
        View contentView = LayoutInflater.from(context).inflate(layout(), null, false);
        mWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    /**
     * 弹窗布局
     */
    @LayoutRes
    public abstract int layout();

    /**
     * 在锚点处弹出
     *
     * @param anchor  锚点
     * @param gravity 对齐方式：{@link Gravity#TOP} 显示在锚点上方，否则显示在下方；
     *                水平方向 CENTER_HORIZONTAL 居中，RIGHT/END 右对齐，其他左对齐
     */
    public void showAsDropDown(View anchor, int gravity) {
        if (anchor == null) {
            return;
        }
        View contentView = mWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int x = xOff;
        int horizontal = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x += (anchor.getWidth() - width) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            x += anchor.getWidth() - width;
        }

        int y = yOff;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            y = -(anchor.getHeight() + height) - yOff;
        }
        mWindow.showAsDropDown(anchor, x, y, Gravity.START);
    }

    public PopupWindow getWindow() {
        return mWindow;
    }
}
