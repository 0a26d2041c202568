// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Publishing a highlight post: job identities, partners, link parsing, file upload (preUpload of a file or a video, an OSS-style object
// store taking multipart uploads, postUpload) and the post itself. Seed sections: "jobIdentities" (each with the
// owner's "mobile"), "partners", "links" (what parseLink finds for a URL; a "coverUrl" starting with "/" names this
// server, e.g. a file the test published with BackendState.publishFile).
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class PublishHandlers {

    /** Bucket of the object store; the store answers path-style under {@code /BUCKET/}. */
    static final String BUCKET = "oss-bucket";
    static final int MAX_PICTURES = 9;

    private PublishHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();
        ObjectStore store;
        try {
            store = new ObjectStore(state, server.isVerbose());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.onStop(store::close);

        // -> JobIdentityResponse.data{name, list}: the seed's job identities of the caller
        server.route("/sirius/v1/jobIdentity/getMyListForSide", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("name", user.username);
            data.add("list", jobIdentitiesOf(state, user));
            return data;
        });

        // -> SearchPartnerResponse.data: the seed's partners (recent = all of them, search = name contains keyWord)
        server.route("/sirius/v1/partner/recent", call -> {
            call.user();
            return seedArray(state, "partners");
        });
        server.route("/sirius/v1/partner/search", call -> {
            call.user();
            String word = Api.required(call, "keyWord");
            JsonArray found = new JsonArray();
            for (JsonElement p : seedArray(state, "partners")) {
                if (Api.string(p.getAsJsonObject(), "name").contains(word)) found.add(p);
            }
            return found;
        });

        // ParseLinkRequest{linkUrl} -> LinkResponse.data: the seed's page for that URL
        server.route("/sirius/v1/highlight/parseLink", call -> {
            call.user();
            String url = Api.required(call, "linkUrl");
            for (JsonElement l : seedArray(state, "links")) {
                JsonObject link = l.getAsJsonObject().deepCopy();
                String cover = Api.string(link, "coverUrl");
                if (cover != null && cover.startsWith("/")) link.addProperty("coverUrl", "http://" + call.header("Host") + cover);
                if (url.equals(Api.string(link, "linkUrl"))) return link;
            }
            throw new Api.Failure(Api.BAD_REQUEST, "链接解析失败");
        });

        // PreUploadRequest{scene, filename, md5} -> FilePreUploadData: where and how to put the file; a video
        // (PreUploadVideoRequest, + sourceType) goes to the same store and needs no postUpload
        Api.Handler preUpload = call -> {
            BackendState.User user = call.user();
            Api.required(call, "scene");
            BackendState.Media m = state.addMedia(user.id, Api.required(call, "filename"));
            JsonObject data = new JsonObject();
            data.addProperty("mediaId", m.id);
            data.addProperty("url", store.baseUrl() + "/" + BUCKET + "/" + m.objectName);
            data.addProperty("bucketName", BUCKET);
            data.addProperty("endpoint", store.baseUrl());
            data.addProperty("objectName", m.objectName);
            data.addProperty("need", true);
            data.addProperty("accessKeyId", "sts-" + user.id);
            data.addProperty("accessKeySecret", state.randomToken(8));
            data.addProperty("securityToken", state.randomToken(8));
            return data;
        };
        server.route("/api/obj/v3/preUpload", preUpload);
        server.route("/api/video/v3/preUpload", preUpload);

        // FilePostUploadRequest{mediaId}: the file must be in the store by now -> FilePostUploadData{mediaId, url}
        server.route("/api/obj/v2/postUpload", call -> {
            BackendState.User user = call.user();
            BackendState.Media m = ownMedia(state, user, Api.required(call, "mediaId"));
            if (m.bytes == null) throw new Api.Failure(Api.BAD_REQUEST, "文件未上传");
            JsonObject data = new JsonObject();
            data.addProperty("mediaId", m.id);
            data.addProperty("url", store.baseUrl() + "/" + BUCKET + "/" + m.objectName);
            return data;
        });

        // FlashPointRequest -> the post is kept in BackendState.posts() with the caller's id
        server.route("/sirius/v1/highlight/publish", call -> {
            BackendState.User user = call.user();
            JsonObject post = call.json().deepCopy();
            String text = Api.string(post, "text");
            JsonArray pictures = post.has("pictureMediaIds") && post.get("pictureMediaIds").isJsonArray()
                    ? post.getAsJsonArray("pictureMediaIds") : new JsonArray();
            if (pictures.size() > MAX_PICTURES) throw new Api.Failure(Api.BAD_REQUEST, "最多9张图片");
            for (JsonElement id : pictures) ownMedia(state, user, id.getAsString());
            if (post.has("linkCoverMediaId") && !post.get("linkCoverMediaId").isJsonNull()) {
                ownMedia(state, user, post.get("linkCoverMediaId").getAsString());
            }
            if (post.has("videoMediaId") && post.get("videoMediaId").getAsInt() != 0) {
                ownMedia(state, user, post.get("videoMediaId").getAsString());
            }
            if ((text == null || text.trim().isEmpty()) && pictures.size() == 0 && Api.string(post, "linkUrl") == null
                    && (!post.has("videoMediaId") || post.get("videoMediaId").getAsInt() == 0)) {
                throw new Api.Failure(Api.BAD_REQUEST, "内容不能为空");
            }
            if (post.has("jobIdentityMatch") && post.get("jobIdentityMatch").getAsBoolean()) {
                String identity = Api.string(post, "jobIdentityId");
                boolean own = false;
                for (JsonElement j : jobIdentitiesOf(state, user)) {
                    own |= Api.string(j.getAsJsonObject(), "id").equals(identity);
                }
                if (!own) throw new Api.Failure(Api.BAD_REQUEST, "职业身份不存在");
            }
            post.addProperty("userId", user.id);
            state.addPost(post);
            return null;
        });

    }

    private static BackendState.Media ownMedia(BackendState state, BackendState.User user, String id) throws Api.Failure {
        BackendState.Media m = state.media(Integer.parseInt(id));
        if (m == null || m.userId != user.id) throw new Api.Failure(Api.BAD_REQUEST, "媒体不存在: " + id);
        return m;
    }

    private static JsonArray seedArray(BackendState state, String key) {
        JsonElement e = state.seed(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static JsonArray jobIdentitiesOf(BackendState state, BackendState.User user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seedArray(state, "jobIdentities")) {
            if (user.mobile.equals(Api.string(e.getAsJsonObject(), "mobile"))) list.add(e);
        }
        return list;
    }

    /**
     * The object store (OSS, path-style, on its own port of 127.0.0.1): GET an object; multipart upload as the OSS
     * SDK's resumable upload does it (POST ?uploads, PUT ?partNumber&uploadId, GET ?uploadId, POST ?uploadId); a plain
     * PUT of a whole object. A completed object is kept as the bytes of its preUpload'ed media.
     * Its own small socket server rather than the JDK HttpServer: that one rewrites header names ("Content-type"), and
     * the OSS SDK reads its answers' headers from a case-sensitive map ("Content-Type").
     */
    static final class ObjectStore {
        private final BackendState state;
        private final boolean verbose;
        private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
        private final ServerSocket socket;

        ObjectStore(BackendState state, boolean verbose) throws IOException {
            this.state = state;
            this.verbose = verbose;
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(this::acceptLoop, "backend-stub-oss");
            accept.setDaemon(true);
            accept.start();
        }

        String baseUrl() {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private void acceptLoop() {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s), "backend-stub-oss");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
            return c == -1 && sb.length() == 0 ? null : sb.toString();
        }

        private void serve(Socket s) {
            try (Socket sock = s; InputStream in = new BufferedInputStream(sock.getInputStream());
                 OutputStream out = sock.getOutputStream()) {
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    String[] req = line.split(" ");
                    int length = 0;
                    String h;
                    // Only Content-Length is read from the headers. Real OSS checks each request's
                    // Authorization signature, which this store never does, so the key and secret
                    // handed out by preUpload are never checked. A chunked body, which real OSS
                    // accepts, is not read as a body here.
                    while ((h = readLine(in)) != null && !h.isEmpty()) {
                        int colon = h.indexOf(':');
                        if (h.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                            length = Integer.parseInt(h.substring(colon + 1).trim());
                        }
                    }
                    byte[] body = new byte[length];
                    for (int n = 0; n < length; ) {
                        int r = in.read(body, n, length - n);
                        if (r < 0) throw new IOException("short body");
                        n += r;
                    }
                    URI uri = URI.create(req[1]);
                    if (verbose) System.out.println("[backend-stub] oss " + req[0] + " " + req[1]);
                    Answer a = handle(req[0], uri.getPath(), uri.getRawQuery(), body);
                    StringBuilder head = new StringBuilder("HTTP/1.1 " + a.status + " " + (a.status == 200 ? "OK" : "Error") + "\r\n");
                    head.append("Content-Type: ").append(a.type).append("\r\n");
                    head.append("Content-Length: ").append(a.body.length).append("\r\n");
                    head.append("x-oss-request-id: ").append(Long.toHexString(System.nanoTime())).append("\r\n");
                    if (a.etag != null) head.append("ETag: \"").append(a.etag).append("\"\r\n");
                    head.append("\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    out.write(a.body);
                    out.flush();
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) System.err.println("[backend-stub] oss: " + e);
            }
        }

        private static final class Answer {
            final int status;
            final String type;
            final byte[] body;
            String etag;

            Answer(int status, String xml) {
                this(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            }

            Answer(int status, String type, byte[] body) {
                this.status = status;
                this.type = type;
                this.body = body;
            }
        }

        /**
         * Real OSS gives an object or part the hex MD5 of its bytes as ETag. Here it is the hex of
         * Arrays.hashCode, so it will not equal an MD5 a client computes over the same bytes.
         */
        private static String etag(byte[] bytes) {
            return Integer.toHexString(Arrays.hashCode(bytes));
        }

        private Answer handle(String method, String path, String query, byte[] body) throws IOException {
            if (!path.startsWith("/" + BUCKET + "/")) {
                return new Answer(404, "<Error><Code>NoSuchBucket</Code><Message>no such bucket</Message></Error>");
            }
            String key = path.substring(BUCKET.length() + 2);
            Map<String, String> q = new TreeMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            BackendState.Media media = state.mediaByObject(key);
            TreeMap<Integer, byte[]> parts = q.containsKey("uploadId") ? uploads.get(q.get("uploadId")) : null;
            // Real OSS accepts a PUT or multipart upload to any key in the bucket. Here the key
            // must be the objectName of a media made by preUpload, or the answer is 404 NoSuchKey.
            if (media == null || (q.containsKey("uploadId") && parts == null)) {
                return new Answer(404, "<Error><Code>NoSuchKey</Code><Message>no such key or upload</Message></Error>");
            } else if (method.equals("GET") && q.isEmpty()) {
                synchronized (state) {
                    if (media.bytes == null) return new Answer(404, "<Error><Code>NoSuchKey</Code></Error>");
                    return new Answer(200, "application/octet-stream", media.bytes);
                }
            } else if (method.equals("POST") && q.containsKey("uploads")) {
                String uploadId = state.randomToken(8);
                uploads.put(uploadId, new TreeMap<>());
                return new Answer(200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("PUT") && parts != null) {
                parts.put(Integer.parseInt(q.get("partNumber")), body);
                Answer a = new Answer(200, "");
                a.etag = etag(body);
                return a;
            } else if (method.equals("GET") && parts != null) {
                // Real OSS pages ListParts and marks IsTruncated past its part limit. Here every
                // part comes back in one answer, and IsTruncated is always false.
                StringBuilder xml = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + q.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> p : parts.entrySet()) {
                    xml.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>\"")
                            .append(etag(p.getValue())).append("\"</ETag><Size>").append(p.getValue().length)
                            .append("</Size></Part>");
                }
                return new Answer(200, xml.append("</ListPartsResult>").toString());
            } else if (method.equals("POST") && parts != null) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Real OSS builds the object from the part list in the CompleteMultipartUpload
                // request body and checks its ETags. Here that body is ignored, and all parts
                // uploaded under the uploadId are joined in partNumber order, because the TreeMap
                // keeps its keys sorted.
                for (byte[] part : uploads.remove(q.get("uploadId")).values()) all.write(part);
                store(media, all.toByteArray());
                return new Answer(200, "<CompleteMultipartUploadResult><Location>/" + BUCKET + "/" + key + "</Location><Bucket>"
                        + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>\"" + etag(all.toByteArray())
                        + "\"</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("PUT") && q.isEmpty()) {
                store(media, body);
                Answer a = new Answer(200, "");
                a.etag = etag(body);
                return a;
            }
            return new Answer(400, "<Error><Code>InvalidRequest</Code><Message>" + method + " " + query + "</Message></Error>");
        }

        private void store(BackendState.Media media, byte[] bytes) {
            synchronized (state) {
                media.bytes = bytes;
            }
        }
    }
}
