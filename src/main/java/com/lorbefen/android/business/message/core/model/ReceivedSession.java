/*
 * Describes one conversation as listed to the user: who the other party is, a preview summary with
 * its time text, and how many messages are still unread.
 */
package com.lorbefen.android.business.message.core.model;

import java.io.Serializable;

public class ReceivedSession implements Serializable {
    private static final long serialVersionUID = -566516173958895807L;

    public long sessionId;
    public int userId;
    public String name;
    public String title;
    public String companyName;
    public String avatar;
    public String summary;
    public String time;
    /**
     * A plain int, so it reads 0 when the data omits it.
     */
    public int unreadCount;
}
