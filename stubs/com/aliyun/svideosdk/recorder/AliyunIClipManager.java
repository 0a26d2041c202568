// Stand-in for the Aliyun short-video SDK (not served): the recorder's list of recorded clips and
// its duration limits (all durations in ms).
package com.aliyun.svideosdk.recorder;

public interface AliyunIClipManager {

    void setMinDuration(int minDurationMs);

    int getMinDuration();

    /** 0 or less: no limit. */
    void setMaxDuration(int maxDurationMs);

    /** Total duration of the recorded clips. */
    int getDuration();

    /** Deletes every recorded clip (files included). */
    void deleteAllPart();
}
