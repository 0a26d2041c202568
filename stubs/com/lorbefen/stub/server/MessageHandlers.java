// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Messages: the notice center (seed "noticeCenter": [{classType, name, summary, time, landingUrl, redHotCount}] and
// seed "notices": {"<classType>": [notice, ...], "copyUrl": ...}), chat sessions and messages between two users,
// read state both ways; the chat sends the resume files PersonalHandlers keeps; the employer's jobs and interview invitations used from the chat.
package com.lorbefen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageHandlers {

    /** Seconds between the app's polls, as the server tells it. */
    static final int PULL_INTERVAL = 1;
    /** Messages per pull / history page, notices per page. */
    static final int PAGE = 20;
    static final int NOTICE_PAGE = 10;

    private MessageHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // -> MessageItemData{sessionDTOList, noticeCenterDTOList, pullInterval, totalRedDotV2}
        server.route("/sirius/v1/notice/noticeCenter", call -> {
            BackendState.User me = call.user();
            int total = 0;
            JsonArray notices = new JsonArray();
            JsonElement seeded = state.seed("noticeCenter");
            if (seeded != null) {
                for (JsonElement e : seeded.getAsJsonArray()) {
                    JsonObject n = e.getAsJsonObject();
                    int type = n.get("classType").getAsInt();
                    int count = Math.max(0, (n.has("redHotCount") ? n.get("redHotCount").getAsInt() : 0)
                            - state.clearedRedDots(me.id, type));
                    n.addProperty("redHotCount", count);
                    total += count;
                    notices.add(n);
                }
            }
            JsonArray sessions = new JsonArray();
            for (Map.Entry<Long, List<BackendState.ChatMessage>> s : conversations(state, me.id).entrySet()) {
                BackendState.User other = state.user(s.getKey());
                List<BackendState.ChatMessage> list = s.getValue();
                BackendState.ChatMessage last = list.get(list.size() - 1);
                int unread = 0;
                for (BackendState.ChatMessage m : list) if (m.to == me.id && !m.read) unread++;
                total += unread;
                JsonObject o = new JsonObject();
                o.addProperty("sessionId", BackendState.sessionId(me.id, other.id));
                o.addProperty("userId", other.id);
                o.addProperty("name", other.username);
                o.addProperty("avatar", other.avatar);
                o.addProperty("summary", summary(last));
                o.addProperty("time", time(last.timeSeconds));
                o.addProperty("unreadCount", unread);
                sessions.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("sessionDTOList", sessions);
            data.add("noticeCenterDTOList", notices);
            data.addProperty("pullInterval", PULL_INTERVAL);
            data.addProperty("totalRedDotV2", total);
            return data;
        });

        // ClearRedDotRequest{classType, count} -> MessageSystemBean (data unused)
        server.route("/sirius/v1/notice/clearRedHot", call -> {
            BackendState.User me = call.user();
            int type = Integer.parseInt(Api.required(call, "classType"));
            String count = call.param("count");
            state.clearRedDot(me.id, type, count == null ? 0 : Integer.parseInt(count));
            return new JsonObject();
        });

        // ?classType[&offsetId] -> {noticeDTOList[, copyUrl]}: the seeded notices of the class, NOTICE_PAGE after offsetId
        server.route("/sirius/v1/notice/fetchClassMsg", call -> {
            call.user();
            String type = Api.required(call, "classType");
            long offset = call.param("offsetId") == null ? 0 : Long.parseLong(call.param("offsetId"));
            JsonElement seeded = state.seed("notices");
            JsonArray all = seeded != null && seeded.getAsJsonObject().has(type)
                    ? seeded.getAsJsonObject().getAsJsonArray(type) : new JsonArray();
            JsonArray page = new JsonArray();
            boolean after = offset == 0;
            for (JsonElement e : all) {
                JsonObject n = e.getAsJsonObject();
                if (after && page.size() < NOTICE_PAGE) page.add(n);
                if (n.has("id") && n.get("id").getAsLong() == offset) after = true;
            }
            JsonObject data = new JsonObject();
            data.add("noticeDTOList", page);
            if (seeded != null && seeded.getAsJsonObject().has("copyUrl")) data.add("copyUrl", seeded.getAsJsonObject().get("copyUrl"));
            return data;
        });

        // ?targetUserId[&direct=1 older|2 newer&messageId] -> ReceivedMessageData{sessionId, pullInterval, messageDTOList}
        server.route("/sirius/v1/message/pullMessage", call -> {
            BackendState.User me = call.user();
            long target = Long.parseLong(Api.required(call, "targetUserId"));
            String direct = call.param("direct");
            long from = call.param("messageId") == null ? -1 : Long.parseLong(call.param("messageId"));
            List<BackendState.ChatMessage> list = state.conversation(me.id, target);
            List<BackendState.ChatMessage> out = new ArrayList<>();
            for (BackendState.ChatMessage m : list) {
                if (direct == null || ("2".equals(direct) && m.id > from) || ("1".equals(direct) && m.id < from)) out.add(m);
            }
            if (!"2".equals(direct) && out.size() > PAGE) out = out.subList(out.size() - PAGE, out.size());
            return messageData(state, me, target, out);
        });

        // SendMessage{receiverUserId, messageType, offsetId, ...type fields} -> ReceivedMessageData: the messages after offsetId
        server.route("/sirius/v1/message/publishMessage", call -> {
            BackendState.User me = call.user();
            JsonObject body = call.json();
            long to = Long.parseLong(Api.required(call, "receiverUserId"));
            publish(state, "http://" + call.header("Host"), me.id, to, body);
            long offset = body.has("offsetId") ? body.get("offsetId").getAsLong() : 0;
            List<BackendState.ChatMessage> out = new ArrayList<>();
            for (BackendState.ChatMessage m : state.conversation(me.id, to)) if (m.id > offset) out.add(m);
            return messageData(state, me, to, out);
        });

        // MessageStatusRequest{sessionId, messageIdList} -> {messageStatusDTOList:[{messageId, status 0|1}], pullInterval}
        server.route("/sirius/v1/message/pullReadStatus", call -> {
            BackendState.User me = call.user();
            JsonArray statuses = new JsonArray();
            for (BackendState.ChatMessage m : listed(state, me, call.json())) {
                JsonObject s = new JsonObject();
                s.addProperty("messageId", m.id);
                s.addProperty("status", m.read ? 1 : 0);
                statuses.add(s);
            }
            JsonObject data = new JsonObject();
            data.add("messageStatusDTOList", statuses);
            data.addProperty("pullInterval", PULL_INTERVAL);
            return data;
        });

        // MessageStatusRequest{sessionId, messageIdList}: the caller has read these messages sent to them
        server.route("/sirius/v1/message/reportReadStatus", call -> {
            BackendState.User me = call.user();
            synchronized (state) {
                for (BackendState.ChatMessage m : listed(state, me, call.json())) if (m.to == me.id) m.read = true;
            }
            return null;
        });

        // ?receiverUserId -> {cvId}: the resume the candidate sent in this chat, 0 when none
        server.route("/sirius/v1/message/sessionResume", call -> {
            BackendState.User me = call.user();
            long other = Long.parseLong(Api.required(call, "receiverUserId"));
            long cvId = 0;
            for (BackendState.ChatMessage m : state.conversation(me.id, other)) {
                if (m.type == 31 && m.from == other) cvId = m.content.getAsJsonObject("primaryContent").get("cvId").getAsLong();
            }
            JsonObject data = new JsonObject();
            data.addProperty("cvId", cvId);
            return data;
        });

        // ?userId -> JobListData{jobGenerateUrl, jobList}
        server.route("/zm/v1/job/sirius/me/c/list", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("jobGenerateUrl", "/enterprise/job/create");
            data.add("jobList", BackendServer.GSON.toJsonTree(state.jobs(call.user().id)));
            return data;
        });

        // GenerateInterviewRequest{cid, jobId, cvSnapshotId, startAt, expiredAt} -> {invitationId, invitationCode};
        // posts the invitation (type 50) into the chat
        server.route("/zm/v1/interview/sirius/generate", call -> {
            BackendState.User me = call.user();
            long cid = Long.parseLong(Api.required(call, "cid"));
            long jobId = Long.parseLong(Api.required(call, "jobId"));
            JsonObject job = state.job(jobId);
            if (job == null || !state.jobs(me.id).contains(job)) throw new Api.Failure(Api.BAD_REQUEST, "职位不存在");
            String startAt = call.param("startAt");
            String expiredAt = call.param("expiredAt");
            if (startAt == null && expiredAt == null) throw new Api.Failure(Api.BAD_REQUEST, "请选择面试时间");
            JsonObject interview = invite(state, me.id, cid, jobId, Long.parseLong(Api.required(call, "cvSnapshotId")), startAt, expiredAt);
            JsonObject data = new JsonObject();
            data.add("invitationId", interview.get("interviewId"));
            data.add("invitationCode", interview.get("invitationCode"));
            return data;
        });

        // ?interviewId -> JobDetailsData{name, mobile, expiredAt, jobName, showCancel, interviewType}
        server.route("/zm/v1/interview/sirius/detail", call -> {
            call.user();
            JsonObject i = interview(state, call);
            synchronized (state) {
                BackendState.User candidate = state.user(i.get("candidateId").getAsLong());
                JsonObject job = state.job(i.get("jobId").getAsLong());
                JsonObject data = new JsonObject();
                data.addProperty("name", candidate.username);
                data.addProperty("mobile", candidate.mobile);
                data.add("expiredAt", i.get("expiredAt"));
                data.addProperty("jobName", job.get("title").getAsString());
                data.addProperty("showCancel", "INVITED".equals(i.get("status").getAsString()));
                data.add("interviewType", job.getAsJsonObject("company").get("interviewType"));
                return data;
            }
        });

        // ?interviewId -> {canAnswer}: the invited candidate can answer while the interview is open
        server.route("/zm/v1/interview/exam/status", call -> {
            BackendState.User me = call.user();
            JsonObject i = interview(state, call);
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("canAnswer", i.get("candidateId").getAsLong() == me.id
                        && "INVITED".equals(i.get("status").getAsString()));
            }
            return data;
        });

        // CancelInterviewRequest{interviewId}: only the inviting employer, only while open
        server.route("/wt/v1/interview/cancel", call -> {
            BackendState.User me = call.user();
            JsonObject i = interview(state, call);
            synchronized (state) {
                if (i.get("employerId").getAsLong() != me.id) throw new Api.Failure(Api.BAD_REQUEST, "无权取消该面试");
                if (!"INVITED".equals(i.get("status").getAsString())) throw new Api.Failure(Api.BAD_REQUEST, "面试已结束，无法取消");
                i.addProperty("status", "CANCELLED");
            }
            return null;
        });
    }

    /** A message {@code from} sends as its app's publish body says (receiverUserId, messageType, ...); host: the file links' base. */
    static BackendState.ChatMessage publish(BackendState state, String host, long from, long to, JsonObject body) throws Api.Failure {
        if (state.user(to) == null || to == from) throw new Api.Failure(Api.BAD_REQUEST, "对方不存在");
        int type = body.get("messageType").getAsInt();
        return state.postMessage(from, to, type, content(state, host, state.user(from), type, body));
    }

    /** The employer invites the candidate: the interview, and its invitation (type 50) posted into their chat. */
    static JsonObject invite(BackendState state, long employer, long cid, long jobId, long cvId, String startAt, String expiredAt) {
        JsonObject interview = state.addInterview(employer, cid, jobId, cvId, startAt, expiredAt);
        JsonObject content = new JsonObject();
        content.add("interviewId", interview.get("interviewId"));
        content.addProperty("tip", "邀请你参加面试");
        content.addProperty("clickText", "查看详情");
        content.add("interviewCardVo", interviewCard(state, interview));
        state.postMessage(employer, cid, 50, content);
        return interview;
    }

    private static JsonObject interview(BackendState state, Api.Call call) throws Api.Failure {
        JsonObject i = state.interview(Long.parseLong(Api.required(call, "interviewId")));
        if (i == null) throw new Api.Failure(Api.BAD_REQUEST, "面试不存在");
        return i;
    }

    /** InterviewItemBean as the chat card reads it: {interviewId, interviewType, expireAt, expireTimeStamp, startTimeStamp, job}. */
    private static JsonObject interviewCard(BackendState state, JsonObject interview) {
        JsonObject job = state.job(interview.get("jobId").getAsLong());
        JsonObject company = job.getAsJsonObject("company");
        JsonObject j = new JsonObject(); // CompanyBean
        j.add("jobId", job.get("jobId"));
        j.add("jobSnapshotId", job.get("jobId"));
        j.add("title", job.get("title"));
        j.add("companyName", company.get("name"));
        j.add("salaryDesc", job.get("salaryDesc"));
        j.add("addressDesc", job.get("officeLocation"));
        j.add("experienceDesc", job.get("experienceDesc"));
        j.add("educationFrom", job.get("educationFrom"));
        JsonObject card = new JsonObject();
        card.add("interviewId", interview.get("interviewId"));
        card.add("interviewType", company.get("interviewType"));
        card.add("expireAt", interview.get("expiredAt"));
        card.addProperty("expireTimeStamp", millis(interview.get("expiredAt"), "yyyy-MM-dd"));
        card.addProperty("startTimeStamp", millis(interview.get("startAt"), "yyyy-MM-dd HH:mm"));
        card.add("job", j);
        return card;
    }

    private static long millis(JsonElement time, String pattern) {
        try {
            return time == null || time.isJsonNull() ? 0 : new SimpleDateFormat(pattern).parse(time.getAsString()).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The other users the caller has messages with, each with the conversation (oldest first), latest first. */
    private static Map<Long, List<BackendState.ChatMessage>> conversations(BackendState state, long me) {
        Map<Long, List<BackendState.ChatMessage>> out = new LinkedHashMap<>();
        List<Long> others = new ArrayList<>();
        for (BackendState.User u : state.users()) {
            if (u.id != me && !state.conversation(me, u.id).isEmpty()) others.add(u.id);
        }
        others.sort((a, b) -> Long.compare(last(state, me, b), last(state, me, a)));
        for (long o : others) out.put(o, state.conversation(me, o));
        return out;
    }

    private static long last(BackendState state, long me, long other) {
        List<BackendState.ChatMessage> l = state.conversation(me, other);
        return l.get(l.size() - 1).id;
    }

    private static List<BackendState.ChatMessage> listed(BackendState state, BackendState.User me, JsonObject body) {
        List<BackendState.ChatMessage> out = new ArrayList<>();
        if (!body.has("messageIdList") || !body.get("messageIdList").isJsonArray()) return out;
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("messageIdList")) ids.add(e.getAsLong());
        synchronized (state) {
            for (BackendState.User u : state.users()) {
                for (BackendState.ChatMessage m : state.conversation(me.id, u.id)) if (ids.contains(m.id)) out.add(m);
            }
        }
        return out;
    }

    private static JsonObject messageData(BackendState state, BackendState.User me, long target, List<BackendState.ChatMessage> list) {
        JsonArray dtos = new JsonArray();
        synchronized (state) {
            for (BackendState.ChatMessage m : list) {
                BackendState.User sender = state.user(m.from);
                JsonObject o = new JsonObject();
                o.addProperty("messageId", m.id);
                o.addProperty("messageType", m.type);
                o.addProperty("userId", target); // the app reads it as the other side of the chat (its replies go there)
                o.addProperty("avatar", sender.avatar);
                o.addProperty("name", sender.username);
                o.addProperty("main", m.from == me.id);
                o.addProperty("userLandingUrl", "/social/ugc?layoutType=1&loadingType=1&id=" + m.from);
                o.addProperty("displayRead", m.from == me.id);
                o.addProperty("read", m.read);
                o.addProperty("displayTime", time(m.timeSeconds));
                o.addProperty("content", m.content.toString());
                o.addProperty("time", m.timeSeconds);
                dtos.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", BackendState.sessionId(me.id, target));
        data.addProperty("pullInterval", PULL_INTERVAL);
        data.add("messageDTOList", dtos);
        return data;
    }

    /** The content JSON the receiving app parses, built from the publish body of each message type. */
    private static JsonObject content(BackendState state, String host, BackendState.User me, int type, JsonObject body) throws Api.Failure {
        JsonObject c = new JsonObject();
        switch (type) {
            case 10: {
                String text = Api.string(body, "content");
                if (text == null || text.trim().isEmpty()) throw new Api.Failure(Api.BAD_REQUEST, "消息不能为空");
                c.addProperty("text", text);
                return c;
            }
            case 20:
            case 40: {
                JsonObject job = state.job(body.get("positionId").getAsLong());
                if (job == null) throw new Api.Failure(Api.BAD_REQUEST, "职位不存在");
                c.add("positionId", job.get("jobId"));
                c.add("jobDetailDTO", job);
                return c;
            }
            case 30: {
                JsonObject primary = new JsonObject();
                primary.addProperty("tip", "已向对方请求简历");
                JsonObject secondary = new JsonObject();
                secondary.addProperty("title", me.username + "想要一份您的附件简历");
                secondary.add("sendButton", button("发送简历"));
                secondary.add("rejectButton", button("拒绝"));
                c.add("primaryContent", primary);
                c.add("secondaryContent", secondary);
                return c;
            }
            case 31: {
                long cvId = body.get("cvId").getAsLong();
                JsonObject resume = null; // the resume files PersonalHandlers keeps (list-cv-attachment)
                for (JsonElement r : state.resumeFiles(me.id, "CV")) if (r.getAsJsonObject().get("id").getAsLong() == cvId) resume = r.getAsJsonObject();
                if (resume == null) throw new Api.Failure(Api.BAD_REQUEST, "简历不存在");
                answerRequest(state, body, type);
                JsonObject primary = new JsonObject();
                primary.addProperty("cvId", cvId);
                primary.addProperty("tip", "已发送附件简历");
                String url = host + resume.get("path").getAsString();
                primary.addProperty("clickUrl", url);
                primary.addProperty("clickText", "查看");
                JsonObject secondary = new JsonObject();
                secondary.add("cvName", resume.get("name"));
                secondary.addProperty("clickUrl", url);
                secondary.addProperty("clickText", "查看简历");
                secondary.addProperty("cvId", cvId);
                secondary.add("fileType", body.get("fileType"));
                c.add("primaryContent", primary);
                c.add("secondaryContent", secondary);
                return c;
            }
            case 32:
                answerRequest(state, body, type);
                c.addProperty("tip", "已拒绝发送简历");
                return c;
            case 51:
                c.addProperty("tip", "面试已取消");
                c.add("interviewId", body.get("interviewId"));
                return c;
            default:
                throw new Api.Failure(Api.BAD_REQUEST, "不支持的消息类型 " + type);
        }
    }

    private static JsonObject button(String name) {
        JsonObject b = new JsonObject();
        b.addProperty("name", name);
        b.addProperty("disable", false);
        return b;
    }

    /** A resume sent (31) or refused (32) in answer to a request card: the card drops the other button (read as answered). */
    private static void answerRequest(BackendState state, JsonObject body, int type) {
        String card = Api.string(body, "cardMessageId");
        if (card == null) return;
        synchronized (state) {
            for (BackendState.ChatMessage m : state.allMessages()) {
                if (String.valueOf(m.id).equals(card) && m.type == 30) {
                    JsonObject s = m.content.getAsJsonObject("secondaryContent");
                    s.remove(type == 31 ? "rejectButton" : "sendButton");
                }
            }
        }
    }

    private static String summary(BackendState.ChatMessage m) {
        if (m.type == 10) return m.content.get("text").getAsString();
        return m.type == 31 ? "[简历]" : m.type == 50 ? "[面试邀请]" : "[消息]";
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }
}
