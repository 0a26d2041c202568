// Stand-in for the Aliyun player SDK (not served): cache settings holder (the stand-in
// player keeps it but caches nothing).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable = false;
    /** Longest media (seconds) that may be cached. */
    public long mMaxDurationS = 0;
    public String mDir;
    public int mMaxSizeMB = 0;
}
