/*
 * Single shared entry point for messaging: one lazily created instance owns a MessageDataCenter
 * and passes every call on to it. It drives two lifecycles: the per-user message channel
 * (triggerMessageChannel / releaseMessageChannel) and the session list (triggerSessionRequest /
 * releaseSessionRequest). Each trigger clears the terminal flags that its release sets, so a
 * release followed by a trigger reopens the same channel.
 */
package com.lorbefen.android.business.message.core;

import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.SendMessage;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class MessageManager {
    public static MessageManager instance = null;
    public final MessageDataCenter dataCenter = new MessageDataCenter();

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * stored object.
     */
    public synchronized static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void addMessageCountListener(MessageListener.MessageCountListener listener) {
        dataCenter.setMessageCountListener(listener);
    }

    public void addSessionListener(MessageListener.SessionListListener listener) {
        dataCenter.setSessionListListener(listener);
    }

    public void fetchHistoryMessages(int userId, long startId,
                                     final MessageListener.HistoryMessageListener listener) {
        dataCenter.pollHistoryMessage(userId, startId, listener);
    }

    public void refreshSessionImmediately() {
        dataCenter.pollSessionListImmediately();
    }

    /**
     * Stops room polling, marks room and status polling terminal, zeroes both error counters and
     * drops the list listener; this method does not call clearCache.
     */
    public void releaseMessageChannel() {
        dataCenter.releaseRoomPollRunnable();
        dataCenter.setRoomTerminal(true);
        dataCenter.setStatusTerminal(true);
        dataCenter.setMessageErrorTime(0);
        dataCenter.setStatusErrorTime(0);
        dataCenter.setMessageListListener(null);
    }

    /**
     * Ends session polling and resets its error counter; of the two release methods, only this one
     * calls clearCache.
     */
    public void releaseSessionRequest() {
        dataCenter.releaseSessionPollRunnable();
        dataCenter.setSessionTerminal(true);
        dataCenter.setSessionErrorTime(0);
        dataCenter.clearCache();
    }

	/**
	 * 上报消息状态
	 *
	 * @param userId    用户id
	 * @param messageId 被上报消息Id(等于显示消息的id)
	 */
	public void reportMessageStatus(long userId, List<Long> messageId) {
		dataCenter.reportMessageStatus(userId, messageId);
	}

    public void sendMessage(SendMessage message, final MessageListener.SendMessageListener listener) {
        dataCenter.sendMessage(message, listener);
    }

    public void triggerMessageChannel(int userId, final MessageListener.MessageListListener listener) {
        // Flags are cleared and the listener is stored before either poll below is started.
        dataCenter.setRoomTerminal(false);
        dataCenter.setStatusTerminal(false);
        dataCenter.setMessageListListener(listener);

        long startId = -1; //-1 表示目前最新的消息
        List<ReceivedMessage> cacheMessages = dataCenter.getMessageCache(userId);
        // If the user has cached messages, they go straight to the listener and polling continues
        // after the last cached id; a cache ending in id 42 polls from 42, while an empty cache
        // polls from -1.
        if (!FP.empty(cacheMessages)) {
            long sessionId = dataCenter.getSessionIdByUserId(userId);
            // notify cache message
            if (listener != null) {
                listener.onMessageReceived(sessionId, cacheMessages);
            }
            // 取最后一条缓存消息作为 startId
            ReceivedMessage receivedMessage = cacheMessages.get(cacheMessages.size() - 1);
            // A null last entry leaves startId at -1.
            if (receivedMessage!=null) {
                startId = receivedMessage.messageId;
            }
            // request remote data
            dataCenter.pollRoomMessageList(userId, startId);
            dataCenter.pollMessageStatus(userId);
        } else {
            dataCenter.pollRoomMessageList(userId, startId);
            dataCenter.pollMessageStatus(userId);
        }
    }

    public void triggerSessionRequest() {
        dataCenter.setSessionTerminal(false);
        dataCenter.pollSessionList();
    }
}
