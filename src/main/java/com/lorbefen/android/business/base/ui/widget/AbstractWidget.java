package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 通用控件基类
 * 构造时将 {@link #layout()} 填充到自身，然后调用 {@link #initView()} 查找子控件
 */
public abstract class AbstractWidget extends FrameLayout {

    public AbstractWidget(@NonNull Context context) {
        this(context, null);
    }

    public AbstractWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AbstractWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int layoutId = layout();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initView();
    }

    /**
     * 控件布局
     */
    @LayoutRes
    public abstract int layout();

    /**
     * 初始化子控件，布局填充后调用
     */
    public void initView() {
    }

    /**
     * 切换控件状态
     *
     * @param status 状态码，由子类定义
     */
    public void changeStatus(int status) {
    }

    /**
     * 绑定数据
     */
    public void bind() {
    }
}
