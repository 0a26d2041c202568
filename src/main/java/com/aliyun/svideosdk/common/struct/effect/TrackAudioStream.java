/*
 * Builds an audio-track effect that selects a time window from a source file's stream. The
 * Builder's setters store times in milliseconds, clamped at zero, and clamp the mixing weight to
 * 0–100. build() then probes the source with both NativeParser and MediaMetadataRetriever to set
 * the total duration, rescale the start time and shrink the window so it ends within that
 * duration. The source must be set before build(), because both probes open its path. The
 * accessors return the stored millisecond values, optionally converted to another unit.
 */
package com.aliyun.svideosdk.common.struct.effect;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.Visible;
import com.aliyun.svideosdk.common.struct.project.Source;
import com.aliyun.svideosdk.transcode.NativeParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@Visible
public class TrackAudioStream extends EffectBase {
    public long streamStartTime;
    public long streamDuration;
    public long duration;
    public int streamId;
    private long startTime;

    /**
     * Default weight is 50, inside the 0–100 range the Builder enforces.
     */
    private int audioWeight = 50;

    @Visible
    public static final class Builder {
        private TrackAudioStream mEffectStream;

        public Builder() {
            mEffectStream = new TrackAudioStream();
        }

        public Builder audioWeight(int audioWeight) {
            // Clamps to 0–100, so 150 becomes 100 and -5 becomes 0.
            mEffectStream.audioWeight = Math.min(100, Math.max(audioWeight, 0));
            return this;
        }

        /**
         * Any failure while probing, such as a metadata string that fails to parse or division by
         * a zero container duration, is rethrown wrapped in an IOException.
         */
        public TrackAudioStream build() throws IOException {
            // 设置总时长
            if (mEffectStream.streamStartTime >= 0) {
                NativeParser parser = null;
                MediaMetadataRetriever retriever = null;
                try {
                    parser = new NativeParser();
                    parser.init(mEffectStream.getSource().getPath());
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(mEffectStream.getSource().getPath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (!TextUtils.isEmpty(duration)) {
                        long videoDuration = Long.parseLong(duration);
                        // The parser's value for key 18, if present, is divided by 1000 and
                        // compared with the retriever's millisecond duration.
                        String audioDuration = parser.getValue(18);
                        if (!TextUtils.isEmpty(audioDuration)) {
                            long streamTotalDuration = Long.parseLong(audioDuration) / 1000;
                            // Rescales the start in proportion to the two lengths: a start of 2000
                            // with a stream total of 8000 and a container duration of 10000 gives
                            // 1600, and the duration becomes min(8000, 10000) = 8000.
                            mEffectStream.streamStartTime = mEffectStream.streamStartTime * streamTotalDuration / videoDuration;
                            mEffectStream.duration = Math.min(streamTotalDuration, videoDuration);
                        } else {
                            // Without a parser value, the container duration alone is used.
                            mEffectStream.duration = videoDuration;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                } finally {
                    // Both handles are released in finally, so they are freed whether probing
                    // succeeded or threw.
                    if (retriever != null) {
                        retriever.release();
                    }
                    if (parser != null) {
                        parser.release();
                        parser.dispose();
                    }
                }
            }
            // Shrinks the window to end at duration: start 1600, length 7000 and duration 8000
            // give a length of 6400. If the retriever returned no duration, duration keeps its
            // earlier value, which is 0 unless set otherwise.
            if (mEffectStream.streamStartTime + mEffectStream.streamDuration > mEffectStream.duration) {
                mEffectStream.streamDuration = mEffectStream.duration - mEffectStream.streamStartTime;
                Log.e("AliYunLog", "EffectStream streamDuration exceed the stream duration, the streamDuration adjust to " + mEffectStream.streamDuration);
            }

            return mEffectStream;
        }

        public Builder source(Source source) {
            mEffectStream.setSource(source);
            return this;
        }

        public Builder startTime(long startTime, TimeUnit timeUnit) {
            // Converts the input to milliseconds and clamps negatives to 0.
            mEffectStream.startTime = Math.max(timeUnit.toMillis(startTime), 0L);
            return this;
        }

        public Builder streamDuration(long streamDuration, TimeUnit timeUnit) {
            mEffectStream.streamDuration = Math.max(timeUnit.toMillis(streamDuration), 0L);
            return this;
        }

        public Builder streamId(int streamId) {
            mEffectStream.streamId = streamId;
            return this;
        }

        public Builder streamStartTime(long streamStartTime, TimeUnit timeUnit) {
            mEffectStream.streamStartTime = Math.max(timeUnit.toMillis(streamStartTime), 0L);
            return this;
        }


    }

    public int getAudioWeight() {
        return audioWeight;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Fields hold milliseconds, and this converts them to the requested unit with TimeUnit's
     * truncating conversion.
     */
    public long getDuration(TimeUnit timeUnit) {
        return timeUnit.convert(duration, TimeUnit.MILLISECONDS);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime, TimeUnit.MILLISECONDS);
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public long getStreamDuration(TimeUnit timeUnit) {
        return timeUnit.convert(streamDuration, TimeUnit.MILLISECONDS);
    }

    /**
     * End of the selected window in stream time, in milliseconds.
     */
    public long getStreamEndTime() {
        return streamStartTime + streamDuration;
    }

    public long getStreamEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(getStreamEndTime(), TimeUnit.MILLISECONDS);
    }

    public int getStreamId() {
        return streamId;
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    public long getStreamStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(streamStartTime, TimeUnit.MILLISECONDS);
    }


    public void setStreamDuration(long streamDuration, TimeUnit timeUnit) {
        // Uses the same millisecond conversion and zero clamp as the Builder setters, but does not
        // re-check the window against duration.
        this.streamDuration = Math.max(timeUnit.toMillis(streamDuration), 0);
    }

    public void setStreamId(int streamId) {
    }

    public void setStreamStartTime(long streamStartTime, TimeUnit timeUnit) {
        this.streamStartTime = Math.max(timeUnit.toMillis(streamStartTime), 0);
    }


}
