package com.lorbefen.android.business.base.ui.recyclerview;

import android.view.View;

/**
 * 翻页监听
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放
     *
     * @param isNext   是否是下一页
     * @param position 当前位置
     * @param view  view
     */
    void onPageRelease(boolean isNext, int position, View view);

    /**
     * 选中（当前选中项）
     *
     * @param position 当前选中项的位置
     * @param isBottom   是否是底部
     * @param view view
     */
    void onPageSelected(int position, boolean isBottom, View view);

    void onExit(boolean isNext);
}
