/*
 * Vertical variant of the base list that adds only pass-through constructors. It relies on the
 * inherited isVerticalOrientation returning true, so initView sets a vertical LinearLayoutManager.
 */
package com.lorbefen.android.business.base.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 垂直的RecyclerView
 */
public class VerticalRecyclerView extends AbstractRecyclerView {
    /**
     * Each constructor ends in the base setup, so no extra configuration is needed here.
     */
    public VerticalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public VerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
