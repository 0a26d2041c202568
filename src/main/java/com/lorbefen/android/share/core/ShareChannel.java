/*
 * Numeric share targets whose codes ShareFactory and WXShare compare against plain int channel
 * values.
 */
package com.lorbefen.android.share.core;

public enum ShareChannel{
    WX_CHANNEL(1),
    WX_TIMELINE_CHANNEL(2),
    WEIBO_CHANNEL(3);

    public final int channel;

    ShareChannel(int info) {
        this.channel = info;
    }

    public int getChannel() {
        return channel;
    }
}
