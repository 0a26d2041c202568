/*
 * Customer-side chat row that holds a pluggable AbstractPop content view inside a card. On bind,
 * the base class handles the time label, the avatar is loaded, and tapping it opens the message's
 * user landing page in a web view. The pop then gets a status listener that shows or hides this
 * row's failure icon and forwards sent messages to the row's listener. Finally the pop binds the
 * message itself.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.message.chat.Item.pop.AbstractPop;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class ChatCustomerPop extends AbstractChatItem {
    public ImageView avatarView;
    public ImageView failureView;
    public AbstractPop pop;

    public ChatCustomerPop(@NonNull Context context) {
        super(context);
    }

    /**
     * The pop is added only after super() because the card it goes into exists only once the base
     * constructor has inflated the layout.
     */
    public ChatCustomerPop(@NonNull Context context, AbstractPop pop) {
        super(context);
        this.pop = pop;
        addPopToCard();
    }

    public final void addPopToCard() {
        CardView view = findViewById(R.id.chat_customer_pop_card);
        view.addView(pop);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_customer_pop;
    }

    @Override
    public void initView(Context context) {
        avatarView = findViewById(R.id.chat_pop_avatar);
        failureView = findViewById(R.id.chat_pop_resume_failure);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        super.onBindViewHolder(message);
        ImageBinder.bind(avatarView, message.avatar, ImageBinder.SMALL, R.drawable.chat_default_avatar);
        ViewUtil.onClick(avatarView, v -> openUserLandingUrl(message, v));
        // A fresh listener is installed on every bind so callbacks act on this row's views, and it
        // is set before pop.onBindViewHolder so any status reported during that bind is caught.
        pop.setListener(new AbstractPop.PopStatusListener() {
            @Override
            public void onFailure() {
                failureView.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<ReceivedMessage> messagesList) {
                // This requires setListener to have been called, because listener is dereferenced
                // without a check; the new messages go upstream before the failure icon is hidden.
                listener.onSend(messagesList);
                failureView.setVisibility(GONE);
            }
        });
        pop.onBindViewHolder(message);
    }

    private void openUserLandingUrl(ReceivedMessage message, Object v) {
        Bundle args = new Bundle();
        // The landing URL is passed as given with web_host false, unlike the host row, which
        // passes a relative path with true.
        args.putString("web_url", message.userLandingUrl);
        args.putBoolean("web_host", false);
        QJLauncher.launchWebView(getContext(), args);
    }
}
