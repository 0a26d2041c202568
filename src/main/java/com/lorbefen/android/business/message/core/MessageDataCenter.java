/*
 * Keeps per-user chat state for the message screens and drives three polling loops against the
 * message service: the session list (notice center), one chat room's new messages, and the read
 * status of sent messages. Each successful response re-posts the next poll on
 * QJMainThreadExecutor, using the server's interval in seconds, unless the matching terminal flag
 * is set. Failures go through a schedule method that retries at a fixed delay until its error
 * counter passes three. Pulled and sent messages are kept in a cache keyed by target user id, and
 * the session id from the last pull is kept per user. The read-status poll only sends a request
 * once that cache and session id are filled. Results reach the screens through listener slots that
 * must be set before the data arrives.
 */
package com.lorbefen.android.business.message.core;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.message.MessageItemBean;
import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.business.message.core.model.MessageStatusModel;
import com.lorbefen.android.business.message.core.model.MessageStatusRequest;
import com.lorbefen.android.business.message.core.model.MessageStatusResponse;
import com.lorbefen.android.business.message.core.model.ReceivedMessageResponse;
import com.lorbefen.android.business.message.core.model.ReceivedSession;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.SendMessage;
import com.lorbefen.android.business.message.home.MessageItemType;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.response.DefaultResponse;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDataCenter {

    /**
     * pullInterval is in seconds; the room poll multiplies it by 1000 to get milliseconds.
     */
    public interface MessagePullCallback {
        void onMessagesReceived(int pullInterval, long sessionId, List<ReceivedMessage> messages);

        void onFailure();
    }

    /**
     * pollInterval is in seconds; a value of zero or less makes the caller fall back to a default
     * delay.
     */
    public interface SessionPollCallback {
        void onPollIntervalReceived(int pollInterval);

        void onFailure();
    }

    /**
     * Each failure of the session-list request raises this counter, and no retry is scheduled once
     * it exceeds 3. Nothing here resets it except setSessionErrorTime.
     */
    private int sessionErrorTime;

    private int messageErrorTime;

    private int statusErrorTime;

    /**
     * Only the runnables re-posted after successful responses are kept in these three fields, so
     * the release methods can cancel them. The retry runnables posted by the schedule methods, and
     * the 2 s wait in pollMessageStatus, are not stored.
     */
    private QJRunnable sessionPollRunnable;

    private QJRunnable roomPollRunnable;

    private QJRunnable statusPollRunnable;

    /**
     * The three terminal flags are checked only in the success paths, just before the next poll
     * would be posted. Setting one stops the following re-post but does not cancel a poll that is
     * already pending.
     */
    private boolean sessionTerminal;

    private boolean roomTerminal;

    private boolean statusTerminal;

    /**
     * Replaced only when a notice-center response carries a non-empty session list, so an empty
     * list in a response keeps the previous sessions.
     */
    private final List<ReceivedSession> mSessionList = new ArrayList<>();

    /**
     * Each user's list holds older history at the front and newer messages at the end.
     * pollRoomMessageList reads its last element as the cursor for the next pull.
     */
    private final Map<Integer, List<ReceivedMessage>> mMessageCache = new HashMap<>();

    /**
     * Filled from every successful pull response. getSessionIdByUserId and pollMessageStatus read
     * a missing entry as 0.
     */
    private final Map<Integer, Long> mSessionIdByUserId = new HashMap<>();

    private MessageListener.MessageListListener messageListListener;

    private MessageListener.SessionListListener sessionListListener;

    private MessageListener.MessageCountListener messageCountListener;

    // -------------------------------- Util -------------------------------- //

    private void addToMessageCache(boolean isSend, int targetUserId, List<ReceivedMessage> data) {
        // isSend true appends at the end, for live and sent messages; false inserts at index 0,
        // for history. Example: cache [5,6] plus history [3,4] gives [3,4,5,6], then a poll result
        // [7] gives [3,4,5,6,7]. The put stores a list that was created here.
        List<ReceivedMessage> msgList = mMessageCache.get(targetUserId);
        if (null == msgList) {
            msgList = new ArrayList<>();
        }
        msgList.addAll(isSend ? msgList.size() : 0, data);
        mMessageCache.put(targetUserId, msgList);
    }

    @Nullable
    private ReceivedMessage findMessageById(int targetUserId, long messageId) {
        // Linear scan of one user's cache that returns the first message with a matching id. It
        // returns null when the user has no cache or the id is not in it.
        List<ReceivedMessage> msgList = mMessageCache.get(targetUserId);
        if (!FP.empty(msgList)) {
            for (ReceivedMessage message : msgList) {
                if (message.messageId == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * 更新缓存消息的已读状态，并通知有变化的消息
     */
    private void applyMessageStatusChanges(int targetUserId, List<MessageStatusModel> statusList) {
        // A null or empty status list returns here, so no change event is sent.
        if (FP.empty(statusList)) {
            return;
        }
        List<ReceivedMessage> changedMessages = new ArrayList<>();
        for (MessageStatusModel statusModel : statusList) {
            ReceivedMessage message = findMessageById(targetUserId, statusModel.messageId);
            // Messages are updated only when the server's status code differs from the cached one.
            // Any code other than the read code becomes ARRIVED.
            if (message != null && message.status.getStatus() != statusModel.status) {
                message.status = statusModel.status == MessageStatus.STATUS_HAD_READ.getStatus()
                    ? MessageStatus.STATUS_HAD_READ : MessageStatus.STATUS_ARRIVED;
                changedMessages.add(message);
            }
        }
        // Listeners get one batched event per response, and only when at least one message
        // changed.
        if (!FP.empty(changedMessages) && messageListListener != null) {
            messageListListener.onMessageChanged(changedMessages);
        }
    }

    // -------------------------------- Core -------------------------------- //

    public void pollSessionList() {
        // Self-repeating loop: on success it re-posts itself after the server interval, e.g. 5 s
        // becomes 5000 ms, and 0 or less becomes 3000 ms. On failure it hands over to the capped
        // retry in scheduleSessionList.
        requestNoticeCenter(new SessionPollCallback() {
            @Override
            public void onPollIntervalReceived(int pollInterval) {
                if (sessionTerminal) {
                    return;
                }
                int delay = pollInterval * 1000;
                // Stored so releaseSessionPollRunnable can cancel the next scheduled pull.
                sessionPollRunnable = new QJRunnable(() -> pollSessionList(), "SessionList");
                QJMainThreadExecutor.postDelayed(sessionPollRunnable, delay > 0 ? delay : 3000);
            }

            @Override
            public void onFailure() {
                scheduleSessionList();
            }
        });
    }

    /**
     * 即时刷新会话列表
     */
    public void pollSessionListImmediately() {
        // With a null callback the response still refreshes the listeners and counts, but no next
        // poll is scheduled and a failure is only reported.
        requestNoticeCenter(null);
    }

    /**
     * 消息已读-上报
     */
    public static void handleReportReadStatusResponse(DefaultResponse response) {

    }

    /**
     * Reports the failed read report with the session id; the response handler above does nothing.
     */
    public static void handleReportReadStatusError(long sessionId, QJHttpException error) {
        MessageReportManager.infoNoticeError("reportReadStatus", error.getMessage(), String.valueOf(sessionId), "");
    }

    /**
     * Cancels only the most recently stored session-list runnable.
     */
    public void releaseSessionPollRunnable() {
        QJMainThreadExecutor.removeCallbacks(sessionPollRunnable);
    }

    /**
     * Stops the room message loop and the read-status loop together, since both are tied to one
     * open chat.
     */
    public void releaseRoomPollRunnable() {
        QJMainThreadExecutor.removeCallbacks(roomPollRunnable);
        QJMainThreadExecutor.removeCallbacks(statusPollRunnable);
    }

    /**
     * Pass -1 as messageId to pull without a cursor. Otherwise direction 2 and the id are sent
     * with the request. Each successful pull caches and forwards the messages, then re-posts
     * itself.
     */
    public void pollRoomMessageList(int targetUserId, long messageId) {
        pullMessage(
            targetUserId,
            messageId,
            2,
            new MessagePullCallback() {
                @Override
                public void onMessagesReceived(int pullInterval, long sessionId, List<ReceivedMessage> messages) {
                    // Empty results are neither cached nor forwarded, but the loop still re-posts
                    // below.
                    if (!FP.empty(messages)) {
                        addToMessageCache(true, targetUserId, messages);
                        if (messageListListener != null) {
                            messageListListener.onMessageReceived(sessionId, messages);
                        }
                    }
                    // Caching and notifying happen before this check, so a response that arrives
                    // after the room is closed still updates the cache.
                    if (roomTerminal) {
                        return;
                    }
                    // The next cursor is the newest cached id, e.g. cache ids [10,11,12] give 12.
                    // It stays -1 while the cache is empty, so the next pull is sent without a
                    // cursor.
                    long messageId = -1;
                    List<ReceivedMessage> receivedMessages = mMessageCache.get(targetUserId);
                    if (!FP.empty(receivedMessages)) {
                        messageId = receivedMessages.get(receivedMessages.size() - 1).messageId;
                    }
                    final long finalMessageId = messageId;
                    roomPollRunnable = new QJRunnable(() -> pollRoomMessageListAgain(targetUserId, finalMessageId), "RoomMessageList");
                    int delay = pullInterval * 1000;
                    // Server interval in seconds; 0 or less falls back to 1000 ms.
                    QJMainThreadExecutor.postDelayed(roomPollRunnable, delay > 0 ? delay : 1000);
                }

                @Override
                public void onFailure() {
                    // A retry is sent without a cursor (-1) rather than with the last id, and
                    // counts toward messageErrorTime's limit of three.
                    scheduleRoomMessageList(targetUserId, -1);
                }

                private void pollRoomMessageListAgain(int targetUserId, long messageId) {
                    pollRoomMessageList(targetUserId, messageId);
                }
            }
        );
    }

    /**
     * One-shot pull with direction 1: results are placed at the front of the cache and nothing is
     * rescheduled. The listener is called after every successful response, even an empty one.
     */
    public void pollHistoryMessage(int targetUserId, long messageId, MessageListener.HistoryMessageListener historyMessageListener) {
        pullMessage(
            targetUserId,
            messageId,
            1,
            new MessagePullCallback() {
                @Override
                public void onMessagesReceived(int pullInterval, long sessionId, List<ReceivedMessage> messages) {
                    if (!FP.empty(messages)) {
                        addToMessageCache(false, targetUserId, messages);
                    }
                    if (null != historyMessageListener) {
                        historyMessageListener.onSuccess(sessionId, messages);
                    }
                }

                @Override
                public void onFailure() {
                    if (historyMessageListener != null) {
                        historyMessageListener.onFailure();
                    }
                }
            }
        );
    }

    /**
     * Gathers the ids of cached messages marked displayRead together with the stored session id,
     * then asks the server for their read status.
     */
    public void pollMessageStatus(int targetUserId) {
        long sessionId = 0L;
        List<Long> messageIdList = new ArrayList<>();
        List<ReceivedMessage> receivedMessages = mMessageCache.get(targetUserId);
        if (!FP.empty(receivedMessages)) {
            Long SessionId = mSessionIdByUserId.get(targetUserId);
            if (SessionId != null) {
                // A user with no stored session id keeps sessionId at 0, which leads to the
                // waiting branch below.
                sessionId = SessionId;
            }
            for (ReceivedMessage message : receivedMessages) {
                if (message.displayRead) {
                    messageIdList.add(message.messageId);
                }
            }
        }

        // Nothing to ask yet, so it checks again after 2000 ms. This wait does not count toward
        // statusErrorTime, does not check statusTerminal, and is not stored in statusPollRunnable.
        if (FP.empty(messageIdList) || sessionId == 0) {
            QJMainThreadExecutor.postDelayed(new QJRunnable(() -> pollMessageStatusAgain(targetUserId), "MessageStatus"), 2000);
            return;
        }

        MessageStatusRequest requestBody = new MessageStatusRequest();
        requestBody.sessionId = sessionId;
        requestBody.messageIdList = messageIdList;
        // Copy for the lambdas, because sessionId is reassigned above and so is not effectively
        // final.
        long finalSessionId = sessionId;
        QJApiClient.builder()
            .method(QJHttpMethod.POST)
            .url("/sirius/v1/message/pullReadStatus")
            .raw(requestBody)
            .entityType(MessageStatusResponse.class)
            .success((ISuccess<MessageStatusResponse>) response -> handleMessageStatusResponse(targetUserId, finalSessionId, response))
            .failure(error -> handleMessageStatusError(targetUserId, finalSessionId, error))
            .build()
            .request();
    }

    /**
     * Fire-and-forget report: the cache is not updated, and only failures are logged, with the
     * session id.
     */
    public void reportMessageStatus(long sessionId, List<Long> messageIdList) {
        MessageStatusRequest requestBody = new MessageStatusRequest();
        requestBody.sessionId = sessionId;
        requestBody.messageIdList = messageIdList;
        QJApiClient.builder()
            .method(QJHttpMethod.POST)
            .url("/sirius/v1/message/reportReadStatus")
            .raw(requestBody)
            .entityType(DefaultResponse.class)
            .success((ISuccess<DefaultResponse>) MessageDataCenter::handleReportReadStatusResponse)
            .failure(error -> handleReportReadStatusError(sessionId, error))
            .build()
            .request();
    }

    /**
     * On success the returned messages are appended to the receiver's cache like live messages,
     * then handed to the listener.
     */
    public void sendMessage(SendMessage sendMessage, MessageListener.SendMessageListener sendMessageListener) {
        QJApiClient.builder()
            .method(QJHttpMethod.POST)
            .url("/sirius/v1/message/publishMessage")
            .raw(sendMessage)
            .entityType(ReceivedMessageResponse.class)
            .success((ISuccess<ReceivedMessageResponse>) response -> handleSendMessageResponse(sendMessage, sendMessageListener, response))
            .failure(error -> handleSendMessageError(sendMessageListener, sendMessage, error))
            .build()
            .request();
    }

    /**
     * Clears only cached data. Listeners, terminal flags, error counters and pending runnables are
     * left as they are.
     */
    public void clearCache() {
        mSessionList.clear();
        mMessageCache.clear();
        mSessionIdByUserId.clear();
    }

    // -------------------------------- Schedule -------------------------------- //

    private void scheduleSessionList() {
        // The counter is checked after it is incremented, so failures 1 to 3 each schedule a retry
        // after 3000 ms and the fourth failure stops the loop.
        sessionErrorTime++;
        if (sessionErrorTime > 3) {
            return;
        }
        int delay = 3000;
        QJMainThreadExecutor.postDelayed(new QJRunnable(this::pollSessionList, "SessionList"), delay);
    }

    /**
     * Same cap of three as above, with a 1000 ms retry delay for the room loop.
     */
    private void scheduleRoomMessageList(int targetUserId, long messageId) {
        messageErrorTime++;
        if (messageErrorTime > 3) {
            return;
        }
        int delay = 1000;
        QJMainThreadExecutor.postDelayed(new QJRunnable(() -> retryPollRoomMessageList(targetUserId, messageId), "RoomMessageList"), delay);
    }

    private void retryPollRoomMessageList(int targetUserId, long messageId) {
        pollRoomMessageList(targetUserId, messageId);
    }

    /**
     * Same cap of three, with a 2000 ms retry delay for the read-status loop.
     */
    private void scheduleMessageStatus(int targetUserId) {
        statusErrorTime++;
        if (statusErrorTime > 3) {
            return;
        }
        int delay = 2000;
        QJMainThreadExecutor.postDelayed(new QJRunnable(() -> retryPollMessageStatus(targetUserId), "MessageStatus"), delay);
    }

    private void retryPollMessageStatus(int targetUserId) {
        pollMessageStatus(targetUserId);
    }

    /**
     * Used only by the "nothing to ask yet" wait in pollMessageStatus.
     */
    private void pollMessageStatusAgain(int targetUserId) {
        pollMessageStatus(targetUserId);
    }

    // -------------------------------- Request -------------------------------- //

    private void pullMessage(int targetUserId, long messageId, int direction, MessagePullCallback messagePullCallback) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("targetUserId", targetUserId);
        // targetUserId is always sent, while direct and messageId are sent only when a cursor is
        // given.
        if (messageId != -1) {
            requestParam.put("direct", direction);
            requestParam.put("messageId", messageId);
        }
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/sirius/v1/message/pullMessage")
            .params(requestParam)
            .entityType(ReceivedMessageResponse.class)
            .success((ISuccess<ReceivedMessageResponse>) response -> handlePullMessageResponse(targetUserId, messagePullCallback, response))
            .failure(error -> handlePullMessageError(messagePullCallback, targetUserId, error))
            .build()
            .request();
    }

    /**
     * The callback may be null (see pollSessionListImmediately); both handlers check for it.
     */
    private void requestNoticeCenter(SessionPollCallback sessionPollCallback) {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/sirius/v1/notice/noticeCenter")
            .entityType(MessageItemBean.class)
            .success((ISuccess<MessageItemBean>) response -> handleSessionListResponse(sessionPollCallback, response))
            .failure(error -> handleSessionListError(sessionPollCallback, error))
            .build()
            .request();
    }

    // -------------------------------- Response -------------------------------- //

    private void handlePullMessageResponse(
        int targetUserId,
        MessagePullCallback messagePullCallback,
        ReceivedMessageResponse response) {
        // A null body or null data counts as a failure: the callback's onFailure runs, which for
        // the room loop counts toward its retry limit, and the error is reported as "result:NULL".
        if (response == null || response.data == null) {
            if (null != messagePullCallback) {
                messagePullCallback.onFailure();
            }
            MessageReportManager.infoNoticeError("pullMessage", "result:NULL", "", String.valueOf(targetUserId));
            return;
        }
        // The session id is stored even when there is no callback, so later read-status polls and
        // send error reports can use it.
        mSessionIdByUserId.put(targetUserId, response.data.sessionId);
        if (null != messagePullCallback) {
            // The transform gets the user's current cache, which is null if nothing is cached yet,
            // along with the raw DTO list from the response.
            List<ReceivedMessage> receivedMessages = MessageTransform.transformReceivedMessage(
                mMessageCache.get(targetUserId),
                response.data.messageDTOList
            );
            messagePullCallback.onMessagesReceived(
                response.data.pullInterval,
                response.data.sessionId,
                receivedMessages
            );
        }
    }

    /**
     * Static because it uses no instance state.
     */
    private static void handlePullMessageError(
        MessagePullCallback messagePullCallback,
        int targetUserId,
        QJHttpException error) {
        if (null != messagePullCallback) {
            messagePullCallback.onFailure();
        }
        MessageReportManager.infoNoticeError("pullMessage", error.getMessage(), "", String.valueOf(targetUserId));
    }

    private void handleMessageStatusResponse(int targetUserId, long sessionId, MessageStatusResponse response) {
        // On success it applies the status changes first, then re-posts after the server interval,
        // with 0 or less falling back to 2000 ms. A null body is only reported: no retry is
        // scheduled, so the status loop stops there.
        if (response != null && response.data != null) {
            applyMessageStatusChanges(targetUserId, response.data.messageStatusDTOList);
            if (statusTerminal) {
                return;
            }
            int delay = response.data.pullInterval * 1000;
            // Stored so releaseRoomPollRunnable can cancel it.
            statusPollRunnable = new QJRunnable(() -> scheduleMessageStatusPoll(targetUserId), "MessageStatus");
            QJMainThreadExecutor.postDelayed(statusPollRunnable, delay > 0 ? delay : 2000);
        } else {
            MessageReportManager.infoNoticeError("pullReadStatus", "result:NULL", String.valueOf(sessionId), String.valueOf(targetUserId));
        }
    }

    private void scheduleMessageStatusPoll(int targetUserId) {
        pollMessageStatus(targetUserId);
    }

    private void handleMessageStatusError(int targetUserId, long sessionId, QJHttpException error) {
        // Counts toward statusErrorTime's cap of three before it reports the error.
        scheduleMessageStatus(targetUserId);
        MessageReportManager.infoNoticeError("pullReadStatus", error.getMessage(), String.valueOf(sessionId), String.valueOf(targetUserId));
    }

    private void handleSessionListResponse(
        SessionPollCallback sessionPollCallback,
        MessageItemBean response) {
        // A null body goes to the callback's onFailure without being reported here.
        if (response == null || response.data == null) {
            if (sessionPollCallback != null) {
                sessionPollCallback.onFailure();
            }
            return;
        }
        // mSessionList is refreshed only while a session listener is set. The listener receives
        // the field itself, so later clears and refills change the list it holds.
        if (sessionListListener != null) {
            if (!FP.empty(response.data.sessionList)) {
                mSessionList.clear();
                mSessionList.addAll(response.data.sessionList);
            }
            sessionListListener.onSessionReceived(response.data.data, mSessionList);
        }
        if (messageCountListener != null) {
            // The total badge count is forwarded on every successful response.
            messageCountListener.onCountChanged(response.data.totalRedDot);
        }
        // Scans only interview-type items. The first one with a positive count fires
        // onReceivedInterviewMessage and leaves the labeled block, so the event fires at most once
        // per response.
        check:
        if (!FP.empty(response.data.data)) {
            for (MessageItemData.Message message : response.data.data) {
                if (message.type != MessageItemType.TYPE_INTERVIEW.getType()) {
                    continue;
                }
                if (message.count > 0) {
                    if (messageCountListener != null) {
                        messageCountListener.onReceivedInterviewMessage();
                    }
                    break check;
                }
            }
        }
        // Called last, so the next poll is scheduled only after the listeners have handled this
        // response.
        if (sessionPollCallback != null) {
            sessionPollCallback.onPollIntervalReceived(response.data.pullInterval);
        }
    }

    private static void handleSessionListError(SessionPollCallback sessionPollCallback, QJHttpException error) {
        if (sessionPollCallback != null) {
            sessionPollCallback.onFailure();
        }
        // Reported through the plain request-error channel, without session or user ids.
        MessageReportManager.infoRequestError("noticeCenter", error.getMessage());
    }

    private void handleSendMessageResponse(
        SendMessage sendMessage,
        MessageListener.SendMessageListener sendMessageListener,
        ReceivedMessageResponse response) {
        // The listener gets "result:NULL". The report includes the receiver's cached session id,
        // or an empty string when none has been stored yet.
        if (response == null || response.data == null) {
            if (sendMessageListener != null) {
                sendMessageListener.onFailure("result:NULL");
            }
            MessageReportManager.infoNoticeError(
                "publishMessage",
                "result:NULL",
                mSessionIdByUserId.get(sendMessage.receiverUserId) != null ?
                String.valueOf(mSessionIdByUserId.get(sendMessage.receiverUserId)) : "",
                String.valueOf(sendMessage.receiverUserId)
            );
            return;
        }
        // Transformed against the receiver's current cache, and appended at the end like polled
        // messages.
        List<ReceivedMessage> receivedMessages = MessageTransform.transformReceivedMessage(
            mMessageCache.get(sendMessage.receiverUserId),
            response.data.messageDTOList
        );
        if (!FP.empty(receivedMessages)) {
            addToMessageCache(true, sendMessage.receiverUserId, receivedMessages);
        }
        if (sendMessageListener != null) {
            // Called even when the transformed list is empty.
            sendMessageListener.onSuccess(receivedMessages);
        }
    }

    private void handleSendMessageError(
        MessageListener.SendMessageListener sendMessageListener,
        SendMessage sendMessage,
        QJHttpException error) {
        if (sendMessageListener != null) {
            // The listener receives the exception's message text.
            sendMessageListener.onFailure(error.getMessage());
        }
        MessageReportManager.infoNoticeError(
            "publishMessage",
            error.getMessage(),
            mSessionIdByUserId.get(sendMessage.receiverUserId) != null ?
            String.valueOf(mSessionIdByUserId.get(sendMessage.receiverUserId)) : "",
            String.valueOf(sendMessage.receiverUserId)
        );
    }

    // -------------------------------- Get / Set -------------------------------- //

    public void setMessageListListener(MessageListener.MessageListListener messageListener) {
        // Each listener slot holds a single listener, so setting one replaces the old one and null
        // turns its events off.
        messageListListener = messageListener;
    }

    public void setSessionListListener(MessageListener.SessionListListener sessionListListener) {
        this.sessionListListener = sessionListListener;
    }

    public void setMessageCountListener(MessageListener.MessageCountListener messageCountListener) {
        this.messageCountListener = messageCountListener;
    }

    public long getSessionIdByUserId(int targetUserId) {
        Long sessionId = mSessionIdByUserId.get(targetUserId);
        // Returns 0 for an unknown user, the same value pollMessageStatus treats as "no session
        // yet".
        return sessionId != null ? sessionId : 0L;
    }

    public List<ReceivedMessage> getMessageCache(int targetUserId) {
        // Returns the cached list itself, not a copy, or null when nothing is cached for the user.
        // Changes made by the caller change the cache.
        return mMessageCache.get(targetUserId);
    }

    public void setSessionTerminal(boolean sessionTerminal) {
        // Setting this back to false does not restart a loop that has stopped; pollSessionList
        // must be called again.
        this.sessionTerminal = sessionTerminal;
    }

    public void setRoomTerminal(boolean roomTerminal) {
        this.roomTerminal = roomTerminal;
    }

    public void setStatusTerminal(boolean statusTerminal) {
        this.statusTerminal = statusTerminal;
    }

    public void setSessionErrorTime(int sessionErrorTime) {
        // The only way to reset a retry counter; for example, set it to 0 before restarting a loop
        // that hit the limit of three.
        this.sessionErrorTime = sessionErrorTime;
    }

    public void setMessageErrorTime(int messageErrorTime) {
        this.messageErrorTime = messageErrorTime;
    }

    public void setStatusErrorTime(int statusErrorTime) {
        this.statusErrorTime = statusErrorTime;
    }
}
