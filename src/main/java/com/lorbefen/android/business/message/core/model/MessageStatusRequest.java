/*
 * Asks for the status of the listed message ids, all within the one session given by sessionId.
 */
package com.lorbefen.android.business.message.core.model;

import java.io.Serializable;
import java.util.List;

public class MessageStatusRequest implements Serializable {
    private static final long serialVersionUID = -2147322034002669662L;

    public long sessionId;
    public List<Long> messageIdList;
}
