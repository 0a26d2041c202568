// Stand-in for PdfViewPager (es.voghdev.pdfviewpager:library, not served): downloader part, working.
//
// download(url, destinationPath) fetches the URL for real (java.net.URLConnection: http, https, file) on a
// background thread into destinationPath (written to "<path>.part", renamed when complete). Listener
// callbacks come on the main looper: onProgressUpdate(bytesSoFar, totalBytes) while reading (only when the
// size is known, at most once per percent), then onSuccess(url, destinationPath) or onFailure(exception)
// (an HTTP status >= 400 is a failure).
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * In the library, DownloadFile is an interface with a separate URLConnection-based implementation.
 * Here it is a concrete class built from the listener alone, and each download() call starts its
 * own daemon thread with nothing shared between calls except the main-looper handler.
 */
public class DownloadFile {
    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT_MS = 30000;

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String destinationPath) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, destinationPath);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(url, destinationPath);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    });
                }
            }
        }, "PdfDownload");
        worker.setDaemon(true);
        worker.start();
    }

    private void fetch(String url, String destinationPath) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            http.setInstanceFollowRedirects(true);
            int status = http.getResponseCode();
            if (status >= 400) {
                http.disconnect();
                throw new IOException("HTTP " + status + " for " + url);
            }
        }
        final int total = connection.getContentLength();
        File destination = new File(destinationPath);
        File parent = destination.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot create " + parent);
        }
        File partial = new File(destinationPath + ".part");
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                int done = 0;
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100L / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final int progress = done;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onProgressUpdate(progress, total);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        if (destination.exists() && !destination.delete()) {
            throw new IOException("cannot replace " + destination);
        }
        if (!partial.renameTo(destination)) {
            throw new IOException("cannot move download to " + destination);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
