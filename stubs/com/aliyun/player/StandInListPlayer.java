// Stand-in for the Aliyun player SDK (not served): plain replacement list player. It decodes and
// renders nothing; it keeps the registered sources, "prepares" the selected one (working out a
// duration), then advances a position clock while "playing" and reports prepared / rendering start /
// position / seek complete / completion / state changes / errors to the listeners, honouring loop,
// mute, speed and seek.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Simulated list player.
 * <ul>
 * <li>All listeners are called on the main looper, never synchronously from the calling method.</li>
 * <li>moveTo(uid) selects a source; after {@link #PREPARE_DELAY_MS} it reports loading end + prepared
 *     (or an error). start() before prepared is remembered and honoured once prepared.</li>
 * <li>Duration: a local file written by the stand-in short-video recorder (first line
 *     {@code ALIYUN-STANDIN-CLIP v1}) lasts the sum of its {@code duration_ms=} lines; another local
 *     file uses MediaMetadataRetriever when it can, else {@link #DEFAULT_DURATION_MS}; remote URLs and
 *     vids last {@link #DEFAULT_DURATION_MS}. A missing local file is an error.</li>
 * <li>While started, the position advances with SystemClock.uptimeMillis() times the speed, and is
 *     reported every {@link #TICK_MS} as InfoCode.CurrentPosition. At the end: with loop on it wraps to 0
 *     (InfoCode.LoopingStart), otherwise the state becomes completion and onCompletion is called.</li>
 * </ul>
 */
final class StandInListPlayer implements AliListPlayer {

    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZED = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_STARTED = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_STOPPED = 5;
    static final int STATE_COMPLETION = 6;
    static final int STATE_ERROR = 7;

    /** Duration given to media whose length cannot be known without decoding. */
    static final long DEFAULT_DURATION_MS = 15000;
    /** Simulated loading time between moveTo and prepared. */
    static final long PREPARE_DELAY_MS = 100;
    /** Interval of position reports while playing. */
    static final long TICK_MS = 500;

    private static final String CLIP_MAGIC = "ALIYUN-STANDIN-CLIP";
    private static final String CLIP_DURATION_KEY = "duration_ms=";

    private static final class Source {
        final String url;
        final String vid;

        Source(String url, String vid) {
            this.url = url;
            this.vid = vid;
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, Source> sources = new LinkedHashMap<>();

    private String currentUid;
    private StsInfo currentSts;
    private int state = STATE_IDLE;
    /** Bumped whenever the current selection is abandoned, so delayed work for it is dropped. */
    private int generation;
    private boolean pendingStart;
    private boolean renderingStarted;
    private boolean released;

    private long durationMs;
    private long positionMs;
    private long anchorUptimeMs;

    private boolean autoPlay;
    private boolean loop;
    private boolean mute;
    private float speed = 1f;
    private Surface surface;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean hardwareDecoder = true;
    private int preloadCount;
    private CacheConfig cacheConfig;
    private PlayerConfig config = new PlayerConfig();

    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnStateChangedListener stateChangedListener;
    private OnLoadingStatusListener loadingStatusListener;

    private final Runnable tick = this::onTick;

    StandInListPlayer(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------ sources

    @Override
    public void setPreloadCount(int count) {
        // The count is only stored and no neighbouring source is loaded ahead, unlike the Aliyun
        // list player, which preloads that many sources around the current one.
        preloadCount = count;
    }

    @Override
    public void addUrl(String url, String uid) {
        if (!released && uid != null) {
            sources.put(uid, new Source(url, null));
        }
    }

    @Override
    public void addVid(String vid, String uid) {
        if (!released && uid != null) {
            sources.put(uid, new Source(null, vid));
        }
    }

    @Override
    public void moveTo(String uid) {
        select(uid, null, false);
    }

    @Override
    public void moveTo(String uid, StsInfo stsInfo) {
        select(uid, stsInfo, false);
    }

    @Override
    public void moveToNext() {
        move(1);
    }

    @Override
    public void moveToPrev() {
        move(-1);
    }

    private void move(int step) {
        List<String> uids = new ArrayList<>(sources.keySet());
        if (uids.isEmpty()) {
            return;
        }
        int index = currentUid == null ? -1 : uids.indexOf(currentUid);
        int target = index < 0 ? 0 : index + step;
        if (target < 0 || target >= uids.size()) {
            return;
        }
        select(uids.get(target), currentSts, false);
    }

    private void select(String uid, StsInfo sts, boolean startWhenPrepared) {
        if (released) {
            return;
        }
        abandonCurrent();
        currentUid = uid;
        currentSts = sts;
        pendingStart = startWhenPrepared;
        final Source source = uid == null ? null : sources.get(uid);
        if (source == null) {
            fail(ErrorCode.ERROR_SOURCE_NOT_FOUND, "no source added with uid " + uid);
            return;
        }
        setState(STATE_INITIALIZED);
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && loadingStatusListener != null) {
                loadingStatusListener.onLoadingBegin();
            }
        });
        main.postDelayed(() -> prepare(gen, source, sts), PREPARE_DELAY_MS);
    }

    private void prepare(int gen, Source source, StsInfo sts) {
        if (gen != generation || released) {
            return;
        }
        long duration;
        if (source.vid != null) {
            if (sts == null || isEmpty(sts.getAccessKeyId()) || isEmpty(sts.getSecurityToken())) {
                fail(ErrorCode.ERROR_MISSING_STS, "vid source " + source.vid + " needs StsInfo");
                return;
            }
            duration = DEFAULT_DURATION_MS;
        } else {
            duration = resolveUrlDuration(source.url);
            if (duration == -2) {
                fail(ErrorCode.ERROR_INVALID_SOURCE, "invalid url: " + source.url);
                return;
            }
            if (duration < 0) {
                fail(ErrorCode.ERROR_FILE_UNREADABLE, "cannot read " + source.url);
                return;
            }
        }
        durationMs = duration;
        positionMs = 0;
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingProgress(100, 0f);
            loadingStatusListener.onLoadingEnd();
        }
        setStateNow(STATE_PREPARED);
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        info(InfoCode.BufferedPosition, durationMs);
        // The prepared listener may already have started playback.
        if (gen == generation && state == STATE_PREPARED && (autoPlay || pendingStart)) {
            startPlayback();
        }
    }

    // ------------------------------------------------------------------ transport

    @Override
    public void start() {
        if (released) {
            return;
        }
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
                startPlayback();
                break;
            case STATE_COMPLETION:
                positionMs = 0;
                startPlayback();
                break;
            case STATE_INITIALIZED:
                pendingStart = true;
                break;
            case STATE_STOPPED:
            case STATE_ERROR:
                if (currentUid != null) {
                    select(currentUid, currentSts, true);
                }
                break;
            default:
                break;
        }
    }

    private void startPlayback() {
        pendingStart = false;
        anchorUptimeMs = now();
        setState(STATE_STARTED);
        if (!renderingStarted) {
            renderingStarted = true;
            final int gen = generation;
            main.post(() -> {
                if (gen == generation && renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            });
        }
        main.removeCallbacks(tick);
        main.postDelayed(tick, nextTickDelay());
    }

    private void onTick() {
        if (released || state != STATE_STARTED) {
            return;
        }
        updatePosition();
        if (positionMs >= durationMs) {
            if (loop) {
                positionMs = 0;
                anchorUptimeMs = now();
                info(InfoCode.LoopingStart, 0);
                info(InfoCode.CurrentPosition, 0);
            } else {
                positionMs = durationMs;
                info(InfoCode.CurrentPosition, positionMs);
                setStateNow(STATE_COMPLETION);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                return;
            }
        } else {
            info(InfoCode.CurrentPosition, positionMs);
        }
        main.postDelayed(tick, nextTickDelay());
    }

    private long nextTickDelay() {
        if (durationMs <= 0) {
            return TICK_MS;
        }
        long remaining = (long) Math.ceil((durationMs - positionMs) / (double) Math.max(speed, 0.01f));
        return Math.max(1, Math.min(TICK_MS, remaining));
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            updatePosition();
            main.removeCallbacks(tick);
            setState(STATE_PAUSED);
        } else if (state == STATE_INITIALIZED) {
            pendingStart = false;
        }
    }

    @Override
    public void stop() {
        if (released || state == STATE_IDLE || state == STATE_STOPPED) {
            return;
        }
        abandonCurrent();
        setState(STATE_STOPPED);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        abandonCurrent();
        released = true;
        state = STATE_IDLE;
        sources.clear();
        main.removeCallbacksAndMessages(null);
        preparedListener = null;
        renderingStartListener = null;
        completionListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
        stateChangedListener = null;
        loadingStatusListener = null;
        surface = null;
    }

    /** Drops any pending prepare/tick of the current selection and resets the clock. */
    private void abandonCurrent() {
        generation++;
        main.removeCallbacks(tick);
        pendingStart = false;
        renderingStarted = false;
        positionMs = 0;
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (released || durationMs <= 0
                || !(state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETION)) {
            return;
        }
        positionMs = Math.max(0, Math.min(position, durationMs));
        anchorUptimeMs = now();
        if (state == STATE_COMPLETION && positionMs < durationMs) {
            setState(STATE_PAUSED);
        }
        if (state == STATE_STARTED) {
            main.removeCallbacks(tick);
            main.postDelayed(tick, nextTickDelay());
        }
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        });
        final long reported = positionMs;
        main.post(() -> {
            if (gen == generation) {
                info(InfoCode.CurrentPosition, reported);
            }
        });
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void redraw() {
        // nothing is rendered
    }

    // ------------------------------------------------------------------ settings

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setMute(boolean mute) {
        // The flag is only stored and no audio exists to silence, whereas the Aliyun player mutes
        // its sound output.
        this.mute = mute;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == STATE_STARTED) {
            updatePosition();
        }
        this.speed = speed;
        if (state == STATE_STARTED) {
            main.removeCallbacks(tick);
            main.postDelayed(tick, nextTickDelay());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is kept, but nothing is ever drawn to it, unlike the Aliyun player, which
        // renders video frames onto it.
        this.surface = surface;
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        if (mode != null) {
            // The mode is kept but has no effect because no frame is drawn; the Aliyun player uses
            // it to fit the video into the view.
            scaleMode = mode;
        }
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        // The flag is only stored because nothing is decoded, whereas the Aliyun player chooses
        // hardware or software decoding by it.
        hardwareDecoder = enable;
    }

    @Override
    public void setCacheConfig(CacheConfig config) {
        // The config is kept but unused and no media is cached, unlike the Aliyun player, which
        // caches played media as this config describes.
        cacheConfig = config;
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        if (config != null) {
            // Values in the config change nothing in this stub, while the Aliyun player applies
            // them to its playback.
            this.config = config;
        }
    }

    // ------------------------------------------------------------------ listeners

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    // ------------------------------------------------------------------ helpers

    /** State change requested by an API call: the listener hears of it asynchronously. */
    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        main.post(() -> {
            if (!released && stateChangedListener != null) {
                stateChangedListener.onStateChanged(newState);
            }
        });
    }

    /** State change made inside a main-looper event of the player: the listener hears of it now. */
    private void setStateNow(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(newState);
        }
    }

    private void info(InfoCode code, long value) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(code, value));
        }
    }

    /** Reports an error asynchronously (on the main looper) and moves to the error state. */
    private void fail(ErrorCode code, String msg) {
        main.removeCallbacks(tick);
        setState(STATE_ERROR);
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && errorListener != null) {
                errorListener.onError(new ErrorInfo(code, msg));
            }
        });
    }

    private void updatePosition() {
        long t = now();
        if (state == STATE_STARTED) {
            positionMs = Math.min(durationMs, positionMs + (long) ((t - anchorUptimeMs) * speed));
        }
        anchorUptimeMs = t;
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** @return duration in ms, -1 for an unreadable local file, -2 for an empty/unusable url. */
    private long resolveUrlDuration(String url) {
        if (isEmpty(url)) {
            return -2;
        }
        String path = null;
        if (url.startsWith("/")) {
            path = url;
        } else if (url.startsWith("file:")) {
            try {
                path = new URI(url).getPath();
            } catch (Exception e) {
                return -2;
            }
        }
        if (path == null) {
            return DEFAULT_DURATION_MS; // remote or content url: not fetched
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return -1;
        }
        long fromClip = readStandInClipDuration(file);
        if (fromClip >= 0) {
            return fromClip;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null && Long.parseLong(d) > 0) {
                return Long.parseLong(d);
            }
        } catch (Throwable ignored) {
            // not decodable here: fall back to the default
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                    // ignore
                }
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /** Sum of duration_ms= lines of a stand-in recorder clip file, or -1 if it is not one. */
    private static long readStandInClipDuration(File file) {
        if (file.length() > 4L * 1024 * 1024) {
            return -1;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String first = reader.readLine();
            if (first == null || !first.startsWith(CLIP_MAGIC)) {
                return -1;
            }
            long total = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(CLIP_DURATION_KEY)) {
                    try {
                        total += Long.parseLong(line.substring(CLIP_DURATION_KEY.length()).trim());
                    } catch (NumberFormatException ignored) {
                        // skip malformed line
                    }
                }
            }
            return total;
        } catch (Exception e) {
            return -1;
        }
    }
}
