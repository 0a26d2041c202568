/*
 * Chat row for messages from the local account. It shows the text, the avatar and a status area
 * that reflects delivery state. Binding casts the message to NormalReceivedMessage and saves a
 * non-empty avatar to Account. It then clears the status area and shows one of these: a read or
 * sent label, a failure icon that retries, or a progress bar. A retry rebuilds a NormalSendMessage
 * from the failed message, marks the message as loading, and hands both to failureListener to
 * resend.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.message.core.MessageStatus;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.received.NormalReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.NormalSendMessage;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

public class ChatHostPop extends AbstractChatItem {
    public TextView statusView;
    public ProgressBar progressView;
    public ImageView failureView;
    public TextView textView;
    public ImageView avatarView;

    public ChatHostPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_host_pop;
    }

    @Override
    public void initView(Context context) {
        statusView = findViewById(R.id.chat_host_pop_status);
        progressView = findViewById(R.id.chat_host_pop_progress);
        failureView = findViewById(R.id.chat_host_pop_failure);
        textView = findViewById(R.id.chat_pop_text);
        avatarView = findViewById(R.id.chat_pop_avatar);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        super.onBindViewHolder(message);
        // Only NormalReceivedMessage instances may be bound here; any other ReceivedMessage
        // subtype throws ClassCastException.
        NormalReceivedMessage normalReceivedMessage = (NormalReceivedMessage) message;
        textView.setText(normalReceivedMessage.text);

        ImageBinder.bind(avatarView, normalReceivedMessage.avatar, ImageBinder.SMALL, R.drawable.chat_default_avatar);
        // 点击头像，打开 UGC 页面
        ViewUtil.onClick(avatarView, v -> openSocialUgc(v));

        // 头像变更 更新本地保存的用户头像信息
        if (!FP.empty(normalReceivedMessage.avatar)) {
            Account.updateAvatar(normalReceivedMessage.avatar);
        }

        // Rows are reused, so the status views are cleared first to stop the previous message's
        // state from lingering; each case below then reveals only its own view.
        resetStatusViews();
        // The colour is reset to gray on every bind because the unread branch switches it to blue.
        statusView.setTextColor(getContext().getResources().getColor(R.color.gray_A7));
        switch (normalReceivedMessage.status) {
            case STATUS_ARRIVED:
                // An arrived message shows the read label in gray once read, which matches
                // STATUS_HAD_READ, and otherwise shows the sent label in blue.
                if (normalReceivedMessage.read) {
                    statusView.setVisibility(VISIBLE);
                    statusView.setText(R.string.readed);
                } else {
                    statusView.setTextColor(getContext().getResources().getColor(R.color.blue_assist));
                    statusView.setVisibility(VISIBLE);
                    statusView.setText(R.string.sended);
                }
                break;
            case STATUS_FAILURE:
                failureView.setVisibility(VISIBLE);
                ViewUtil.onClick(failureView, v -> onRetryClick(normalReceivedMessage, v));
                break;
            case STATUS_LOADING:
                progressView.setVisibility(VISIBLE);
                break;
            case STATUS_HAD_READ:
                statusView.setVisibility(VISIBLE);
                statusView.setText(R.string.readed);
                break;
            // Any other status leaves all three status views hidden, with the label and icon still
            // holding their space.
            default:
                break;
        }
    }

    private void openSocialUgc(Object v) {
        Bundle bundle = new Bundle();
        // Opens a fixed relative path with web_host true, whichever message was tapped.
        bundle.putString("web_url", "/social/ugc?layoutType=1&loadingType=1");
        bundle.putBoolean("web_host", true);
        QJLauncher.launchWebView(getContext(), bundle);
    }

    /**
     * 点击失败图标，重新发送
     */
    private void onRetryClick(final NormalReceivedMessage message, Object v) {
        // Without a failure listener the tap does nothing, and the row keeps showing the failure
        // icon.
        if (failureListener != null) {
            resetStatusViews();
            progressView.setVisibility(VISIBLE);
            // The old messageId and text are reused, so the resend refers to the same message
            // rather than creating a new one.
            NormalSendMessage sendMessage = new NormalSendMessage(message.userId, MessageType.TYPE_NORMAL.getType(), message.messageId, message.text);
            // The status is changed on the shared message object, so if the row is rebound before
            // the result arrives it shows progress rather than the failure icon.
            message.status = MessageStatus.STATUS_LOADING;

            failureListener.onFailure(sendMessage, message);
        }
    }

    /**
     * 重置信息状态区布局
     */
    public final void resetStatusViews() {
        // The label and icon use INVISIBLE so they keep their layout space; the progress bar uses
        // GONE.
        statusView.setVisibility(INVISIBLE);
        progressView.setVisibility(GONE);
        failureView.setVisibility(INVISIBLE);
    }
}
