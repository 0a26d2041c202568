/*
 * Spaces the horizontal strip of selected images: edgeSpace before the first item and after the
 * last, itemSpace after every other item.
 */
package com.lorbefen.android.business.gallery.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.utils.DisplayUtil;

/**
 * 相册底部已选图片列表的间距: 首尾留出页面边距, 中间等间距
 */
public class SelectedItemDecoration extends RecyclerView.ItemDecoration {

    public final int edgeSpace;
    public final int itemSpace;

    public SelectedItemDecoration() {
        this(DisplayUtil.dp2px(12), DisplayUtil.dp2px(8));
    }

    public SelectedItemDecoration(int edgeSpace, int itemSpace) {
        this.edgeSpace = edgeSpace;
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With three items and the default sizes, item 0 gets 12 dp left and 8 dp right, item 1
        // gets 0 and 8, and item 2 gets 0 and 12. A single item gets 12 dp on both sides.
        outRect.left = position == 0 ? edgeSpace : 0;
        outRect.right = position == count - 1 ? edgeSpace : itemSpace;
    }
}
