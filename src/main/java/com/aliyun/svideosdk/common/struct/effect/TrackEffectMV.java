/*
 * MV effect whose start time and duration are held in milliseconds. The Builder creates one
 * instance in its constructor, its setters write straight into that instance, and build returns
 * it. Because build returns the same object every time, calling a builder setter after build
 * changes an effect that has already been handed out. The audio stream id is set only through its
 * own setter and stays 0 until then.
 */
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.Visible;
import com.aliyun.svideosdk.common.struct.project.Source;

import java.util.concurrent.TimeUnit;

@Visible
public class TrackEffectMV extends EffectBase {

    private long startTime;
    private long duration;
    private int audioStreamId;

    @Visible
    public static final class Builder {
        private TrackEffectMV effectMv;

        public Builder() {
            effectMv = new TrackEffectMV();
        }

        /**
         * Makes no copy; every call returns the one instance this builder has been filling in.
         */
        public TrackEffectMV build() {
            return effectMv;
        }

        public Builder duration(long duration, TimeUnit timeUnit) {

            // A negative converted value is clamped to 0, so -5 seconds stores 0 and 2 seconds
            // stores 2000.
            effectMv.duration = Math.max(timeUnit.toMillis(duration), 0L);
            return this;
        }

        public Builder source(Source source) {
            effectMv.setSource(source);
            return this;
        }

        public Builder startTime(long startTime, TimeUnit timeUnit) {
            effectMv.startTime = Math.max(timeUnit.toMillis(startTime), 0L);
            return this;
        }

    }

    public int getAudioStreamId() {
        return audioStreamId;
    }

    public long getDuration() {
        return duration;
    }

    public long getDuration(TimeUnit timeUnit) {
        return timeUnit.convert(duration, TimeUnit.MILLISECONDS);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime, TimeUnit.MILLISECONDS);
    }

    public void setAudioStreamId(int audioStreamId) {
        this.audioStreamId = audioStreamId;
    }


}
