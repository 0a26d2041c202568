/*
 * Builds the IShare backend for an int channel code, returning a WeiboShare for the Weibo code and
 * a WXShare otherwise.
 */
package com.lorbefen.android.share.core;

import android.content.Context;

public class ShareFactory {

    public static IShare createWeiboShare() {
        return new WeiboShare();
    }

    public static IShare createShare(Context context, int channel) {
        if (channel == ShareChannel.WX_CHANNEL.getChannel() || channel == ShareChannel.WX_TIMELINE_CHANNEL.getChannel()) {
            return createWXShare(context, channel);
        } else if (channel == ShareChannel.WEIBO_CHANNEL.getChannel()) {
            return createWeiboShare();
        }
        // Unknown codes fall back to WeChat, where WXShare sends any non-timeline code as a chat
        // share.
        return createWXShare(context, channel);
    }

    public static IShare createWXShare(Context context, int channel) {
        return new WXShare(context, channel);
    }
}
