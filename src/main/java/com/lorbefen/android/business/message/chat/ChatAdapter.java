/*
 * Backs a RecyclerView chat list with one list of received messages, kept in display order with
 * the oldest first. History is added at the front, and new or server-confirmed messages are added
 * at the end. These three insert paths decide which time labels to hide by comparing the times of
 * neighbouring messages, then report the first and last message IDs to the ListChangeListener. A
 * failed send is moved to the end of the list. The view type is built from the main flag and
 * messageType, and each bound item calls back into addNewMessages.
 */
package com.lorbefen.android.business.message.chat;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.message.chat.Item.AbstractChatItem;
import com.lorbefen.android.business.message.core.MessageStatus;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatHolder> {

    /**
     * The single list the adapter draws from; loadHistoryMessages swaps in a different list
     * object, so any outside reference to the old list goes stale.
     */
    public List<ReceivedMessage> messages = new ArrayList<>();
    public ListChangeListener listChangeListener;
    public AbstractChatItem.SendFailureListener failureListener;

    /**
     * 加载历史消息,需要在最前面插入消息。
     *
     * @param historyMessages 历史消息数组
     */
    @SuppressLint("NotifyDataSetChanged")
    public void loadHistoryMessages(List<ReceivedMessage> historyMessages) {
        int size = historyMessages.size();

        markShowTimes(historyMessages);

        if (messages.size() > 0) {
            // When the adapter already holds messages, historyMessages must not be empty, because
            // get(size - 1) needs an element. The current first row may lose its time label, so it
            // is refreshed before the rows are inserted above it.
            updateShowTime(historyMessages.get(size - 1), messages.get(0));
            notifyItemChanged(0);
        }
        // The caller's list is changed in place and becomes the backing list from here on.
        historyMessages.addAll(messages);
        messages = null;
        messages = historyMessages;

        notifyItemRangeInserted(0, size);

        if (listChangeListener != null) {
            long newFirst = messages.get(0).messageId;
            long newLast = messages.get(messages.size() - 1).messageId;
            listChangeListener.onChange(newFirst, newLast);
        }
    }

    /**
     * 更新消息已读状态
     *
     * @param begin 开始位置
     * @param end   结束位置
     * @return 已读消息ID
     */
    public List<Long> reportMessages(int begin, int end) {
        List<Long> readMessageIds = new ArrayList<>();
        // The end index is inclusive, and indices out of range are skipped; begin -2 and end 3
        // with two messages checks only 0 and 1.
        for (int i = begin; i < end + 1; i++) {
            if (i >= 0 && i < messages.size()) {
                ReceivedMessage message = messages.get(i);
                // Only messages that are not main and not yet read are marked, returned and
                // redrawn.
                if (!message.main && !message.read) {
                    message.read = true;
                    readMessageIds.add(message.messageId);
                    notifyItemChanged(i);
                }
            }
        }
        return readMessageIds;

    }

    /**
     * 消息发送失败处理
     *
     * @param failMessage 消息
     */
    public void sendFailure(ReceivedMessage failMessage) {
        // The message must be in the list, found by equals, since remove(-1) throws.
        int position = messages.indexOf(failMessage);
        messages.remove(position);
        failMessage.status = MessageStatus.STATUS_FAILURE;
        messages.add(failMessage);
        // With five messages and a failure at 2, row 2 moves to 4 and row 4 is then redrawn with
        // the failure status.
        notifyItemMoved(position, messages.size() - 1);
        notifyItemChanged(messages.size() - 1);
    }

    public void setListener(ListChangeListener listener) {
        listChangeListener = listener;
    }

    public void setFailureListener(AbstractChatItem.SendFailureListener listener) {
        failureListener = listener;
    }

    /**
     * 刷新消息的状态(发送中，已读)
     *
     * @param statusMessages 要更新的消息
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateMessages(List<ReceivedMessage> statusMessages) {
        for (int i = 0; i < messages.size(); i++) {
            ReceivedMessage source = messages.get(i);
            for (ReceivedMessage massage : statusMessages) {
                if (source.messageId == massage.messageId) {
                    // Entries are replaced by matching messageId; if several status messages share
                    // an id, the last one in statusMessages wins.
                    messages.set(i, massage);
                }
            }
        }
        List<ReceivedMessage> tempMessages = messages;
        messages = null;
        messages = tempMessages;
        notifyDataSetChanged();
    }

    /**
     * 点击发送，加载一条信息
     *
     * @param message 消息
     */
    public void sendMessage(ReceivedMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * im消息发送后，更新消息列表
     *
     * @param sendMassage 提交的消息
     * @param serverIms   服务器返回的最新消息
     */
    public void sendSuccess(ReceivedMessage sendMassage, List<ReceivedMessage> serverIms) {
        // The local copy is replaced by the first message the server returns, in the same row; any
        // other returned messages are added at the end.
        int position = messages.indexOf(sendMassage);
        messages.remove(position);

        if (FP.empty(serverIms)){
            notifyItemRemoved(position);
            return;
        }

        markShowTimes(serverIms);

        // The size is taken after the removal; with four messages, sending the one at 3 and
        // getting three back, one goes to row 3 and the range (4, 2) is inserted.
        int size = messages.size();
        if (size > 0){
            updateShowTime(messages.get(size - 1), serverIms.get(0));
        }

        // This removes from serverIms, so the caller's list is changed and holds only the appended
        // messages.
        messages.add(position, serverIms.remove(0));
        notifyItemChanged(position);

        messages.addAll(serverIms);
        notifyItemRangeInserted(size + 1, serverIms.size());

        if (listChangeListener != null) {
            long newFirst = messages.get(0).messageId;
            long newLast = messages.get(messages.size() - 1).messageId;
            listChangeListener.onChange(newFirst, newLast);
        }
    }

    /**
     * 添加新的消息,需要在最后添加消息。
     *
     * @param newMessages 消息数组
     */
    public void addNewMessages(List<ReceivedMessage> newMessages) {
        markShowTimes(newMessages);

        int size = messages.size();
        if (size > 0) {
            // When the list is not empty, newMessages must have at least one element for get(0).
            updateShowTime(messages.get(size - 1), newMessages.get(0));
        }
        messages.addAll(newMessages);
        notifyItemRangeInserted(size, newMessages.size());

        if (listChangeListener != null) {
            long newFirst = messages.get(0).messageId;
            long newLast = messages.get(messages.size() - 1).messageId;
            listChangeListener.onChange(newFirst, newLast);
        }
    }

    public final void markShowTimes(List<ReceivedMessage> messages) {
        // Starts at 1 because the first message has no earlier neighbour inside this list; callers
        // compare it with the adjacent list row themselves.
        for (int i = 1; i < messages.size(); i++) {
            ReceivedMessage pre = messages.get(i - 1);
            ReceivedMessage cur = messages.get(i);
            updateShowTime(pre, cur);
        }
    }

    public final void updateShowTime(ReceivedMessage pre, ReceivedMessage cur) {
        // 与上一条消息间隔不足600时不显示时间
        if ((cur.time - pre.time) < 600) {
            // This only ever clears showTime; with times 1000 and 1500 the gap of 500 hides the
            // label, while a gap of 700 leaves it unchanged.
            cur.showTime = false;
        }
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatHolder(ChatHelper.createItem(parent.getContext(), viewType));
    }

    /**
     * 获取聊天布局样式
     *
     * @param position 位置
     * @return 布局样式
     */
    @Override
    public int getItemViewType(int position) {
        ReceivedMessage message = messages.get(position);
        // A main message of type 3 gives 103 and any other gives 203; ChatHelper.createItem
        // receives this code.
        return message.main ? 100 + message.messageType : 200 + message.messageType;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        // Listeners are set again on every bind, because holders are reused across positions.
        holder.item.setListener(this::addNewMessages);
        holder.item.setFailureListener(failureListener);
        holder.onBindViewHolder(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return FP.length(messages);
    }

    /**
     * Called after history loads, successful sends and new messages with the IDs at both ends of
     * the list.
     */
    public interface ListChangeListener {
        /**
         * @param newFirst 第一个消息ID
         * @param newLast  最后一个消息ID
         */
        void onChange(long newFirst, long newLast);
    }

}
