// Stand-in for Luban (top.zibin:Luban, not served): small working replacement.
//
// Luban.with(context).load(paths).filter(p).ignoreBy(kb).setFocusAlpha(b).setTargetDir(dir)
//      .setCompressListener(l).launch();
// launch() takes the files loaded since the previous launch (the builder can be reused) and, on one
// background thread, compresses each in turn with the Bitmap APIs: decode with a power-of-two inSampleSize
// so the longer side is at most 1920 px (then scaled down to it), turned upright from the JPEG EXIF
// orientation, written as JPEG quality 75 into the target dir (default: <cacheDir>/luban_disk_cache) under
// a new unique name. With setFocusAlpha(true) an image with transparency is written as PNG instead.
// A file is handed back unchanged (onSuccess with the original file) when the filter rejects it, when it is
// not larger than ignoreBy KB (default 100), or when it cannot be decoded as an image.
// Per file the listener gets onStart(), then onSuccess(File) or onError(Throwable), on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builder keeps the paths and settings. launch() copies them into locals so later builder calls
 * cannot change queued work, then queues one task per path on a single shared daemon thread. Files
 * from every builder are therefore compressed one after another, never in parallel.
 */
public class Luban {
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1920;
    /**
     * The library engine writes with quality 60; this stub uses 75. PNG output ignores the value.
     */
    private static final int JPEG_QUALITY = 75;
    private static final AtomicInteger NAME_SEQ = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Luban-compress");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;
        private int ignoreByKb = 100;
        private boolean focusAlpha;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            if (list != null) {
                paths.addAll(list);
            }
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** Files not larger than this many KB are handed back unchanged. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        /** true: images with transparency are written as PNG (keeping it) instead of JPEG. */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses the files loaded since the last launch, in the background. */
        public void launch() {
            final List<String> batch = new ArrayList<>(paths);
            paths.clear();
            final OnCompressListener l = listener;
            final CompressionPredicate p = predicate;
            final File dir = resolveTargetDir();
            final long ignoreBytes = ignoreByKb * 1024L;
            final boolean alpha = focusAlpha;
            final Handler main = new Handler(Looper.getMainLooper());
            for (final String path : batch) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        post(main, new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onStart();
                                }
                            }
                        });
                        try {
                            final File result = compressOne(path, p, dir, ignoreBytes, alpha);
                            post(main, new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null) {
                                        l.onSuccess(result);
                                    }
                                }
                            });
                        } catch (final Throwable e) {
                            post(main, new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null) {
                                        l.onError(e);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        private File resolveTargetDir() {
            if (!TextUtils.isEmpty(targetDir)) {
                return new File(targetDir);
            }
            return new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        }
    }

    private static void post(Handler main, Runnable runnable) {
        main.post(runnable);
    }

    static File compressOne(String path, CompressionPredicate predicate, File dir, long ignoreBytes, boolean focusAlpha)
            throws IOException {
        if (path == null) {
            throw new IOException("null path");
        }
        File source = new File(path);
        if (predicate != null && !predicate.apply(path)) {
            return source;
        }
        if (!source.isFile()) {
            throw new IOException("not a file: " + path);
        }
        if (source.length() <= ignoreBytes) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return source;
        }
        // The library picks inSampleSize from the aspect ratio and the long side and does not
        // scale afterwards. Here the sample is the largest power of two that keeps the long side
        // at 1920 or more. For example, 8000 px gives 2 (4000), then 4 (2000), and stops before 8
        // (1000). scaleAndRotate then shrinks the 2000 px result to 1920.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return source;
        }
        bitmap = scaleAndRotate(bitmap, exifRotation(path));
        boolean png = focusAlpha && bitmap.hasAlpha();
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, "luban_" + System.currentTimeMillis() + "_" + NAME_SEQ.incrementAndGet()
                + (png ? ".png" : ".jpg"));
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Bitmap.compress failed for " + path);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int degrees) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longer > MAX_SIDE ? MAX_SIDE / (float) longer : 1f;
        if (scale == 1f && degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
