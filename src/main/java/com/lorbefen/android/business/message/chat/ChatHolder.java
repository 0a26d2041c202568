/*
 * Wraps one chat row view in a RecyclerView holder and forwards each bound message to that view.
 */
package com.lorbefen.android.business.message.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.message.chat.Item.AbstractChatItem;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

public class ChatHolder extends RecyclerView.ViewHolder {

    public final AbstractChatItem item;

    public ChatHolder(@NonNull View itemView) {
        super(itemView);
        // The row view must be an AbstractChatItem, as built by ChatHelper.createItem; any other
        // view makes this cast throw ClassCastException.
        item = (AbstractChatItem) itemView;
        // These params make the row span the full list width and take only the height its content
        // needs.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 加载消息实体
     *
     * @param message 消息
     */
    public void onBindViewHolder(ReceivedMessage message) {
        item.onBindViewHolder(message);
    }
}
