/*
 * Groups the callback interfaces the messaging core uses to report history loads, incoming and
 * changed messages, session lists, send results and count changes. The outer class holds no state,
 * and callers implement only the nested interface they need.
 */
package com.lorbefen.android.business.message.core;

import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.business.message.core.model.ReceivedSession;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

import java.util.List;

public class MessageListener {

    /**
     * A successful history load reports the session id along with its messages; a failure carries
     * no detail.
     */
    public interface HistoryMessageListener {
        void onSuccess(long sessionId, List<ReceivedMessage> messages);

        void onFailure();
    }

    public interface MessageListListener {
        void onMessageReceived(long sessionId, List<ReceivedMessage> messages);

        void onMessageChanged(List<ReceivedMessage> messages);
    }

    public interface SessionListListener {
        void onSessionReceived(List<MessageItemData.Message> dataMessageItem, List<ReceivedSession> sessions);
    }

    public interface SendMessageListener {
        void onSuccess(List<ReceivedMessage> messages);

        void onFailure(String errorMsg);
    }

    public interface MessageCountListener {
        void onCountChanged(int count);

        void onReceivedInterviewMessage();
    }
}
