/*
 * Adds spacing below every grid item and to the right of items at even positions.
 */
package com.lorbefen.android.business.job.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.right = spacing;

        final int position = parent.getChildLayoutPosition(view);
        // In the two-column grid, position 1 gets no right gap while position 0 keeps one; a
        // position of -1 gives -1 here and keeps the gap.
        if (position % 2 == 1) {
            outRect.right = 0;
        }
    }
}
