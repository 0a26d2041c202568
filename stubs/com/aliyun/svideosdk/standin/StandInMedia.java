// Stand-in for the Aliyun short-video SDK (not served): the "media" format written by the stand-in
// recorder and composer in place of real encoded video, plus file helpers they share.
//
// A clip file is UTF-8 text:
//   ALIYUN-STANDIN-CLIP v1
//   duration_ms=<ms>
//   width=<px>  height=<px>  fps=<n>  bitrate_kbps=<n>  codec=<VideoCodecs>  camera=<CameraType>
//   rotation=<deg>  beauty=<level>  recorded_at=<epoch ms>      (one key=value per line)
// A composed/finished file is the byte concatenation of its inputs, so it holds several such blocks;
// its duration is the sum of all duration_ms= lines. Readers recognise the format by the first line
// starting with "ALIYUN-STANDIN-CLIP".
package com.aliyun.svideosdk.standin;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class StandInMedia {

    public static final String MAGIC = "ALIYUN-STANDIN-CLIP";
    public static final String HEADER = MAGIC + " v1";
    public static final String DURATION_KEY = "duration_ms";

    /** Receives copy progress 0..100; return false to abort. */
    public interface Progress {
        boolean onProgress(int percent);
    }

    private StandInMedia() {
    }

    /** Directory for the stand-in SDK's working files: app cache dir, else the JVM temp dir. */
    public static File workDir(Context context, String name) {
        File base = null;
        if (context != null) {
            try {
                base = context.getCacheDir();
            } catch (RuntimeException ignored) {
                base = null;
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /** Writes one clip block: the header, duration_ms and then the given properties in order. */
    public static void writeClip(File file, long durationMs, Map<String, ?> properties) throws IOException {
        ensureParent(file);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write(HEADER);
            w.write('\n');
            w.write(DURATION_KEY + "=" + durationMs + "\n");
            if (properties != null) {
                for (Map.Entry<String, ?> e : properties.entrySet()) {
                    w.write(e.getKey() + "=" + e.getValue() + "\n");
                }
            }
        }
    }

    /**
     * Duration in ms of a file: sum of duration_ms lines for the stand-in format, else what
     * MediaMetadataRetriever reports, else -1.
     */
    public static long readDurationMs(String path) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return -1;
        }
        if (file.length() <= 4L * 1024 * 1024) {
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String first = r.readLine();
                if (first != null && first.startsWith(MAGIC)) {
                    long total = 0;
                    String line;
                    String prefix = DURATION_KEY + "=";
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        if (line.startsWith(prefix)) {
                            try {
                                total += Long.parseLong(line.substring(prefix.length()).trim());
                            } catch (NumberFormatException ignored) {
                                // skip malformed line
                            }
                        }
                    }
                    return total;
                }
            } catch (IOException ignored) {
                return -1;
            }
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? -1 : Long.parseLong(d);
        } catch (Throwable t) {
            return -1;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                    // ignore
                }
            }
        }
    }

    /**
     * Writes the byte concatenation of inputs to output (through a temp file renamed at the end).
     *
     * @return false if progress aborted the copy (output is then not created)
     */
    public static boolean concat(List<String> inputs, File output, Progress progress) throws IOException {
        long total = 0;
        for (String in : inputs) {
            File f = new File(in);
            if (!f.isFile() || !f.canRead()) {
                throw new IOException("cannot read " + in);
            }
            total += f.length();
        }
        ensureParent(output);
        File tmp = new File(output.getPath() + ".part");
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[64 * 1024];
        boolean aborted = false;
        try (OutputStream out = new FileOutputStream(tmp)) {
            outer:
            for (String in : inputs) {
                try (InputStream is = new FileInputStream(in)) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total == 0 ? 100 : (int) (done * 100 / total);
                        if (progress != null && percent != lastPercent) {
                            lastPercent = percent;
                            if (!progress.onProgress(Math.min(99, percent))) {
                                aborted = true;
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        if (aborted) {
            tmp.delete();
            return false;
        }
        if (output.exists() && !output.delete()) {
            tmp.delete();
            throw new IOException("cannot replace " + output);
        }
        if (!tmp.renameTo(output)) {
            tmp.delete();
            throw new IOException("cannot write " + output);
        }
        if (progress != null) {
            progress.onProgress(100);
        }
        return true;
    }

    private static void ensureParent(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
    }
}
