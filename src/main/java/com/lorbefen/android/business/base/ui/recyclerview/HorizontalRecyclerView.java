/*
 * Horizontal variant of the base list. It overrides the orientation hook so that initView builds a
 * horizontal LinearLayoutManager, and its constructors just pass their arguments through.
 */
package com.lorbefen.android.business.base.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 水平的RecyclerView
 */
public class HorizontalRecyclerView extends AbstractRecyclerView {
    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isVerticalOrientation() {
        // The result is a constant, so it works even though it is read while the base constructor
        // is still running.
        return false;
    }
}
