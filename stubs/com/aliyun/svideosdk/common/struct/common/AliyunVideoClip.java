// Stand-in for the Aliyun short-video SDK (not served): one video clip to import for composing
// (source path + time window in ms).
package com.aliyun.svideosdk.common.struct.common;

/**
 * Builder clamps negative times to zero; each build() copies its current values into a new clip,
 * which later builder calls leave unchanged.
 */
public class AliyunVideoClip {

    private String source;
    private long startTime;
    private long endTime;
    private long duration;

    private AliyunVideoClip() {
    }

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder startTime(long startTimeMs) {
            clip.startTime = Math.max(0, startTimeMs);
            return this;
        }

        public Builder endTime(long endTimeMs) {
            clip.endTime = Math.max(0, endTimeMs);
            return this;
        }

        public Builder duration(long durationMs) {
            clip.duration = Math.max(0, durationMs);
            return this;
        }

        public AliyunVideoClip build() {
            AliyunVideoClip built = new AliyunVideoClip();
            built.source = clip.source;
            built.startTime = clip.startTime;
            built.endTime = clip.endTime;
            built.duration = clip.duration;
            return built;
        }
    }
}
