/*
 * Shows one RecyclerView list that joins two sources: the category summaries in messages come
 * first, then the chat sessions. Every row uses the same item layout and holder. bindMessageItem
 * takes a row's title, icon, click action and report name from MessageHomeHelper, while
 * bindSession fills the row from the session and opens the chat page on click. Both lists are
 * replaced together through refresh, which redraws the whole list, and the optional PopListener is
 * passed on to the helper for interview rows.
 */
package com.lorbefen.android.business.message.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.business.base.ui.widget.RedDot;
import com.lorbefen.android.business.message.core.model.ReceivedSession;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

/**
 * Des 消息首页适配器
 */
public class MessageHomeAdapter extends RecyclerView.Adapter<MessageHomeAdapter.MessageHomeHolder> {

    public final Context context;

    /**
     * Category rows, at positions 0 to messages.size()-1. onBindViewHolder and getItemViewType
     * call size on it directly, so it has to be set through refresh before any row is bound.
     */
    public List<MessageItemData.Message> messages;

    /**
     * Chat rows, placed after all message rows.
     */
    public List<ReceivedSession> sessions;

    /**
     * May stay null, since handleInterviewClick checks for that. It is read when a row is bound,
     * so setListener has to come before binding for the listener to reach the click action.
     */
    public PopListener popListener;

    public void setListener(PopListener listener) {
        this.popListener = listener;
    }

    public MessageHomeAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh(List<MessageItemData.Message> messages, List<ReceivedSession> sessions) {
        this.messages = null;
        this.sessions = null;
        this.messages = messages;
        this.sessions = sessions;
        // A full reload, because both lists can change length and order at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageHomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read, so category and session rows share this layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_home_item, parent, false);
        return new MessageHomeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHomeHolder holder, int position) {
        int messageCount = messages.size();
        // Example: with 3 messages and 2 sessions, positions 0-2 bind messages, and position 4
        // binds sessions.get(4 - 3), the second session.
        if (position < messageCount) {
            bindMessageItem(holder, position);
        } else {
            bindSession(holder, position, messageCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < messages.size()) {
            return messages.get(position).type;
        }
        // Session rows report TYPE_CHAT (6), and message rows report their own raw type code.
        return MessageItemType.TYPE_CHAT.getType();
    }

    @Override
    public int getItemCount() {
        return FP.length(messages) + FP.length(sessions);
    }

    public final void bindMessageItem(@NonNull MessageHomeHolder holder, int position) {
        MessageItemData.Message message = messages.get(position);
        // A new helper is built on every bind, so its click action captures this message's current
        // count and landing URL.
        MessageHomeHelper helper = MessageHomeHelper.getHelperByMessage(context, message, popListener);
        MessageHomeHolder.getTitleView(holder).setText(helper.title);
        MessageHomeHolder.getIconView(holder).setImageDrawable(ContextCompat.getDrawable(context, helper.icon));
        MessageHomeHolder.getRedDot(holder).setText(message.count);
        MessageHomeHolder.getInfoView(holder).setText(message.info);
        MessageHomeHolder.getDateView(holder).setText(message.date);
        ViewUtil.onClick(holder.itemView, helper.listener);
        // Sent on every bind, so a row that scrolls back into view or is rebound by refresh is
        // reported again.
        MessageLogManager.messageExpose(helper.reportName, message.count);
    }

    public final void bindSession(@NonNull MessageHomeHolder holder, int position, int messageCount) {
        ReceivedSession session = sessions.get(position - messageCount);
        MessageHomeHolder.getTitleView(holder).setText(session.name);
        ImageBinder.bind(MessageHomeHolder.getIconView(holder), session.avatar, ImageBinder.SMALL, R.drawable.chat_default_avatar);
        MessageHomeHolder.getRedDot(holder).setText(session.unreadCount);
        MessageHomeHolder.getInfoView(holder).setText(session.summary);
        MessageHomeHolder.getDateView(holder).setText(session.time);
        // Example: title "Designer" and companyName "Studio" give "Designer·Studio"; a null title
        // gives a null subtitle whatever the company.
        String subtitle = session.title == null ? null : session.title + "·" + session.companyName;
        ViewUtil.cloudEmptyText(MessageHomeHolder.getUserInfoView(holder), subtitle);
        ViewUtil.onClick(holder.itemView, v -> {
            // 聊天二级页面
            launchChat(session, subtitle, v);
        });
    }

    private void launchChat(ReceivedSession session, String subtitle, Object o) {
        // The chat page gets the display name, the subtitle built at bind time and the session's
        // userId under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("chat_title", session.name);
        bundle.putString("chat_subtitle", subtitle);
        bundle.putInt("target_user_id", session.userId);
        QJLauncher.launchChatPage(context, bundle);
    }

    /**
     * Looks up the six child views once per holder, so binding only sets their contents; the
     * static getters return those fields.
     */
    public static class MessageHomeHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView title;

        public TextView info;

        public TextView date;

        public RedDot redDot;

        public TextView userInfo;

        public MessageHomeHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public final void initView(View itemView) {
            icon = itemView.findViewById(R.id.message_icon);
            title = itemView.findViewById(R.id.message_title);
            info = itemView.findViewById(R.id.message_info);
            date = itemView.findViewById(R.id.message_date);
            redDot = itemView.findViewById(R.id.message_red_dot);
            userInfo = itemView.findViewById(R.id.message_user_info);
        }

        public static TextView getTitleView(MessageHomeHolder holder) {
            return holder.title;
        }

        public static RedDot getRedDot(MessageHomeHolder holder) {
            return holder.redDot;
        }

        public static TextView getInfoView(MessageHomeHolder holder) {
            return holder.info;
        }

        public static ImageView getIconView(MessageHomeHolder holder) {
            return holder.icon;
        }

        public static TextView getDateView(MessageHomeHolder holder) {
            return holder.date;
        }

        public static TextView getUserInfoView(MessageHomeHolder holder) {
            return holder.userInfo;
        }
    }

    /**
     * Called with no arguments just before the interview page is launched from an interview row.
     */
    public interface PopListener {
        void onClick();
    }

}
