/*
 * Carries the messages received for one session, with the pullInterval returned alongside them.
 */
package com.lorbefen.android.business.message.core.model;

import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

import java.io.Serializable;
import java.util.List;

public class ReceivedMessageData implements Serializable {
    private static final long serialVersionUID = -3928740190393435440L;

    public long sessionId;
    public int pullInterval;
    /**
     * Typed as the base ReceivedMessage, so any of its subclasses, such as
     * InterviewReceivedMessage, fits in this list.
     */
    public List<ReceivedMessage> messageDTOList;
}
