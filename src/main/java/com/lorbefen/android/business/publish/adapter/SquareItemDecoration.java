/*
 * Gives each RecyclerView item vertical spacing from one fixed Rect and leaves horizontal offsets
 * as the base class sets them.
 */
package com.lorbefen.android.business.publish.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SquareItemDecoration extends RecyclerView.ItemDecoration {
    public final Rect margins;

    public SquareItemDecoration(@NonNull Rect margins) {
        this.margins = margins;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Only top and bottom are used. The Rect is held by reference, so later changes to it
        // affect later layouts.
        outRect.top = margins.top;
        outRect.bottom = margins.bottom;
    }
}
