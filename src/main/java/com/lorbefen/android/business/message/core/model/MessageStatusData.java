/*
 * Payload of MessageStatusResponse: one status entry per message, plus a pullInterval value the
 * server returns with them.
 */
package com.lorbefen.android.business.message.core.model;

import java.io.Serializable;
import java.util.List;

public class MessageStatusData implements Serializable {
    private static final long serialVersionUID = -6363071958008004039L;

    public List<MessageStatusModel> messageStatusDTOList;
    public int pullInterval;
}
