/*
 * Carries the extra fields of an outgoing message that refers to a cv entry (cvId, cvName,
 * fileType, mediaId and cardMessageId), on top of the target user, message type and offset that
 * SendMessage holds. Instances come either from the eight-argument constructor or from the nested
 * builder, which gathers values through chained setters and passes them all to that constructor in
 * build.
 */
package com.lorbefen.android.business.message.core.model.send;

public class SendResumeSendMessage extends SendMessage {

    /**
     * If instances are written with Java serialization, this value is what ties stored data to the
     * class, so changing it stops older stored messages from being read back.
     */
    private static final long serialVersionUID = 8457662789881795809L;

    private int cvId;
    private String cvName;
    private String fileType;
    private int mediaId;
    private String cardMessageId;

    public SendResumeSendMessage(int targetUserId, int messageType, long offsetId, int cvId, String cvName, String fileType, int mediaId, String cardMessageId) {
        // The first three arguments go to SendMessage, and the rest are stored here unchecked, so
        // null strings are kept as given.
        super(targetUserId, messageType, offsetId);
        this.cvId = cvId;
        this.cvName = cvName;
        this.fileType = fileType;
        this.cardMessageId = cardMessageId;
        this.mediaId = mediaId;
    }

    @SuppressWarnings("all")
    public static SendResumeSendMessageBuilder builder() {
        return new SendResumeSendMessageBuilder();
    }

    @SuppressWarnings("all")
    public static class SendResumeSendMessageBuilder {
        private int targetUserId;
        private int messageType;
        private long offsetId;
        private int cvId;
        private String cvName;
        private String fileType;
        private int mediaId;
        private String cardMessageId;

        public SendResumeSendMessageBuilder targetUserId(int targetUserId) {
            this.targetUserId = targetUserId;
            return this;
        }

        public SendResumeSendMessageBuilder messageType(int messageType) {
            this.messageType = messageType;
            return this;
        }

        public SendResumeSendMessageBuilder offsetId(long offsetId) {
            this.offsetId = offsetId;
            return this;
        }

        public SendResumeSendMessageBuilder cvId(int cvId) {
            this.cvId = cvId;
            return this;
        }

        public SendResumeSendMessageBuilder cvName(String cvName) {
            this.cvName = cvName;
            return this;
        }

        public SendResumeSendMessageBuilder fileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public SendResumeSendMessageBuilder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public SendResumeSendMessageBuilder cardMessageId(String cardMessageId) {
            this.cardMessageId = cardMessageId;
            return this;
        }

        public SendResumeSendMessage build() {
            return new SendResumeSendMessage(targetUserId, messageType, offsetId, cvId, cvName, fileType, mediaId, cardMessageId);
        }

        @Override
        public String toString() {
            return "SendResumeSendMessage.SendResumeSendMessageBuilder(targetUserId=" + this.targetUserId + ", messageType=" + this.messageType + ", offsetId=" + this.offsetId + ", cvId=" + this.cvId + ", cvName=" + this.cvName + ", fileType=" + this.fileType + ", mediaId=" + this.mediaId + ", cardMessageId=" + this.cardMessageId + ")";
        }
    }
}
