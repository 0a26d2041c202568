// Stand-in for the Aliyun VOD upload SDK (not served): small working replacement that sends each
// queued file with one HTTP PUT (java.net.HttpURLConnection) to the address the app's backend issued
// in /api/video/v1/preUpload, and reports progress / success / failure through VODUploadCallback.
//
// ---- Contract with the backend (stand-in) ---------------------------------------------------------
// uploadAddress (VideoPreUploadResponse.data.uploadAddress): Base64 of the UTF-8 JSON object
//     {"Url":"http://host/full/target"}; UploadFileInfo.getEndpoint() returns its scheme://host[:port].
// Request: PUT <target URL>, body = the raw file bytes (fixed Content-Length), headers
//     Content-Type: video/mp4 for *.mp4, else application/octet-stream
//     X-Vod-Upload-Auth: <uploadAuth exactly as the backend gave it>   (opaque to this client; the
//                        real service's form is Base64 of JSON with AccessKeyId/AccessKeySecret/
//                        SecurityToken/Expiration, the stand-in server may use anything)
// Response: any 2xx = success (body ignored); any other status = onUploadFailed(info, "HttpError",
//     "HTTP <status>: <start of body>").
// Other failure codes: "FileNotExist", "MissingUploadAuthOrAddress", "InvalidUploadAddress",
//     "NetworkError" (I/O error or timeout: connect 15 s, read 60 s).
// ----------------------------------------------------------------------------------------------------
// Files are uploaded one at a time in the order added, on a background thread; every callback is
// delivered on the main looper. onUploadStarted is called first for each file and must supply the
// auth/address via setUploadAuthAndAddress before it returns.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VODUploadClientImpl implements VODUploadClient {

    static final String CODE_FILE_NOT_EXIST = "FileNotExist";
    static final String CODE_MISSING_AUTH = "MissingUploadAuthOrAddress";
    static final String CODE_INVALID_ADDRESS = "InvalidUploadAddress";
    static final String CODE_HTTP_ERROR = "HttpError";
    static final String CODE_NETWORK_ERROR = "NetworkError";

    static final String HEADER_AUTH = "X-Vod-Upload-Auth";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final int CHUNK = 64 * 1024;

    private enum Status { READY, UPLOADING, DONE }

    private static final class Entry {
        final UploadFileInfo info;
        Status status = Status.READY;
        volatile boolean canceled;
        volatile String auth;
        volatile URL target;
        volatile String addressError;
        volatile HttpURLConnection connection;

        Entry(UploadFileInfo info) {
            this.info = info;
        }
    }

    private static final class Target {
        final URL url;
        final String endpoint;

        Target(URL url, String endpoint) {
            this.url = url;
            this.endpoint = endpoint;
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "VODUploadClientImpl");
        t.setDaemon(true);
        return t;
    });
    private final List<Entry> entries = new ArrayList<>();
    private volatile VODUploadCallback callback;
    /** Only touched on the main looper. */
    private Entry current;
    private boolean running;

    public VODUploadClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        synchronized (entries) {
            // vodInfo is dropped in this stub, whereas the Aliyun SDK applies its title,
            // description and similar fields to the uploaded video.
            entries.add(new Entry(new UploadFileInfo(filePath)));
        }
    }

    @Override
    public void start() {
        synchronized (entries) {
            if (running) {
                return;
            }
            running = true;
        }
        main.post(this::processNext);
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress) {
        Entry e = find(uploadFileInfo);
        if (e == null) {
            return;
        }
        e.auth = uploadAuth;
        e.target = null;
        e.addressError = null;
        try {
            // Only a Url key is read here, whereas an address issued by the Aliyun service holds
            // Endpoint, Bucket and FileName for an OSS upload. Such an address throws in
            // decodeAddress, is stored as addressError and then fails the file with
            // InvalidUploadAddress in processNext.
            Target t = decodeAddress(uploadAddress);
            e.target = t.url;
            e.info.setEndpoint(t.endpoint);
        } catch (IllegalArgumentException ex) {
            e.addressError = ex.getMessage();
        }
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        // the stand-in never reports an expired auth (onUploadTokenExpired), so nothing waits for one
    }

    @Override
    public void cancelFile(int index) {
        Entry e;
        synchronized (entries) {
            if (index < 0 || index >= entries.size()) {
                return;
            }
            e = entries.get(index);
            if (e.status == Status.DONE || e.canceled) {
                return;
            }
            e.canceled = true;
        }
        HttpURLConnection c = e.connection;
        if (c != null) {
            c.disconnect();
        }
    }

    // ------------------------------------------------------------------ queue (main looper)

    private void processNext() {
        if (current != null) {
            return;
        }
        Entry next = null;
        synchronized (entries) {
            for (Entry e : entries) {
                if (e.status == Status.READY && !e.canceled) {
                    next = e;
                    break;
                }
            }
            if (next == null) {
                running = false;
                return;
            }
            next.status = Status.UPLOADING;
        }
        current = next;
        VODUploadCallback cb = callback;
        if (cb != null) {
            cb.onUploadStarted(next.info);
        }
        if (next.canceled) {
            advance(next);
            return;
        }
        if (next.auth == null || next.auth.isEmpty() || (next.target == null && next.addressError == null)) {
            finishFailed(next, CODE_MISSING_AUTH, "no upload auth/address set in onUploadStarted");
            return;
        }
        if (next.target == null) {
            finishFailed(next, CODE_INVALID_ADDRESS, next.addressError);
            return;
        }
        final Entry e = next;
        worker.execute(() -> transfer(e));
    }

    /** Terminal step for e (main looper): move on to the next file. */
    private void advance(Entry e) {
        synchronized (entries) {
            if (e.status != Status.DONE) {
                e.status = Status.DONE;
            }
        }
        if (current == e) {
            current = null;
            processNext();
        }
    }

    private void finishFailed(Entry e, String code, String message) {
        VODUploadCallback cb = callback;
        if (!e.canceled && cb != null) {
            cb.onUploadFailed(e.info, code, message);
        }
        advance(e);
    }

    // ------------------------------------------------------------------ transfer (worker thread)

    private void transfer(Entry e) {
        if (e.canceled) {
            main.post(() -> advance(e));
            return;
        }
        File file = new File(String.valueOf(e.info.getFilePath()));
        if (!file.isFile() || !file.canRead()) {
            main.post(() -> finishFailed(e, CODE_FILE_NOT_EXIST, "cannot read " + e.info.getFilePath()));
            return;
        }
        final long total = file.length();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) e.target.openConnection();
            e.connection = conn;
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type",
                    file.getName().toLowerCase().endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            conn.setRequestProperty(HEADER_AUTH, e.auth);

            long sent = 0;
            int lastPercent = -1;
            byte[] buf = new byte[CHUNK];
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (e.canceled) {
                        throw new IOException("canceled");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(e, sent, total);
                    }
                }
            }
            if (total == 0) {
                postProgress(e, 0, 0);
            }
            int status = conn.getResponseCode();
            if (e.canceled) {
                main.post(() -> advance(e));
            } else if (status >= 200 && status < 300) {
                main.post(() -> {
                    VODUploadCallback cb = callback;
                    if (!e.canceled && cb != null) {
                        cb.onUploadSucceed(e.info);
                    }
                    advance(e);
                });
            } else {
                String body = readErrorBody(conn);
                main.post(() -> finishFailed(e, CODE_HTTP_ERROR, "HTTP " + status + ": " + body));
            }
        } catch (IOException | RuntimeException ex) {
            if (e.canceled) {
                main.post(() -> advance(e));
            } else {
                String msg = ex.toString();
                main.post(() -> finishFailed(e, CODE_NETWORK_ERROR, msg));
            }
        } finally {
            e.connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(Entry e, long sent, long total) {
        main.post(() -> {
            VODUploadCallback cb = callback;
            if (!e.canceled && cb != null) {
                cb.onUploadProgress(e.info, sent, total);
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    private Entry find(UploadFileInfo info) {
        if (info == null) {
            return null;
        }
        synchronized (entries) {
            for (Entry e : entries) {
                if (e.info == info) {
                    return e;
                }
            }
            for (Entry e : entries) {
                if (e.status != Status.DONE && info.getFilePath() != null
                        && info.getFilePath().equals(e.info.getFilePath())) {
                    return e;
                }
            }
        }
        return null;
    }

    private static String readErrorBody(HttpURLConnection conn) {
        try (InputStream err = conn.getErrorStream()) {
            if (err == null) {
                return "";
            }
            byte[] buf = new byte[512];
            int n = err.read(buf);
            return n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return "";
        }
    }

    /** Decodes uploadAddress as documented at the top of this file. */
    static Target decodeAddress(String uploadAddress) {
        if (uploadAddress == null || uploadAddress.trim().isEmpty()) {
            throw new IllegalArgumentException("empty upload address");
        }
        try {
            String text = new String(Base64.decode(uploadAddress.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
            URL url = new URL(new JSONObject(text).getString("Url"));
            return new Target(url, origin(url));
        } catch (JSONException | MalformedURLException ex) {
            throw new IllegalArgumentException("bad upload address: " + ex.getMessage());
        }
    }

    private static String origin(URL url) {
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() >= 0 ? ":" + url.getPort() : "");
    }
}
