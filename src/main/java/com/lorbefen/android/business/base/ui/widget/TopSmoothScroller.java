/*
 * Smooth-scrolls a RecyclerView to a target position. Both snap preferences return SNAP_TO_START,
 * so on either axis the target stops with its leading edge at the list's start.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动到目标项，并使其与列表顶部（起始处）对齐
 */
public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
