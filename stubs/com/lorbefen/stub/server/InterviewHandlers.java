// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Interviews: my list, invitation codes, questions, answering state per category, answers, detail, feedback, mocks.
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Interviews come from the seed's {@code interviews} array, one object each:
 * <pre>
 *   {"interviewId": 501, "invitationCode": "QJ5010",   // bound to the user who enters the code
 *    "owner": "13800000000",                          // optional: already assigned to this user
 *    "validSeconds": 86400,                           // expires that long after the server starts (or "expireTimeStamp")
 *    "card": {...},                                   // the list item as InterviewBeanData.Interview reads it
 *    "exam": {...},                                   // InterviewQuestionData of /zm/v3/interview/exam/list
 *    "statusLogs": [...], "feedbackQuestions": [...]} // InterviewRecorderBeanData logs, FeedbackBean questions
 * </pre>
 * Answering state per category ("video", "whiteboard", "coding", "personality", "character", "choice:SETID") is
 * 0 open, 1 committed, 2 abandoned; an interview whose categories are all done is listed as answered.
 */
final class InterviewHandlers {

    static final int EXPIRED = 4010;
    static final int OTHER_DEVICE = 4008;

    private InterviewHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // ?invitationCode -> InterviewBeanData{unAnswerInterviews, answeredInterviews}
        server.route("/zm/v1/interview/myList", call -> {
            BackendState.User user = call.user();
            JsonArray open = new JsonArray();
            JsonArray done = new JsonArray();
            synchronized (state) {
                for (JsonObject i : state.interviews().values()) {
                    if (!owned(i, user)) continue;
                    JsonObject card = i.has("card") ? i.getAsJsonObject("card").deepCopy() : new JsonObject();
                    card.add("interviewId", i.get("interviewId"));
                    if (i.has("expireTimeStamp")) card.add("expireTimeStamp", i.get("expireTimeStamp"));
                    (finished(i) ? done : open).add(card);
                }
            }
            JsonObject data = new JsonObject();
            data.add("unAnswerInterviews", open);
            data.add("answeredInterviews", done);
            return data;
        });

        // BindInterviewRequest{invitationCode} -> null
        server.route("/zm/v1/invitation/bind", call -> {
            BackendState.User user = call.user();
            String code = Api.required(call, "invitationCode");
            synchronized (state) {
                for (JsonObject i : state.interviews().values()) {
                    if (!code.equalsIgnoreCase(Api.string(i, "invitationCode"))) continue;
                    if (owned(i, user)) throw new Api.Failure(Api.BAD_REQUEST, "您已绑定过该面试");
                    if (i.has("ownerId") || i.has("owner")) throw new Api.Failure(Api.BAD_REQUEST, "邀请码已被使用");
                    i.addProperty("ownerId", user.id);
                    return null;
                }
            }
            throw new Api.Failure(Api.BAD_REQUEST, "邀请码无效");
        });

        // ?interviewId -> InterviewQuestionData, answer state of each choice set as its answerStatus
        server.route("/zm/v3/interview/exam/list", call -> {
            JsonObject i = open(state, call);
            String device = call.header("device_id");
            synchronized (state) {
                if (device != null && !device.isEmpty()) {
                    if (!i.has("deviceId")) i.addProperty("deviceId", device);
                    if (!device.equals(Api.string(i, "deviceId"))) throw new Api.Failure(OTHER_DEVICE, "面试正在其他设备上进行");
                }
                JsonObject exam = i.has("exam") ? i.getAsJsonObject("exam").deepCopy() : new JsonObject();
                exam.add("interviewID", i.get("interviewId"));
                if (i.has("expireTimeStamp")) exam.add("interviewExpiredAt", i.get("expireTimeStamp"));
                if (exam.has("choiceStyle")) {
                    for (JsonElement e : exam.getAsJsonArray("choiceStyle")) {
                        int s = answer(i, "choice:" + e.getAsJsonObject().get("id").getAsInt());
                        e.getAsJsonObject().addProperty("answerStatus", s == 1 ? 2 : s == 2 ? 3 : 0); // QuestionStatus
                    }
                }
                // media addresses in the seed name this server as {host}
                return JsonParser.parseString(exam.toString().replace("{host}", "http://" + call.header("Host")));
            }
        });

        // ?interviewId -> QuizListStatusBeanData (0 open, 1 committed, 2 abandoned)
        server.route("/zm/v2/interview/exam/status", call -> {
            JsonObject i = open(state, call);
            synchronized (state) {
                JsonObject data = new JsonObject();
                data.addProperty("videoStatus", answer(i, "video"));
                data.addProperty("codeAnalysisStatus", answer(i, "whiteboard"));
                data.addProperty("codingStatus", answer(i, "coding"));
                data.addProperty("fiveStatus", answer(i, "character"));
                data.addProperty("twelveStatus", answer(i, "personality"));
                int choice = 0;
                boolean anyCommitted = false;
                boolean allDone = true;
                for (String c : categories(i)) {
                    if (!c.startsWith("choice:")) continue;
                    allDone &= answer(i, c) != 0;
                    anyCommitted |= answer(i, c) == 1;
                    choice = 2;
                }
                data.addProperty("choiceStatus", choice == 0 || !allDone ? 0 : anyCommitted ? 1 : 2);
                data.addProperty("canAnswer", !finished(i));
                return data;
            }
        });

        // StartInterviewRequest{interviewId} -> {expireTimeStamp}: a timed interview's clock starts now
        server.route("/zm/v1/interview/startSyncInterview", call -> {
            JsonObject i = open(state, call);
            synchronized (state) {
                JsonElement minutes = i.has("exam") ? i.getAsJsonObject("exam").get("answerDuration") : null;
                long end = state.nowMillis() + (minutes == null ? 3600 : minutes.getAsLong()) * 1000;
                if (!i.has("expireTimeStamp") || end < i.get("expireTimeStamp").getAsLong()) {
                    i.addProperty("expireTimeStamp", end);
                }
                JsonObject data = new JsonObject();
                data.add("expireTimeStamp", i.get("expireTimeStamp"));
                return data;
            }
        });

        // ChoiceRequest{interviewId, questionSetId, answerType (1 = abandon), duration} -> null
        server.route("/zm/v2/answer/commitAnswerSet", call -> {
            JsonObject i = open(state, call);
            String set = "choice:" + Api.required(call, "questionSetId");
            synchronized (state) {
                if (!categories(i).contains(set)) throw new Api.Failure(Api.BAD_REQUEST, "题目不存在");
                if (answer(i, set) != 0) throw new Api.Failure(Api.BAD_REQUEST, "该题已提交");
                setAnswer(i, set, "1".equals(call.param("answerType")) ? 2 : 1);
            }
            return null;
        });

        // AnswerCommitRequest{interviewId, answers[{questionSnapshotId, answerType (1 = abandon, 2 = media), answerContent}], questionSeal, subject}
        server.route("/zm/v2/answer/commitAnswer", call -> {
            JsonObject i = open(state, call);
            JsonArray answers = call.json().has("answers") ? call.json().getAsJsonArray("answers") : new JsonArray();
            if (answers.size() == 0) throw new Api.Failure(Api.BAD_REQUEST, "缺少参数 answers");
            int first = answers.get(0).getAsJsonObject().get("questionSnapshotId").getAsInt();
            boolean abandon = true;
            for (JsonElement a : answers) abandon &= "1".equals(Api.string(a.getAsJsonObject(), "answerType"));
            RecordingHandlers.requireUploaded(state, call.user(), answers);
            synchronized (state) {
                String category = styleOf(i, first);
                if (category == null) throw new Api.Failure(Api.BAD_REQUEST, "题目不存在");
                if (answer(i, category) == 1) throw new Api.Failure(Api.BAD_REQUEST, "该题已提交");
                setAnswer(i, category, abandon ? 2 : 1);
                if (!abandon) state.commitAnswers(Api.string(i, "interviewId"), call.json());
            }
            return null;
        });

        // ?interviewId -> InterviewRecorderBeanData{statusLogs, answers}
        server.route("/zm/v1/interview/detail", call -> {
            JsonObject i = owned(state, call);
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.add("statusLogs", i.has("statusLogs") ? i.get("statusLogs").deepCopy() : new JsonArray());
                data.add("answers", answerRecord(state, Api.required(call, "interviewId"), i, "http://" + call.header("Host")));
            }
            return data;
        });

        // ?interviewId -> FeedbackBean{status (1 = given), questionList}
        server.route("/zm/v1/interview/feedback/search", call -> {
            JsonObject i = owned(state, call);
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("status", i.has("feedback") ? 1 : 0);
                data.add("questionList", i.has("feedbackQuestions") ? i.get("feedbackQuestions").deepCopy() : new JsonArray());
            }
            return data;
        });

        // FeedbackRequest{interviewId, answerList[{questionId, answerContent}]} -> null; every mustAnswer question answered
        server.route("/zm/v1/interview/feedback/commit", call -> {
            JsonObject i = owned(state, call);
            JsonArray answers = call.json().has("answerList") ? call.json().getAsJsonArray("answerList") : new JsonArray();
            synchronized (state) {
                if (i.has("feedback")) throw new Api.Failure(Api.BAD_REQUEST, "已经提交过反馈");
                if (i.has("feedbackQuestions")) {
                    for (JsonElement q : i.getAsJsonArray("feedbackQuestions")) {
                        JsonObject question = q.getAsJsonObject();
                        if (!question.has("mustAnswer") || !question.get("mustAnswer").getAsBoolean()) continue;
                        boolean answered = false;
                        for (JsonElement a : answers) {
                            JsonObject answer = a.getAsJsonObject();
                            answered |= question.get("id").getAsString().equals(Api.string(answer, "questionId"))
                                    && Api.string(answer, "answerContent") != null
                                    && !Api.string(answer, "answerContent").trim().isEmpty();
                        }
                        if (!answered) throw new Api.Failure(Api.BAD_REQUEST, "请回答必答题");
                    }
                }
                i.add("feedback", answers.deepCopy());
            }
            return null;
        });

        // Mock interviews (seed "mock": {categoryList, companyList: [{code, name}], exam}): one generated per pick of
        // category and company, kept beside the seed interviews and answered the same way.
        // -> RealMockData{interviewId (an open mock of the user, else null), existCv, existMockRealFinish}
        server.route("/zm/v1/interview/mock/exist-mock-real", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            synchronized (state) {
                JsonObject open = openMock(state, user);
                if (open != null) data.add("interviewId", open.get("interviewId"));
                boolean finished = false;
                for (JsonObject i : state.interviews().values()) finished |= i.has("mock") && owned(i, user) && finished(i);
                data.addProperty("existCv", state.resumeFiles(user.id, "CV").size() > 0);
                data.addProperty("existMockRealFinish", finished);
            }
            return data;
        });

        // -> EmulateInterviewCompanyData{categoryList, companyList}
        server.route("/zm/v1/interview/mock/query-category-and-company", call -> {
            call.user();
            JsonObject mock = mockSeed(state);
            JsonObject data = new JsonObject();
            data.add("categoryList", mock.has("categoryList") ? mock.get("categoryList") : new JsonArray());
            data.add("companyList", mock.has("companyList") ? mock.get("companyList") : new JsonArray());
            return data;
        });

        // MockRealInterviewRequest{companyCode, category} -> {mockInterview: InterviewItemBean}; the open mock if any
        server.route("/zm/v1/interview/mock/generate-real", call -> {
            BackendState.User user = call.user();
            JsonObject mock = mockSeed(state);
            synchronized (state) {
                JsonObject i = openMock(state, user);
                if (i == null) {
                    JsonObject company = named(mock, "companyList", call.param("companyCode"));
                    JsonObject category = named(mock, "categoryList", call.param("category"));
                    if (company == null || category == null) throw new Api.Failure(Api.BAD_REQUEST, "请选择职位类别和公司");
                    long id = 1;
                    for (long k : state.interviews().keySet()) id = Math.max(id, k + 1);
                    JsonObject job = new JsonObject();
                    job.addProperty("jobSnapshotId", id);
                    job.addProperty("title", Api.string(category, "name"));
                    job.addProperty("companyName", Api.string(company, "name"));
                    JsonObject card = new JsonObject();
                    card.addProperty("interviewType", 1);
                    card.add("job", job);
                    i = new JsonObject();
                    i.addProperty("interviewId", id);
                    i.addProperty("mock", true);
                    i.addProperty("ownerId", user.id);
                    i.add("card", card);
                    i.add("exam", mock.has("exam") ? mock.get("exam") : new JsonObject());
                    state.interviews().put(id, i);
                }
                JsonObject item = i.getAsJsonObject("card").deepCopy();
                item.add("interviewId", i.get("interviewId"));
                JsonObject data = new JsonObject();
                data.add("mockInterview", item);
                return data;
            }
        });
    }

    /** The answers committed for an interview: each question's title and the uploaded video, published to be played. */
    private static JsonArray answerRecord(BackendState state, String interviewId, JsonObject interview, String host) {
        JsonArray record = new JsonArray();
        JsonObject committed = state.committedAnswers(interviewId);
        if (committed == null) return record;
        JsonArray questions = new JsonArray(); // the interview's questions in order: video, then code analysis
        for (String style : new String[]{"videoStyle", "whiteboardStyle"}) {
            if (interview.has("exam") && hasQuestions(interview.getAsJsonObject("exam"), style)) {
                questions.addAll(interview.getAsJsonObject("exam").getAsJsonObject(style).getAsJsonArray("questionList"));
            }
        }
        List<JsonElement> committedAnswers = new ArrayList<>();
        committed.getAsJsonArray("answers").forEach(committedAnswers::add);
        committedAnswers.sort(Comparator.comparingInt(a -> order(questions, Api.string(a.getAsJsonObject(), "questionSnapshotId"))));
        for (JsonElement e : committedAnswers) {
            JsonObject a = e.getAsJsonObject();
            JsonObject answer = new JsonObject();
            int n = order(questions, Api.string(a, "questionSnapshotId"));
            if (n < questions.size()) {
                answer.add("questionTitle", questions.get(n).getAsJsonObject().get("title"));
                answer.add("questionContent", questions.get(n).getAsJsonObject().get("content"));
            }
            answer.add("duration", a.get("duration"));
            BackendState.Upload upload = a.get("answerType").getAsInt() == 2
                    ? state.upload(Long.parseLong(Api.string(a, "answerContent"))) : null;
            if (upload != null && upload.bytes != null) {
                String path = "/vod/play/" + upload.mediaId + ".mp4";
                state.publishFile(path, upload.bytes);
                JsonObject address = new JsonObject();
                address.addProperty("playUrl", host + path);
                JsonObject video = new JsonObject();
                video.add("duration", a.get("duration"));
                video.add("playAddressList", new JsonArray());
                video.getAsJsonArray("playAddressList").add(address);
                JsonObject media = new JsonObject();
                media.addProperty("mediaId", upload.mediaId);
                media.addProperty("type", "VIDEO");
                media.addProperty("data", video.toString());
                answer.add("answerContent", media);
            }
            record.add(answer);
        }
        return record;
    }

    /** Position of the question in the interview's questions, an unknown one last. */
    private static int order(JsonArray questions, String questionId) {
        for (int n = 0; n < questions.size(); n++) {
            if (questions.get(n).getAsJsonObject().get("id").getAsString().equals(questionId)) return n;
        }
        return questions.size();
    }

    /** The caller's interview named by {@code interviewId}, else 4000. */
    private static JsonObject owned(BackendState state, Api.Call call) throws Api.Failure {
        BackendState.User user = call.user();
        String id = Api.required(call, "interviewId");
        synchronized (state) {
            JsonObject i;
            try {
                i = state.interviews().get(Long.parseLong(id));
            } catch (NumberFormatException e) {
                i = null;
            }
            if (i == null || !owned(i, user)) throw new Api.Failure(Api.BAD_REQUEST, "面试不存在");
            return i;
        }
    }

    /** {@link #owned} that is still open to answer: not expired (4010). The questions go to one device only (4008). */
    private static JsonObject open(BackendState state, Api.Call call) throws Api.Failure {
        JsonObject i = owned(state, call);
        synchronized (state) {
            if (i.has("expireTimeStamp") && i.get("expireTimeStamp").getAsLong() < state.nowMillis()) {
                throw new Api.Failure(EXPIRED, "面试已过期");
            }
            return i;
        }
    }

    /** Call inside synchronized (state): binds a seed interview assigned by mobile on first sight. */
    private static boolean owned(JsonObject i, BackendState.User user) {
        if (!i.has("ownerId") && user.mobile.equals(Api.string(i, "owner"))) i.addProperty("ownerId", user.id);
        return i.has("ownerId") && i.get("ownerId").getAsLong() == user.id;
    }

    private static List<String> categories(JsonObject i) {
        List<String> out = new ArrayList<>();
        JsonObject exam = i.has("exam") ? i.getAsJsonObject("exam") : new JsonObject();
        if (hasQuestions(exam, "videoStyle")) out.add("video");
        if (hasQuestions(exam, "whiteboardStyle")) out.add("whiteboard");
        for (String[] c : new String[][]{{"codingStyle", "coding"}, {"personalityStyle", "personality"}, {"characterStyle", "character"}}) {
            if (exam.has(c[0]) && exam.getAsJsonObject(c[0]).has("questionCount")
                    && exam.getAsJsonObject(c[0]).get("questionCount").getAsInt() > 0) out.add(c[1]);
        }
        if (exam.has("choiceStyle")) {
            for (JsonElement e : exam.getAsJsonArray("choiceStyle")) out.add("choice:" + e.getAsJsonObject().get("id").getAsInt());
        }
        return out;
    }

    private static boolean hasQuestions(JsonObject exam, String style) {
        return exam.has(style) && exam.getAsJsonObject(style).has("questionList")
                && exam.getAsJsonObject(style).getAsJsonArray("questionList").size() > 0;
    }

    /** "video" or "whiteboard": the style holding the question, else null. */
    private static String styleOf(JsonObject i, int questionId) {
        JsonObject exam = i.has("exam") ? i.getAsJsonObject("exam") : new JsonObject();
        for (String[] s : new String[][]{{"videoStyle", "video"}, {"whiteboardStyle", "whiteboard"}}) {
            if (!hasQuestions(exam, s[0])) continue;
            for (JsonElement q : exam.getAsJsonObject(s[0]).getAsJsonArray("questionList")) {
                if (q.getAsJsonObject().get("id").getAsInt() == questionId) return s[1];
            }
        }
        return null;
    }

    private static int answer(JsonObject i, String category) {
        return i.has("answers") && i.getAsJsonObject("answers").has(category)
                ? i.getAsJsonObject("answers").get(category).getAsInt() : 0;
    }

    private static void setAnswer(JsonObject i, String category, int status) {
        if (!i.has("answers")) i.add("answers", new JsonObject());
        i.getAsJsonObject("answers").addProperty(category, status);
    }

    /** Call inside synchronized (state): the user's mock interview not yet answered in full, else null. */
    private static JsonObject openMock(BackendState state, BackendState.User user) {
        for (JsonObject i : state.interviews().values()) {
            if (i.has("mock") && owned(i, user) && !finished(i)) return i;
        }
        return null;
    }

    private static JsonObject mockSeed(BackendState state) {
        JsonElement mock = state.seed("mock");
        return mock != null && mock.isJsonObject() ? mock.getAsJsonObject() : new JsonObject();
    }

    /** The entry of the mock seed's list with this code, else null. */
    private static JsonObject named(JsonObject mock, String list, String code) {
        if (!mock.has(list) || code == null) return null;
        for (JsonElement e : mock.getAsJsonArray(list)) {
            if (code.equals(Api.string(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean finished(JsonObject i) {
        List<String> categories = categories(i);
        for (String c : categories) {
            if (answer(i, c) == 0) return false;
        }
        return !categories.isEmpty();
    }
}
