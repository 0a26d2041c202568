// Stand-in for the Aliyun player SDK (not served): network/buffer settings holder.
// The stand-in player only keeps these values.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Milliseconds. */
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    /** Milliseconds. */
    public int mMaxBufferDuration = 50000;
    /** Milliseconds. */
    public int mHighBufferDuration = 3000;
    /** Milliseconds. */
    public int mStartBufferDuration = 500;
}
