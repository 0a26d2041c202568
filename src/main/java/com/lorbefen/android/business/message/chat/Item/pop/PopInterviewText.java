/*
 * Shows a one-line interview status bubble whose text is chosen from the message type of the bound
 * message.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.chat.ChatHelper;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

public class PopInterviewText extends AbstractPop {

    public TextView contentText;

    public PopInterviewText(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        contentText = findViewById(R.id.chat_pop_interview_text);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        // ChatHelper turns the raw messageType into a MessageType constant, so the switch works on
        // constants rather than raw values.
        MessageType MessageType = ChatHelper.switchType(message.messageType);

        switch (MessageType) {
            case TYPE_PASS_INTERVIEW:
                contentText.setText(R.string.interview_passed);
                break;
            case TYPE_CANCEL_INTERVIEW:
                contentText.setText(R.string.interview_cancelled);
                break;
            case TYPE_FAIL_INTERVIEW:
                contentText.setText(R.string.interview_failed);
                break;
            // Any other type leaves the text as it was, so this bubble shows nothing new for types
            // other than pass, cancel and fail.
            default:
                break;
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_pop_interview_text;
    }
}
