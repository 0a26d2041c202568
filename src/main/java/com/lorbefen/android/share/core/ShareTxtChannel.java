/*
 * Maps share targets, plus copy and report actions, to lowercase string keys returned by
 * getChannel.
 */
package com.lorbefen.android.share.core;

public enum ShareTxtChannel {
    WX_CHAT("wechat"), WX_TIMELINE("moments"), DING_DING("dingtalk"), FEI_SHU("lark"), COPY("copy"), REPORT("report"), WEIBO("weibo");

    ShareTxtChannel(String channel) {
        this.channel = channel;
    }

    public final String channel;

    public String getChannel() {
        return channel;
    }
}
