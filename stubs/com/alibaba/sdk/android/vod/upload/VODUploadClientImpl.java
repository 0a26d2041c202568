// Stand-in for the Aliyun VOD upload SDK (not served): small working replacement that sends each
// queued file with one HTTP PUT (java.net.HttpURLConnection) to the address the app's backend issued
// in /api/video/v1/preUpload, and reports progress / success / failure / token expiry through
// VODUploadCallback.
//
// ---- Contract with the backend (stand-in) ---------------------------------------------------------
// uploadAddress (VideoPreUploadResponse.data.uploadAddress), decoded as follows:
//   * if it starts with "{", "http://" or "https://" it is taken as is; otherwise it is Base64
//     (standard or URL-safe alphabet) of UTF-8 text, which is then one of:
//   * a JSON object:
//       {"Endpoint":"http://10.0.2.2:8080",   required unless "Url" given; "http://" is assumed when
//                                              it has no scheme; it is what UploadFileInfo.getEndpoint()
//                                              returns
//        "Bucket":"videos",                   optional extra first path segment
//        "FileName":"sv/2024/abc.mp4",        optional object key; default: the local file's name
//        "Url":"http://host/full/target"}     optional: complete target URL, overrides the above
//     target URL = Endpoint + ["/" + Bucket] + "/" + FileName (each path segment URL-encoded);
//   * a plain http(s) URL: the target URL itself (endpoint = its scheme://host[:port]).
// Request: PUT <target URL>, body = the raw file bytes (fixed Content-Length), headers
//     Content-Type: video/mp4 for *.mp4, else application/octet-stream
//     X-Vod-Upload-Auth: <uploadAuth exactly as the backend gave it>   (opaque to this client; the
//                        real service's form is Base64 of JSON with AccessKeyId/AccessKeySecret/
//                        SecurityToken/Expiration, the stand-in server may use anything)
//     X-Vod-Title, X-Vod-File-Name: VodInfo title / fileName, URL-encoded UTF-8 (when set)
// Response: any 2xx = success (body ignored); 401 or 403 = upload auth expired -> onUploadTokenExpired,
//     then the whole file is PUT again after resumeWithAuth(newAuth) with the new X-Vod-Upload-Auth;
//     any other status = onUploadFailed(info, "HttpError", "HTTP <status>: <start of body>").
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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
    static final String HEADER_TITLE = "X-Vod-Title";
    static final String HEADER_FILE_NAME = "X-Vod-File-Name";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final int CHUNK = 64 * 1024;

    private enum Status { READY, UPLOADING, WAITING_AUTH, DONE }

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
            entries.add(new Entry(new UploadFileInfo(filePath, vodInfo)));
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
            Target t = decodeAddress(uploadAddress, new File(String.valueOf(uploadFileInfo.getFilePath())).getName());
            e.target = t.url;
            e.info.setEndpoint(t.endpoint);
        } catch (IllegalArgumentException ex) {
            e.addressError = ex.getMessage();
        }
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        Entry waiting = null;
        synchronized (entries) {
            for (Entry e : entries) {
                if (e.status == Status.WAITING_AUTH && !e.canceled) {
                    waiting = e;
                    break;
                }
            }
            if (waiting == null) {
                return;
            }
            waiting.status = Status.UPLOADING;
        }
        waiting.auth = uploadAuth;
        final Entry e = waiting;
        worker.execute(() -> transfer(e));
    }

    @Override
    public void cancelFile(int index) {
        Entry e;
        boolean stalled;
        synchronized (entries) {
            if (index < 0 || index >= entries.size()) {
                return;
            }
            e = entries.get(index);
            if (e.status == Status.DONE || e.canceled) {
                return;
            }
            e.canceled = true;
            stalled = e.status == Status.WAITING_AUTH;
        }
        HttpURLConnection c = e.connection;
        if (c != null) {
            c.disconnect();
        }
        if (stalled) {
            main.post(() -> advance(e));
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
            VodInfo vodInfo = e.info.getVodInfo();
            if (vodInfo != null && vodInfo.getTitle() != null) {
                conn.setRequestProperty(HEADER_TITLE, urlEncode(vodInfo.getTitle()));
            }
            if (vodInfo != null && vodInfo.getFileName() != null) {
                conn.setRequestProperty(HEADER_FILE_NAME, urlEncode(vodInfo.getFileName()));
            }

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
            } else if (status == 401 || status == 403) {
                synchronized (entries) {
                    e.status = Status.WAITING_AUTH;
                }
                main.post(() -> {
                    VODUploadCallback cb = callback;
                    if (!e.canceled && cb != null) {
                        cb.onUploadTokenExpired();
                    }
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

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            return s;
        }
    }

    /** Decodes uploadAddress as documented at the top of this file. */
    static Target decodeAddress(String uploadAddress, String localFileName) {
        if (uploadAddress == null || uploadAddress.trim().isEmpty()) {
            throw new IllegalArgumentException("empty upload address");
        }
        String raw = uploadAddress.trim();
        String text;
        if (raw.startsWith("{") || isHttpUrl(raw)) {
            text = raw;
        } else {
            text = base64ToText(raw).trim();
        }
        try {
            if (text.startsWith("{")) {
                JSONObject o = new JSONObject(text);
                String full = o.optString("Url", "");
                if (!full.isEmpty()) {
                    URL url = new URL(full);
                    return new Target(url, origin(url));
                }
                String endpoint = o.optString("Endpoint", "").trim();
                if (endpoint.isEmpty()) {
                    throw new IllegalArgumentException("upload address has no Endpoint");
                }
                if (!endpoint.contains("://")) {
                    endpoint = "http://" + endpoint;
                }
                while (endpoint.endsWith("/")) {
                    endpoint = endpoint.substring(0, endpoint.length() - 1);
                }
                StringBuilder path = new StringBuilder(endpoint);
                String bucket = o.optString("Bucket", "");
                if (!bucket.isEmpty()) {
                    path.append('/').append(encodePath(bucket));
                }
                String fileName = o.optString("FileName", "");
                if (fileName.isEmpty()) {
                    fileName = localFileName;
                }
                path.append('/').append(encodePath(fileName));
                return new Target(new URL(path.toString()), endpoint);
            }
            if (isHttpUrl(text)) {
                URL url = new URL(text);
                return new Target(url, origin(url));
            }
        } catch (JSONException | MalformedURLException ex) {
            throw new IllegalArgumentException("bad upload address: " + ex.getMessage());
        }
        throw new IllegalArgumentException("upload address is neither JSON nor an http(s) URL");
    }

    private static boolean isHttpUrl(String s) {
        String l = s.toLowerCase();
        return l.startsWith("http://") || l.startsWith("https://");
    }

    private static String base64ToText(String b64) {
        String compact = b64.replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.decode(compact, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            try {
                bytes = Base64.decode(compact, Base64.URL_SAFE);
            } catch (IllegalArgumentException ex2) {
                throw new IllegalArgumentException("upload address is not Base64");
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String encodePath(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        StringBuilder sb = new StringBuilder();
        for (String segment : p.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(urlEncode(segment));
        }
        return sb.toString();
    }

    private static String origin(URL url) {
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() >= 0 ? ":" + url.getPort() : "");
    }
}
