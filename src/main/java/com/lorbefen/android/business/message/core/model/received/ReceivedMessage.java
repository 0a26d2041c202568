/*
 * Base shape of every received chat message; the interview and resume subtypes add their own
 * payloads, while messageType stays a raw int and status a MessageStatus.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.lorbefen.android.business.message.core.MessageStatus;

import java.io.Serializable;

public class ReceivedMessage implements Serializable {
    private static final long serialVersionUID = -2841532790088445880L;

    public long messageId;
    public int messageType;
    public int userId;
    public String avatar;
    public String name;
    public boolean main;
    public String userLandingUrl;
    /**
     * Starts true, so a message shows its time unless the data sets this to false.
     */
    public boolean showTime = true;
    public boolean displayRead;
    public boolean read;
    public String displayTime;
    public String content;
    public int time;

    /**
     * Both report and read start false until set.
     */
    public boolean report;
    public MessageStatus status;
}
