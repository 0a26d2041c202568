/*
 * A LinearLayoutManager that refuses to scroll in either direction. Its list stays fixed while the
 * parent handles touch scrolling.
 */
package com.lorbefen.android.business.interview.history.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoScrollLinearManager extends LinearLayoutManager {
    public NoScrollLinearManager(Context context) {
        super(context);
    }

    public NoScrollLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false on both axes means the RecyclerView never scrolls its own content, whatever
     * its orientation.
     */
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
