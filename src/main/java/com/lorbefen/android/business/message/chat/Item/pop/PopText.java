/*
 * Shows a plain text bubble: either the text of a normal message or, in unsupported mode, a fixed
 * unsupported-message string.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.core.model.received.NormalReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

public class PopText extends AbstractPop {

    public TextView textView;
    public boolean unsupported;

    public PopText(@NonNull Context context) {
        super(context);
    }

    public PopText(@NonNull Context context, boolean unsupported) {
        super(context);
        // This is set after super(), so the flag is not yet visible during inflation in initView,
        // only when binding.
        this.unsupported = unsupported;
    }

    @Override
    public void initView(Context context) {
        textView = findViewById(R.id.chat_pop_text);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        if (unsupported) {
            textView.setText(R.string.chat_un_support);
        } else {
            // Only the supported path casts, so it needs a NormalReceivedMessage, while
            // unsupported mode accepts any message.
            NormalReceivedMessage normalReceivedMessage = (NormalReceivedMessage) message;
            textView.setText(normalReceivedMessage.text);
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_pop_text;
    }
}
