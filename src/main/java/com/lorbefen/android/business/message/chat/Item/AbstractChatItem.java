/*
 * Base row view for a chat list. Its constructor inflates the layout a subclass names, lets the
 * subclass look up its views, then inserts a time label as the first child of a vertical stack.
 * Subclasses extend onBindViewHolder and call super so that the time label is filled in or hidden
 * for each message. Parent code sets the two listener fields through their setters, and subclasses
 * call them on resends and successful sends.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.SendMessage;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public abstract class AbstractChatItem extends LinearLayout {

    public TextView timeView;
    public SendFailureListener failureListener;
    public MessageSendListener listener;

    public AbstractChatItem(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * This runs from inside the base constructor, before subclass field initializers, so initView
     * may only rely on views found in the inflated layout.
     */
    public final void initLayout(Context context) {
        LinearLayout.inflate(context, setLayoutResourceId(), this);
        initView(context);
        // The label is inflated with no parent and added at index 0, so it always sits above the
        // subclass layout's content.
        timeView = (TextView) View.inflate(getContext(), R.layout.layout_chat_item_time, null);
        setOrientation(LinearLayout.VERTICAL);
        addView(timeView, 0);
    }

    public abstract void initView(Context context);

    @CallSuper
    public void onBindViewHolder(ReceivedMessage message) {
        // When the time is not shown, GONE removes the label's space entirely rather than leaving
        // a blank gap.
        if (message.showTime) {
            ViewUtil.cloudEmptyText(timeView, message.displayTime);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    @LayoutRes
    public abstract int setLayoutResourceId();

    public void setFailureListener(SendFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public void setListener(MessageSendListener listener) {
        this.listener = listener;
    }

    public interface SendFailureListener {
        void onFailure(SendMessage sendMessage, ReceivedMessage message);
    }

    public interface MessageSendListener {
        void onSend(List<ReceivedMessage> messagesList);
    }
}
