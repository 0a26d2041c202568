/*
 * Turns raw received messages into typed subclasses. transformReceivedMessage first removes remote
 * messages whose ids already exist locally, using removeDuplicateMessages and containsMessageId.
 * It then picks one transformX method per messageType. Each transformX parses the message's JSON
 * content into its subclass and copies the envelope fields back onto the result. No state is kept
 * between calls; the one side effect is the in-place removal from the caller's remote list.
 */
package com.lorbefen.android.business.message.core;

import com.lorbefen.android.business.message.core.model.received.ApplyJobReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewCancelReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewCompleteReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewFailReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewPassReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.NormalReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RejectResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RequireResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ResumeNotPassMessage;
import com.lorbefen.android.business.message.core.model.received.ResumePassMessage;
import com.lorbefen.android.business.message.core.model.received.SendResumeReceivedMessage;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageTransform {

    /**
     * Mutates remoteMessageList in place and returns nothing; callers see the filtered list
     * through their own reference. With local ids {5, 6} and remote ids {6, 7}, the remote list
     * ends as {7}.
     */
    public static void removeDuplicateMessages(List<ReceivedMessage> localMessageList,
                                                List<ReceivedMessage> remoteMessageList) {
        // A null or empty local list leaves the remote list untouched. Only when local messages
        // exist must the remote list be non-null and support Iterator.remove.
        if (!FP.empty(localMessageList)) {
            Iterator<ReceivedMessage> it = remoteMessageList.iterator();
            while (it.hasNext()) {
                // 远程消息在本地消息已经存在了 即去掉这个消息
                if (containsMessageId(it.next(), localMessageList)) {
                    // Removing through the iterator, rather than the list, avoids
                    // ConcurrentModificationException during the loop.
                    it.remove();
                }
            }
        }
    }

    /**
     * Linear scan that matches on messageId alone; other fields may differ and the message still
     * counts as present. Each remote message costs one pass over the local list, so deduplication
     * is proportional to remote size times local size.
     */
    public static boolean containsMessageId(ReceivedMessage remoteMessage, List<ReceivedMessage> localMessages) {
        for (ReceivedMessage message : localMessages) {
            if (message.messageId == remoteMessage.messageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for three message types: apply job, send job and invite question. Like every transform
     * below, it returns null when the parse gives null, and otherwise copies 13 envelope fields
     * from the source and sets status.
     */
    public static ApplyJobReceivedMessage transformApplyJob(ReceivedMessage receivedMessage) {
        ApplyJobReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content,
                ApplyJobReceivedMessage.class);
        // Envelope fields are assigned after parsing, so any same-named keys inside the JSON
        // content are overwritten by the source message's values.
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            // Status is forced to STATUS_ARRIVED whatever the source carried, marking every
            // converted message as arrived.
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            // The raw JSON string is kept on the typed object as well, so its content still
            // matches the source.
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_CANCEL_INTERVIEW. The parse-then-copy steps and the forced arrived status are
     * the same as in transformApplyJob.
     */
    public static InterviewCancelReceivedMessage transformCancelInterview(ReceivedMessage receivedMessage) {
        InterviewCancelReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, InterviewCancelReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            // Same override as in the other transforms: the source status is discarded in favour
            // of STATUS_ARRIVED.
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_COMPLETE_INTERVIEW. A null parse result is returned unchanged, and the copy is
     * skipped.
     */
    public static InterviewCompleteReceivedMessage transformCompleteInterview(ReceivedMessage receivedMessage) {
        InterviewCompleteReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, InterviewCompleteReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_FAIL_INTERVIEW. It produces InterviewFailReceivedMessage with the same envelope
     * copy and arrived status.
     */
    public static InterviewFailReceivedMessage transformFailInterview(ReceivedMessage receivedMessage) {
        InterviewFailReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, InterviewFailReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_PASS_INTERVIEW. Any field present only in the subclass comes from the JSON
     * content; the shared fields come from the source.
     */
    public static InterviewPassReceivedMessage transformPassInterview(ReceivedMessage receivedMessage) {
        InterviewPassReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, InterviewPassReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_SEND_INTERVIEW. It yields the base interview subclass; cancel, complete, pass
     * and fail each have their own method above.
     */
    public static InterviewReceivedMessage transformInterview(ReceivedMessage receivedMessage) {
        InterviewReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, InterviewReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_NORMAL, the first case tested in the dispatch. Its content is parsed and copied
     * like every other typed message.
     */
    public static NormalReceivedMessage transformNormal(ReceivedMessage receivedMessage) {
        NormalReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, NormalReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_REJECT_RESUME. It produces RejectResumeReceivedMessage with the envelope copied
     * over the parsed fields.
     */
    public static RejectResumeReceivedMessage transformRejectResume(ReceivedMessage receivedMessage) {
        RejectResumeReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, RejectResumeReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_REQUIRE_RESUME. The returned object is a new instance built from the content,
     * not the source message.
     */
    public static RequireResumeReceivedMessage transformRequireResume(ReceivedMessage receivedMessage) {
        RequireResumeReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, RequireResumeReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_NOT_PASS_RESUME. The target class name lacks the ReceivedMessage suffix, but
     * the steps are the same as in the others.
     */
    public static ResumeNotPassMessage transformResumeNotPass(ReceivedMessage receivedMessage) {
        ResumeNotPassMessage message = GsonUtil.StringToObject(receivedMessage.content, ResumeNotPassMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_PASS_RESUME. Parse, copy the 13 fields, then force status to arrived.
     */
    public static ResumePassMessage transformResumePass(ReceivedMessage receivedMessage) {
        ResumePassMessage message = GsonUtil.StringToObject(receivedMessage.content, ResumePassMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    /**
     * Handles TYPE_SEND_RESUME, the last typed converter before the pass-through fallback.
     */
    public static SendResumeReceivedMessage transformSendResume(ReceivedMessage receivedMessage) {
        SendResumeReceivedMessage message = GsonUtil.StringToObject(receivedMessage.content, SendResumeReceivedMessage.class);
        if (message != null) {
            message.messageId = receivedMessage.messageId;
            message.messageType = receivedMessage.messageType;
            message.displayRead = receivedMessage.displayRead;
            message.avatar = receivedMessage.avatar;
            message.displayTime = receivedMessage.displayTime;
            message.main = receivedMessage.main;
            message.name = receivedMessage.name;
            message.read = receivedMessage.read;
            message.report = receivedMessage.report;
            message.status = MessageStatus.STATUS_ARRIVED;
            message.time = receivedMessage.time;
            message.userId = receivedMessage.userId;
            message.userLandingUrl = receivedMessage.userLandingUrl;
            message.content = receivedMessage.content;
        }
        return message;
    }

    // 转换相应的消息类型
    public static List<ReceivedMessage> transformReceivedMessage(List<ReceivedMessage> localMessageList,
                                                                 List<ReceivedMessage> remoteMessageList) {
        // A new list is always returned. It is empty when the remote list is null or empty, and
        // the local list is never changed.
        List<ReceivedMessage> messageList = new ArrayList<>();
        // Deduplication runs only when there are remote messages, so an empty remote list skips
        // the local-id scan entirely.
        if (!FP.empty(remoteMessageList)) {
            // 去掉和本地消息重复的远程消息(按消息id对比)
            removeDuplicateMessages(localMessageList, remoteMessageList);
            // Output keeps the order of the remaining remote messages: one entry per message, at
            // the same relative position.
            for (ReceivedMessage receivedMessage : remoteMessageList) {
                if (receivedMessage.messageType == MessageType.TYPE_NORMAL.getType()) {
                    messageList.add(transformNormal(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_APPLY_JOB.getType()
                        || receivedMessage.messageType == MessageType.TYPE_SEND_JOB.getType()
                        || receivedMessage.messageType == MessageType.TYPE_INVITE_QUESTION.getType()) {
                    // Apply job, send job and invite question share ApplyJobReceivedMessage, so
                    // all three parse the same JSON shape.
                    messageList.add(transformApplyJob(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_REQUIRE_RESUME.getType()) {
                    messageList.add(transformRequireResume(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_SEND_RESUME.getType()) {
                    messageList.add(transformSendResume(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_REJECT_RESUME.getType()) {
                    messageList.add(transformRejectResume(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_SEND_INTERVIEW.getType()) {
                    messageList.add(transformInterview(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_CANCEL_INTERVIEW.getType()) {
                    messageList.add(transformCancelInterview(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_COMPLETE_INTERVIEW.getType()) {
                    messageList.add(transformCompleteInterview(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_PASS_INTERVIEW.getType()) {
                    messageList.add(transformPassInterview(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_FAIL_INTERVIEW.getType()) {
                    messageList.add(transformFailInterview(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_PASS_RESUME.getType()) {
                    messageList.add(transformResumePass(receivedMessage));
                } else if (receivedMessage.messageType == MessageType.TYPE_NOT_PASS_RESUME.getType()) {
                    messageList.add(transformResumeNotPass(receivedMessage));
                } else {
                    // Unknown types are added as the same source object, unparsed and with their
                    // original status; typed branches, by contrast, add a new object or null.
                    messageList.add(receivedMessage);
                }
            }
        }
        return messageList;
    }
}
