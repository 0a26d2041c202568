// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// The personal pages: third-party bindings, notification settings, file upload (multipart), resume files.
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class PersonalHandlers {

    private PersonalHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // -> List<BindInfo{oAuthPlatform, name}>
        server.route("/qj/v1/user/oauth/accounts", call -> {
            BackendState.User user = call.user();
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<String, String> e : state.bindings(user.id).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("oAuthPlatform", e.getKey());
                o.addProperty("name", e.getValue());
                list.add(o);
            }
            return list;
        });

        // UnBindAccountRequest{providerType, verifyCode, verifyExtra, mobile} -> Boolean
        server.route("/qj/v1/oauth/unbind", call -> {
            BackendState.User user = call.user();
            String platform = Api.required(call, "providerType");
            String code = call.param("verifyCode");
            if (code == null || code.trim().isEmpty()) throw new Api.Failure(Api.BAD_SMS_CODE, "请输入验证码");
            state.consumeSmsCode(user.mobile, code.trim(), call.param("verifyExtra"));
            return state.unbind(user.id, platform);
        });

        // -> SettingSwitchData{notificationSwitch, recommendSwitch}
        server.route("/sirius/v1/setting/getSettings", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("notificationSwitch", user.notificationSwitch);
                data.addProperty("recommendSwitch", user.recommendSwitch);
            }
            return data;
        });
        // SettingSwitchRequest{on}
        server.route("/sirius/v1/setting/notificationSwitch", call -> {
            BackendState.User user = call.user();
            boolean on = Boolean.parseBoolean(Api.required(call, "on"));
            synchronized (state) {
                user.notificationSwitch = on;
            }
            return null;
        });
        server.route("/sirius/v1/setting/recommendSwitch", call -> {
            BackendState.User user = call.user();
            boolean on = Boolean.parseBoolean(Api.required(call, "on"));
            synchronized (state) {
                user.recommendSwitch = on;
            }
            return null;
        });

        // multipart/form-data: part "file" plus fields scene, filename -> FileUploadData{url, mediaId, format, extra}
        server.route("/api/obj/v1/upload", call -> {
            BackendState.User user = call.user();
            Multipart form = Multipart.parse(call.header("Content-Type"), call.body());
            byte[] bytes = form.file("file");
            if (bytes == null) throw new Api.Failure(Api.BAD_REQUEST, "缺少文件");
            String name = form.field("filename");
            if (name == null) name = form.fileName("file");
            BackendState.StoredFile f = state.storeFile(user.id, form.field("scene"), name, bytes);
            JsonObject data = new JsonObject();
            data.addProperty("mediaId", f.mediaId);
            data.addProperty("url", "http://" + call.header("Host") + "/__stub/file?mediaId=" + f.mediaId);
            data.addProperty("format", f.format());
            data.addProperty("extra", f.scene);
            return data;
        });

        // -> ResumeListData{cvs, attachments}
        server.route("/zm/v1/user/list-cv-attachment", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            data.add("cvs", state.resumeFiles(user.id, "CV"));
            data.add("attachments", state.resumeFiles(user.id, "USER_PRIVATE"));
            return data;
        });
        server.route("/zm/v1/cv/add", call -> addResume(state, call, "CV"));
        server.route("/zm/v1/attachment/add", call -> addResume(state, call, "USER_PRIVATE"));
        // DeleteResumeRequest{id} -> the lists left, as ResumeListResponse (what FileTransUtil.deleteResume reads)
        server.route("/zm/v1/cv/delete", call -> deleteResume(state, call, "CV"));
        server.route("/zm/v1/attachment/delete", call -> deleteResume(state, call, "USER_PRIVATE"));

        // GET /__stub/file?mediaId= -> the stored file's bytes (as text) and name
        server.route("/__stub/file", call -> {
            BackendState.StoredFile f = state.file(Long.parseLong(Api.required(call, "mediaId")));
            if (f == null) throw new Api.Failure(Api.BAD_REQUEST, "no such file");
            JsonObject data = new JsonObject();
            data.addProperty("name", f.name);
            data.addProperty("content", new String(f.bytes, StandardCharsets.UTF_8));
            return data;
        });
    }

    private static Object deleteResume(BackendState state, Api.Call call, String kind) throws Api.Failure {
        BackendState.User user = call.user();
        state.deleteResume(user.id, kind, Long.parseLong(Api.required(call, "id")));
        JsonObject data = new JsonObject();
        data.add("cvs", state.resumeFiles(user.id, "CV"));
        data.add("attachments", state.resumeFiles(user.id, "USER_PRIVATE"));
        return data;
    }

    /** AddAttachmentRequest{name, mediaId, extra, format}: the mediaId must be the caller's upload. */
    private static Object addResume(BackendState state, Api.Call call, String kind) throws Api.Failure {
        BackendState.User user = call.user();
        long mediaId;
        try {
            mediaId = Long.parseLong(Api.required(call, "mediaId"));
        } catch (NumberFormatException e) {
            throw new Api.Failure(Api.BAD_REQUEST, "mediaId 无效");
        }
        return state.addResume(user.id, kind, mediaId, call.param("name"));
    }
}
