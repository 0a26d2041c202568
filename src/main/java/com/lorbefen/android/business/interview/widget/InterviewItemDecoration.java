/*
 * Sets the spacing around items in a RecyclerView grid or single column, using the margins in the
 * supplied Rect and a span count. Edges on the outside of the grid get zero spacing, and inner
 * edges take the matching side of the Rect.
 */
package com.lorbefen.android.business.interview.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.utils.DisplayUtil;

import java.util.Objects;

/**
 * Description
 * 类 描 述：间距RecyclerView.ItemDecoration
 */
public class InterviewItemDecoration extends RecyclerView.ItemDecoration {
    public static final String TAG = "InterviewItemDecoration";
    public final int mSpanCount;
    public final Rect mRect;

    public InterviewItemDecoration(
            int spanCount,
            @NonNull Rect rect
    ) {
        mSpanCount = spanCount;
        mRect = rect;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state
    ) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Throws a NullPointerException if no adapter is attached to the RecyclerView.
        int itemCount = Objects.requireNonNull(parent.getAdapter()).getItemCount();
        if (mSpanCount == 1) { //spanCount == 1 （竖向一列情况）
            // In a single column, the last item gets an extra 150 dp below it on top of the normal
            // bottom margin.
            if (itemPosition == itemCount - 1) {
                outRect.bottom = mRect.bottom + DisplayUtil.dp2px(150);
            } else {
                outRect.bottom = mRect.bottom;
            }
        } else {
            //控制左边距
            if (itemPosition % mSpanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = mRect.left;
            }

            //控制右边距
            if ((itemPosition + 1 ) % mSpanCount == 0) {
                outRect.right = 0;
            } else {
                outRect.right = mRect.right;
            }

            //控制上边距
            if (itemPosition < mSpanCount) {
                outRect.top = 0;
            } else {
                outRect.top = mRect.top;
            }

            //控制下边距
            if (itemPosition >= itemCount - itemCount % mSpanCount) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = mRect.bottom;
            }
        }
    }
}
