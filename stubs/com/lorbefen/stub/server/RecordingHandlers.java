// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Interview answers: question list (seed "interviewQuestions": {interviewId: InterviewQuestionData}; its media files from
// seed "mediaFiles", served by BackendServer), video pre-upload,
// the VOD PUT that carries the file, and the answer commit.
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.nio.charset.StandardCharsets;

final class RecordingHandlers {

    static final String UPLOAD_PATH = "/vod/upload";

    private RecordingHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // ?interviewId -> InterviewQuestionBean.data (the seed's interview)
        server.route("/zm/v1/interview/exam/list-and-detail", call -> {
            call.user();
            String id = Api.required(call, "interviewId");
            JsonElement interviews = state.seed("interviewQuestions");
            if (interviews == null || !interviews.getAsJsonObject().has(id)) {
                throw new Api.Failure(Api.BAD_REQUEST, "面试不存在");
            }
            // media addresses in the seed name this server as {host}
            String data = interviews.getAsJsonObject().get(id).toString();
            return JsonParser.parseString(data.replace("{host}", "http://" + call.header("Host")));
        });

        // VideoUploadRequest{filename, title, scene} -> {uploadAddress, uploadAuth, mediaId}
        server.route("/api/video/v1/preUpload", call -> {
            BackendState.User user = call.user();
            String filename = Api.required(call, "filename");
            BackendState.Upload upload = state.newUpload(user, filename, call.param("scene"));
            JsonObject address = new JsonObject();
            address.addProperty("Url", "http://" + call.header("Host") + UPLOAD_PATH + "?mediaId=" + upload.mediaId);
            JsonObject data = new JsonObject();
            data.addProperty("uploadAddress", Base64.getEncoder().encodeToString(address.toString().getBytes(StandardCharsets.UTF_8)));
            data.addProperty("uploadAuth", upload.auth);
            data.addProperty("mediaId", upload.mediaId);
            return data;
        });

        // PUT ?mediaId, X-Vod-Upload-Auth, body = the file
        server.route(UPLOAD_PATH, call -> {
            String id = call.query().get("mediaId");
            BackendState.Upload upload = id == null ? null : state.upload(Long.parseLong(id));
            if (upload == null || !upload.auth.equals(call.header("X-Vod-Upload-Auth"))) {
                throw new Api.Failure(Api.BAD_REQUEST, "上传凭证无效");
            }
            synchronized (state) {
                upload.bytes = call.body();
            }
            return null;
        });

        // AnswerCommitRequest{interviewId, answers[{questionSnapshotId, answerType, duration, answerContent}]}
        server.route("/zm/v1/answer/commitAnswer", call -> {
            BackendState.User user = call.user();
            JsonObject body = call.json();
            String interviewId = Api.required(call, "interviewId");
            if (!body.has("answers") || !body.get("answers").isJsonArray()) {
                throw new Api.Failure(Api.BAD_REQUEST, "缺少参数 answers");
            }
            requireUploaded(state, user, body.getAsJsonArray("answers"));
            state.commitAnswers(interviewId, body);
            return null;
        });
    }

    /** Each media answer (answerType 2) names a video this user uploaded. */
    static void requireUploaded(BackendState state, BackendState.User user, JsonArray answers) throws Api.Failure {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("answerType") && a.get("answerType").getAsInt() == 2) {
                String media = Api.string(a, "answerContent");
                BackendState.Upload upload = media == null ? null : state.upload(Long.parseLong(media));
                if (upload == null || upload.bytes == null || upload.userId != user.id) {
                    throw new Api.Failure(Api.BAD_REQUEST, "答题视频未上传");
                }
            }
        }
    }
}
