/*
 * Computes per-item gaps for a RecyclerView laid out in spanCount columns, taking each side's size
 * from the spacing Rect and zeroing sides on the first column, last column and first row.
 */
package com.lorbefen.android.business.interview.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.utils.LogUtil;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TAG = "RecyclerItemDecoration";

    public final int spanCount;
    public final Rect spacing;

    public RecyclerItemDecoration(int spanCount, @NonNull Rect spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        LogUtil.d(TAG, "getItemOffsets-position:" + position);
        int count = parent.getAdapter().getItemCount();
        LogUtil.d(TAG, "getItemOffsets-count:" + count);
        // A single column only needs a gap below each item; the last item gets none, and the other
        // sides keep what super set.
        if (spanCount == 1) {
            if (position != count - 1) {
                outRect.bottom = spacing.bottom;
            }
            return;
        }

        // Treats position modulo spanCount as the column index; with spanCount 3, position 4 is
        // column 1, so it gets both left and right spacing.
        if (position % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacing.left;
        }

        if ((position + 1) % spanCount == 0) {
            outRect.right = 0;
        } else {
            outRect.right = spacing.right;
        }

        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing.top;
        }

        // With 7 items in 3 columns, 7 - 7 % 3 = 6, so only position 6, alone in the last row,
        // gets no bottom gap.
        if (position >= count - count % spanCount) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = spacing.bottom;
        }
    }
}
