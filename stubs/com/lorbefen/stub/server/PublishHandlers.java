// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Publishing a highlight post: job identities, partners, link parsing, file upload (preUpload, an OSS-style object
// store taking multipart uploads, postUpload) and the post itself. Seed sections: "jobIdentities" (each with the
// owner's "mobile"), "partners", "links" (what parseLink finds for a URL).
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

        // -> JobIdentityResponse.data{hasCv, name, list}: the seed's job identities of the caller
        server.route("/sirius/v1/jobIdentity/getMyListForSide", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            data.addProperty("hasCv", true);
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
                if (url.equals(Api.string(l.getAsJsonObject(), "linkUrl"))) return l;
            }
            throw new Api.Failure(Api.BAD_REQUEST, "链接解析失败");
        });

        // PreUploadRequest{scene, filename, md5} -> FilePreUploadData: where and how to put the file
        server.route("/api/obj/v3/preUpload", call -> {
            BackendState.User user = call.user();
            Api.required(call, "scene");
            BackendState.Media m = state.addMedia(user.id, Api.required(call, "filename"));
            JsonObject data = new JsonObject();
            data.addProperty("mediaId", m.id);
            data.addProperty("url", server.baseUrl() + "/" + BUCKET + "/" + m.objectName);
            data.addProperty("bucketName", BUCKET);
            data.addProperty("endpoint", server.baseUrl());
            data.addProperty("objectName", m.objectName);
            data.addProperty("need", true);
            data.addProperty("accessKeyId", "sts-" + user.id);
            data.addProperty("accessKeySecret", state.randomToken(8));
            data.addProperty("securityToken", state.randomToken(8));
            return data;
        });

        // FilePostUploadRequest{mediaId}: the file must be in the store by now
        server.route("/api/obj/v2/postUpload", call -> {
            BackendState.User user = call.user();
            BackendState.Media m = ownMedia(state, user, Api.required(call, "mediaId"));
            if (m.bytes == null) throw new Api.Failure(Api.BAD_REQUEST, "文件未上传");
            return null;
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

        server.rawRoute("/" + BUCKET + "/", new ObjectStore(state));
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
     * The object store (OSS, path-style): GET an object; multipart upload as the OSS SDK's resumable upload does it
     * (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId); a plain PUT of a whole object.
     * A completed object is kept as the bytes of its preUpload'ed media.
     */
    static final class ObjectStore implements BackendServer.RawHandler {
        private final BackendState state;
        private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

        ObjectStore(BackendState state) {
            this.state = state;
        }

        @Override
        public void handle(HttpExchange ex, byte[] body) throws IOException {
            String key = ex.getRequestURI().getPath().substring(BUCKET.length() + 2);
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            Map<String, String> q = new TreeMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            BackendState.Media media = state.mediaByObject(key);
            String method = ex.getRequestMethod();
            if (media == null) {
                send(ex, 404, "<Error><Code>NoSuchKey</Code><Message>no such key</Message></Error>");
            } else if (method.equals("GET") && q.isEmpty()) {
                if (media.bytes == null) {
                    send(ex, 404, "<Error><Code>NoSuchKey</Code><Message>not uploaded</Message></Error>");
                } else {
                    ex.sendResponseHeaders(200, media.bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(media.bytes);
                    }
                }
            } else if (method.equals("POST") && q.containsKey("uploads")) {
                String uploadId = state.randomToken(8);
                uploads.put(uploadId, new TreeMap<>());
                send(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("PUT") && q.containsKey("uploadId") && uploads.containsKey(q.get("uploadId"))) {
                uploads.get(q.get("uploadId")).put(Integer.parseInt(q.get("partNumber")), body);
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(ex, 200, "");
            } else if (method.equals("GET") && q.containsKey("uploadId") && uploads.containsKey(q.get("uploadId"))) {
                StringBuilder xml = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + q.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> p : uploads.get(q.get("uploadId")).entrySet()) {
                    xml.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>\"")
                            .append(Integer.toHexString(java.util.Arrays.hashCode(p.getValue())))
                            .append("\"</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
                }
                send(ex, 200, xml.append("</ListPartsResult>").toString());
            } else if (method.equals("POST") && q.containsKey("uploadId") && uploads.containsKey(q.get("uploadId"))) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] part : uploads.remove(q.get("uploadId")).values()) all.write(part);
                store(media, all.toByteArray());
                send(ex, 200, "<CompleteMultipartUploadResult><Location>/" + BUCKET + "/" + key + "</Location><Bucket>"
                        + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>\"done\"</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("PUT") && q.isEmpty()) {
                store(media, body);
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(ex, 200, "");
            } else {
                send(ex, 400, "<Error><Code>InvalidRequest</Code><Message>" + method + " " + query + "</Message></Error>");
            }
        }

        private void store(BackendState.Media media, byte[] bytes) {
            synchronized (state) {
                media.bytes = bytes;
            }
        }

        private static void send(HttpExchange ex, int status, String xml) throws IOException {
            byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            if (bytes.length == 0) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
