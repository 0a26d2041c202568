package com.lorbefen.android.business.publish.view.square.sort;

import android.view.View;

/**
 * @Desc 拖拽监听事件
 */
public interface ItemTouchListener {

    /**
     * 选中时回调
     *
     * @param itemView:item
     */
    void onItemSelected(View itemView);

    /**
     * 松手时回调
     *
     * @param itemView
     */
    void onItemReleased(View itemView);

    /**
     * 移动时回调
     *
     * @param source
     * @param target
     */
    void onItemMoved(int source, int target);

    /**
     * 删除Item
     *
     * @param adapterPosition
     */
    void onItemDelete(int adapterPosition);

    /**
     * 完成Item
     *
     * @param adapterPosition
     */
    void onItemDone(int adapterPosition);
}
