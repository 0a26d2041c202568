/*
 * Fills a RecyclerView with icon-and-label action cells from a nullable list of BottomBarItem, and
 * maps a tap on a cell to one of four IBottomItem callbacks by the item's type code. setData swaps
 * the list and redraws every cell. onBindViewHolder fills each cell and attaches a click handler
 * only when a listener is already set. Type codes 0 to 3 each select one callback, and any other
 * code does nothing.
 */
package com.lorbefen.android.business.message.chat.bottom.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.chat.bottom.model.BottomBarItem;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.ItemViewHolder> {

    public @Nullable
    List<BottomBarItem> items;
    public @Nullable
    IBottomItem itemClickListener;

    public BottomBarAdapter() {
    }

    public BottomBarAdapter(@NonNull List<BottomBarItem> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return FP.length(items);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<BottomBarItem> items) {
        // The previous list is emptied in place before the field is replaced with the new one.
        if (!FP.empty(this.items)) {
            this.items.clear();
        }
        this.items = items;
        // Every cell is rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    public void setItemClickListener(@NonNull IBottomItem listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (!FP.empty(items)) {
            BottomBarItem item = items.get(position);
            holder.icon.setImageResource(item.icon);
            holder.text.setText(item.text);

            // The listener is checked at bind time, so cells bound before setItemClickListener get
            // no click handler until they are bound again.
            if (itemClickListener != null) {
                ViewUtil.onClick(holder.itemView, (view) -> {
                    dispatchItemClick(item, view);
                });
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_bottom_bar_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * For example, an item of type 2 calls onSendInterview, while type 4 matches no case and
     * nothing is called.
     */
    private void dispatchItemClick(BottomBarItem item, Object tag) {
        switch (item.type) {
            case 0:
                itemClickListener.onSendResume();
                break;
            case 1:
                itemClickListener.onRequestResume();
                break;
            case 2:
                itemClickListener.onSendInterview();
                break;
            case 3:
                itemClickListener.onSendJob();
                break;
        }
    }

    /**
     * Looks up the icon and the label once for each inflated cell, so binding does not repeat the
     * lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public final void initView(View itemView) {
            icon = itemView.findViewById(R.id.chat_bottom_bar_button_icon);
            text = itemView.findViewById(R.id.chat_bottom_bar_button_text);
        }
    }

    /**
     * 添加监听
     */
    public interface IBottomItem {
        // 获取简历
        void onRequestResume();

        // 发送简历
        void onSendResume();

        // 职位推荐
        void onSendJob();

        // 邀请面试
        void onSendInterview();
    }
}
