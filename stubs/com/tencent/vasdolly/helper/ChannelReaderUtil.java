// Stand-in for VasDolly's channel reader (com.tencent.vasdolly:helper, not served): plain stand-in.
// The real library reads the channel written into the APK's signing block by the packaging tool; builds
// here are not channel-packaged, so there is nothing to read. The channel is taken from the Java system
// property "vasdolly.channel" when set (for a run or test that wants one), otherwise null (no channel;
// the app then falls back to its own default).
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    /** System property read by getChannel. */
    public static final String CHANNEL_PROPERTY = "vasdolly.channel";

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        // System property here; VasDolly reads the APK.
        String channel = System.getProperty(CHANNEL_PROPERTY);
        return channel == null || channel.trim().isEmpty() ? null : channel.trim();
    }
}
