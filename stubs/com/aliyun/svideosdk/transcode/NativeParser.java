// Stand-in for the Aliyun short-video SDK media parser (not served): answers the one query the code
// makes (key 18: audio stream duration in microseconds) from StandInMedia.readDurationMs, i.e. from a
// stand-in clip file's duration_ms lines or, for a real media file, MediaMetadataRetriever.
package com.aliyun.svideosdk.transcode;

import com.aliyun.svideosdk.standin.StandInMedia;

public class NativeParser {

    /** Key asked by callers: audio duration, microseconds, as a decimal string. */
    private static final int KEY_AUDIO_DURATION_US = 18;

    private long durationMs = -1;
    private boolean open;

    /** @return 0 when path could be parsed, negative otherwise */
    public int init(String path) {
        durationMs = StandInMedia.readDurationMs(path);
        open = durationMs >= 0;
        return open ? 0 : -1;
    }

    /** @return the value for key, or null when unknown */
    public String getValue(int key) {
        if (!open) {
            return null;
        }
        if (key == KEY_AUDIO_DURATION_US) {
            return String.valueOf(durationMs * 1000L);
        }
        return null;
    }

    public void release() {
        open = false;
    }

    public void dispose() {
        open = false;
        durationMs = -1;
    }
}
