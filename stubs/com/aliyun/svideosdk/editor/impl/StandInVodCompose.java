// Stand-in for the Aliyun short-video SDK composer (not served): plain replacement that does not
// decode or re-encode. It reads the importer's project JSON (see importer.impl.StandInImport) and
// writes the byte concatenation of the clip sources, in order, to the output path (for a single real
// video file this is an exact copy; clip time windows and video params are not applied). Work runs on
// a background thread; onComposeProgress(0..100) / onComposeCompleted / onComposeError are delivered
// on the main looper.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.aliyun.svideosdk.editor.AliyunIVodCompose;
import com.aliyun.svideosdk.standin.StandInMedia;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class StandInVodCompose implements AliyunIVodCompose {

    /** compose() before init() or after release(). */
    static final int ERROR_NOT_INITIALIZED = -2001;
    /** compose() while another compose runs. */
    static final int ERROR_BUSY = -2002;
    /** Project missing, unreadable or without clips; or no output path. */
    static final int ERROR_BAD_PROJECT = -2003;
    /** A clip source cannot be read, or the output cannot be written. */
    static final int ERROR_IO = -2004;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private boolean initialized;
    /** Bumped by cancel/release so a running job stops and stays silent. */
    private int generation;
    private boolean busy;

    @Override
    public int init(Context context) {
        synchronized (lock) {
            initialized = true;
        }
        return 0;
    }

    @Override
    public int compose(String configPath, String outputPath, AliyunIComposeCallBack callback) {
        final int gen;
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            if (busy) {
                return ERROR_BUSY;
            }
            busy = true;
            gen = ++generation;
        }
        Thread worker = new Thread(() -> run(gen, configPath, outputPath, callback), "StandInVodCompose");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    @Override
    public int cancelCompose() {
        synchronized (lock) {
            generation++;
            busy = false;
        }
        return 0;
    }

    @Override
    public void release() {
        synchronized (lock) {
            generation++;
            busy = false;
            initialized = false;
        }
    }

    private boolean current(int gen) {
        synchronized (lock) {
            return gen == generation;
        }
    }

    private void finish(int gen) {
        synchronized (lock) {
            if (gen == generation) {
                busy = false;
            }
        }
    }

    private void deliver(int gen, Runnable r) {
        main.post(() -> {
            if (current(gen)) {
                r.run();
            }
        });
    }

    private void run(int gen, String configPath, String outputPath, AliyunIComposeCallBack callback) {
        List<String> sources;
        try {
            sources = readSources(configPath);
        } catch (Exception e) {
            sources = null;
        }
        if (sources == null || sources.isEmpty() || outputPath == null || outputPath.isEmpty()) {
            fail(gen, callback, ERROR_BAD_PROJECT);
            return;
        }
        final int[] last = {-1};
        boolean done;
        try {
            done = StandInMedia.concat(sources, new File(outputPath), percent -> {
                if (!current(gen)) {
                    return false;
                }
                if (percent != last[0] && callback != null) {
                    last[0] = percent;
                    deliver(gen, () -> callback.onComposeProgress(percent));
                }
                return true;
            });
        } catch (IOException e) {
            fail(gen, callback, ERROR_IO);
            return;
        }
        if (!done) {
            return; // cancelled: silent
        }
        if (callback != null) {
            main.post(() -> {
                if (current(gen)) {
                    finish(gen);
                    callback.onComposeCompleted();
                }
            });
        } else {
            finish(gen);
        }
    }

    private void fail(int gen, AliyunIComposeCallBack callback, int code) {
        main.post(() -> {
            if (current(gen)) {
                finish(gen);
                if (callback != null) {
                    callback.onComposeError(code);
                }
            }
        });
    }

    /** Clip sources listed by the project file at configPath (or by configPath itself if it is JSON). */
    private static List<String> readSources(String configPath) throws Exception {
        if (configPath == null) {
            return null;
        }
        String json;
        if (configPath.trim().startsWith("{")) {
            json = configPath;
        } else {
            try (InputStream in = new FileInputStream(configPath)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                json = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        JSONArray clips = new JSONObject(json).optJSONArray("clips");
        List<String> out = new ArrayList<>();
        if (clips != null) {
            for (int i = 0; i < clips.length(); i++) {
                String source = clips.getJSONObject(i).optString("source", "");
                if (!source.isEmpty()) {
                    out.add(source);
                }
            }
        }
        return out;
    }
}
