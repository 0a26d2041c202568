/*
 * Adds a fixed gap to the right of every job identity item, taken from the right value of the
 * supplied Rect; its left, top and bottom values are not used.
 */
package com.lorbefen.android.business.publish.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class JobIdentityItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TAG = "JobIdentityItemDecoration";
    public final Rect spacing;

    public JobIdentityItemDecoration(@NonNull Rect spacing) {
        // The Rect is kept by reference, so later edits to it change the gap on the next layout
        // pass.
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The base call zeroes all offsets, so only the right edge ends up non-zero.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = spacing.right;
    }
}
