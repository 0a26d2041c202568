// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// All server state, kept in memory: users, SMS codes, session tokens, config and the seed data read at start.
package com.lorbefen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every method is synchronized on the state; handlers read and change it only through these methods (or inside
 * {@code synchronized (state)}). Tests use the same methods to play the outside world.
 */
public final class BackendState {

    /** nicknameSource / avatarSource values (the app's LoginUserInfoSource). */
    public static final int SOURCE_SYS_GENERATE = 0;
    public static final int SOURCE_USER_UPDATE = 1;
    public static final int SOURCE_OAUTH_CREATE = 2;

    public static final class User {
        public final long id;
        public final String mobile;
        public String username;
        public int nicknameSource = SOURCE_SYS_GENERATE;
        public String avatar = "";
        public int avatarSource = SOURCE_SYS_GENERATE;
        /** Answer of {@code /zm/v1/job/sirius/me/isb}: the user publishes jobs. */
        public boolean employer;
        /** {@code activity} of the start-up guide (0 none, 1 simulation); reset to 0 by activitySwitch. */
        public int guideActivity;
        /** Notification settings (NoticeSettingFragment). */
        public boolean notificationSwitch = true;
        public boolean recommendSwitch = true;
        public final long createdAtMillis;

        User(long id, String mobile, long createdAtMillis) {
            this.id = id;
            this.mobile = mobile;
            this.username = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            this.createdAtMillis = createdAtMillis;
        }
    }

    public static final class SmsRecord {
        public final String mobile;
        public final String code;
        /** The record id the app gets back as {@code data.extra} and sends back with the code. */
        public final String extra;
        public final long sentAtMillis;
        public boolean used;

        SmsRecord(String mobile, String code, String extra, long sentAtMillis) {
            this.mobile = mobile;
            this.code = code;
            this.extra = extra;
            this.sentAtMillis = sentAtMillis;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Clock clock = Clock.systemUTC();
    private long clockOffsetMillis;

    private final Tokens tokens = new Tokens();
    private long tokenTtlSeconds = 30L * 24 * 3600;
    private final Map<String, Long> liveTokens = new HashMap<>();

    private long nextUserId = 10001;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> userIdByMobile = new HashMap<>();

    private long smsTtlMillis = 5 * 60 * 1000L;
    private final List<SmsRecord> smsOutbox = new ArrayList<>();

    private JsonObject config = new JsonObject();
    /** Pending out-reflow targets: {deviceUA? , targetUrl}; each is handed out once. */
    private final List<JsonObject> reflows = new ArrayList<>();
    private final List<JsonObject> reflowReports = new ArrayList<>();
    private final List<String> unknownRequests = new ArrayList<>();
    /** Files served as plain bytes (with Range), by path: e.g. the release apk the config's mustUrl names. */
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject seed = new JsonObject();

    // ------------------------------------------------------------------ seed

    /** Reads a seed file (see stubs/seed.json); null or a missing file means an empty seed. */
    public synchronized void loadSeed(File file) throws IOException {
        if (file == null) return;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        loadSeed(JsonParser.parseString(text).getAsJsonObject());
    }

    public synchronized void loadSeed(JsonObject s) {
        seed = s.deepCopy();
        if (s.has("nextUserId")) nextUserId = s.get("nextUserId").getAsLong();
        if (s.has("tokenTtlSeconds")) tokenTtlSeconds = s.get("tokenTtlSeconds").getAsLong();
        if (s.has("smsTtlSeconds")) smsTtlMillis = s.get("smsTtlSeconds").getAsLong() * 1000;
        if (s.has("config") && s.get("config").isJsonObject()) config = s.getAsJsonObject("config").deepCopy();
        if (s.has("users")) {
            for (JsonElement e : s.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                String mobile = u.get("mobile").getAsString();
                User user = u.has("id") ? addUser(u.get("id").getAsLong(), mobile) : findOrCreateUser(mobile);
                if (u.has("username")) {
                    user.username = u.get("username").getAsString();
                    user.nicknameSource = SOURCE_USER_UPDATE;
                }
                if (u.has("nicknameSource")) user.nicknameSource = u.get("nicknameSource").getAsInt();
                if (u.has("avatar")) {
                    user.avatar = u.get("avatar").getAsString();
                    user.avatarSource = SOURCE_USER_UPDATE;
                }
                if (u.has("avatarSource")) user.avatarSource = u.get("avatarSource").getAsInt();
                if (u.has("employer")) user.employer = u.get("employer").getAsBoolean();
                if (u.has("guideActivity")) user.guideActivity = u.get("guideActivity").getAsInt();
            }
        }
        if (s.has("reflows")) {
            for (JsonElement e : s.getAsJsonArray("reflows")) reflows.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** A top-level section of the seed as read (a copy), or null: for areas that read the seed lazily. */
    public synchronized JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.deepCopy();
    }

    // ------------------------------------------------------------------ interview uploads and answers

    /** A video announced by /api/video/v1/preUpload; {@code bytes} is null until its PUT arrives. */
    public static final class Upload {
        public final long mediaId;
        public final long userId;
        public final String filename;
        public final String scene;
        public final String auth;
        public byte[] bytes;

        Upload(long mediaId, long userId, String filename, String scene, String auth) {
            this.mediaId = mediaId;
            this.userId = userId;
            this.filename = filename;
            this.scene = scene;
            this.auth = auth;
        }
    }

    private long nextMediaId = 90001;
    private final Map<Long, Upload> uploads = new LinkedHashMap<>();
    /** Committed answers by interview id: each the AnswerCommitRequest body as sent. */
    private final Map<String, JsonObject> committedAnswers = new LinkedHashMap<>();

    public synchronized Upload newUpload(User user, String filename, String scene) {
        Upload u = new Upload(nextMediaId++, user.id, filename, scene, randomToken(16));
        uploads.put(u.mediaId, u);
        return u;
    }

    public synchronized Upload upload(long mediaId) {
        return uploads.get(mediaId);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    /** A media file the app downloads (seed "mediaFiles": {path: text content}), or null. */
    public synchronized byte[] mediaFile(String path) {
        JsonElement files = seed.get("mediaFiles");
        if (files == null || !files.getAsJsonObject().has(path)) return null;
        return files.getAsJsonObject().get(path).getAsString().getBytes(StandardCharsets.UTF_8);
    }

    /** Keeps a commit's answers; a later commit (another category of the interview) adds its own. */
    public synchronized void commitAnswers(String interviewId, JsonObject request) {
        JsonObject kept = committedAnswers.get(interviewId);
        if (kept == null) committedAnswers.put(interviewId, request.deepCopy());
        else kept.getAsJsonArray("answers").addAll(request.deepCopy().getAsJsonArray("answers"));
    }

    public synchronized JsonObject committedAnswers(String interviewId) {
        JsonObject o = committedAnswers.get(interviewId);
        return o == null ? null : o.deepCopy();
    }

    // ------------------------------------------------------------------ clock

    public synchronized long nowMillis() {
        return clock.millis() + clockOffsetMillis;
    }

    /** Moves the server's clock forward (SMS codes and tokens expire by it). */
    public synchronized void advanceClock(long millis) {
        clockOffsetMillis += millis;
    }

    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    public synchronized String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------ users

    public synchronized User findOrCreateUser(String mobile) {
        Long id = userIdByMobile.get(mobile);
        if (id != null) return users.get(id);
        while (users.containsKey(nextUserId)) nextUserId++;
        return addUser(nextUserId++, mobile);
    }

    private User addUser(long id, String mobile) {
        if (users.containsKey(id) || userIdByMobile.containsKey(mobile)) {
            throw new IllegalArgumentException("duplicate user " + id + "/" + mobile);
        }
        User u = new User(id, mobile, nowMillis());
        users.put(id, u);
        userIdByMobile.put(mobile, id);
        return u;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        Long id = userIdByMobile.get(mobile);
        return id == null ? null : users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Cancels the account: the user, its bindings, sessions and kept files (uploaded files, resume records) go. */
    public synchronized void cancelUser(User user) {
        users.remove(user.id);
        userIdByMobile.remove(user.mobile);
        bindings.remove(user.id);
        revokeTokens(user.id);
        storedFiles.values().removeIf(f -> f.userId == user.id);
        resumeRecords.removeIf(r -> r.get("userId").getAsLong() == user.id);
    }

    // ------------------------------------------------------------------ SMS

    public synchronized SmsRecord sendSms(String mobile) {
        SmsRecord r = new SmsRecord(mobile, randomDigits(6), "sms-" + UUID.randomUUID(), nowMillis());
        smsOutbox.add(r);
        return r;
    }

    /** The code of the last SMS sent to {@code mobile}, or null. */
    public synchronized String lastSmsCode(String mobile) {
        SmsRecord r = lastSms(mobile);
        return r == null ? null : r.code;
    }

    public synchronized SmsRecord lastSms(String mobile) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i).mobile.equals(mobile)) return smsOutbox.get(i);
        }
        return null;
    }

    public synchronized List<SmsRecord> sentSms() {
        return new ArrayList<>(smsOutbox);
    }

    /**
     * Checks and uses up an SMS code. {@code extra} (the record id from send) selects the record when given; otherwise
     * the last SMS sent to the phone is used.
     */
    public synchronized void consumeSmsCode(String mobile, String code, String extra) throws Api.Failure {
        SmsRecord record = null;
        if (extra != null && !extra.isEmpty()) {
            for (SmsRecord r : smsOutbox) {
                if (r.extra.equals(extra) && r.mobile.equals(mobile)) record = r;
            }
        } else {
            record = lastSms(mobile);
        }
        if (record == null) throw new Api.Failure(Api.BAD_SMS_CODE, "验证码错误");
        if (record.used) throw new Api.Failure(Api.BAD_SMS_CODE, "验证码已失效，请重新获取");
        if (nowMillis() - record.sentAtMillis > smsTtlMillis) {
            throw new Api.Failure(Api.BAD_SMS_CODE, "验证码已过期，请重新获取");
        }
        if (!record.code.equals(code)) throw new Api.Failure(Api.BAD_SMS_CODE, "验证码错误");
        record.used = true;
    }

    // ------------------------------------------------------------------ tokens

    public synchronized String issueToken(User user) {
        String token = tokens.mint(user.id, user.mobile, nowMillis() / 1000, tokenTtlSeconds);
        liveTokens.put(token, user.id);
        return token;
    }

    /** The user of a live (issued here, not revoked, not expired) token, else null. */
    public synchronized User userForToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Long id = liveTokens.get(token.trim());
        if (id == null) return null;
        JsonObject payload = tokens.verify(token);
        if (payload == null || !payload.has("exp") || payload.get("exp").getAsLong() * 1000 <= nowMillis()) {
            return null;
        }
        return users.get(id);
    }

    public synchronized void revokeTokens(long userId) {
        liveTokens.values().removeIf(id -> id == userId);
    }

    // ------------------------------------------------------------------ config, start-up data

    /** The live config object ({@code version.mustMin}, ...): change it inside {@code synchronized (state)}. */
    public synchronized JsonObject config() {
        return config;
    }

    public synchronized void addReflow(String deviceUaContains, String targetUrl) {
        JsonObject r = new JsonObject();
        if (deviceUaContains != null) r.addProperty("deviceUA", deviceUaContains);
        r.addProperty("targetUrl", targetUrl);
        reflows.add(r);
    }

    /** Hands out (and removes) the first pending reflow whose {@code deviceUA} is absent, "*" or contained in {@code deviceUa}. */
    public synchronized String takeReflow(String deviceUa) {
        for (int i = 0; i < reflows.size(); i++) {
            JsonObject r = reflows.get(i);
            String want = Api.string(r, "deviceUA");
            if (want == null || want.equals("*") || (deviceUa != null && deviceUa.contains(want))) {
                reflows.remove(i);
                return Api.string(r, "targetUrl");
            }
        }
        return null;
    }

    public synchronized void recordReflowReport(JsonObject report) {
        reflowReports.add(report);
    }

    public synchronized List<JsonObject> reflowReports() {
        return new ArrayList<>(reflowReports);
    }

    // ------------------------------------------------------------------ files

    public synchronized void publishFile(String path, byte[] bytes) {
        files.put(path, bytes.clone());
    }

    /** The bytes published under {@code path}, or null. */
    public synchronized byte[] file(String path) {
        byte[] bytes = files.get(path);
        return bytes == null ? null : bytes.clone();
    }

    // ------------------------------------------------------------------ messages (chat between two users, notices)

    /** One chat message; {@code content} is the JSON text the app parses for its type. */
    public static final class ChatMessage {
        public final long id;
        public final long from;
        public final long to;
        public final int type;
        public JsonObject content;
        public final long timeSeconds;
        public boolean read;

        ChatMessage(long id, long from, long to, int type, JsonObject content, long timeSeconds) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.content = content;
            this.timeSeconds = timeSeconds;
        }
    }

    private long nextMessageId = 1;
    private final List<ChatMessage> chatMessages = new ArrayList<>();
    /** Red-dot counts cleared so far, by "userId:classType". */
    private final Map<String, Integer> clearedRedDots = new HashMap<>();

    /** Adds a message from one user to another (the app's publish, or a test playing the other user). */
    public synchronized ChatMessage postMessage(long from, long to, int type, JsonObject content) {
        ChatMessage m = new ChatMessage(nextMessageId++, from, to, type, content, nowMillis() / 1000);
        chatMessages.add(m);
        return m;
    }

    /** The messages between two users, oldest first. */
    public synchronized List<ChatMessage> conversation(long a, long b) {
        List<ChatMessage> out = new ArrayList<>();
        for (ChatMessage m : chatMessages) {
            if ((m.from == a && m.to == b) || (m.from == b && m.to == a)) out.add(m);
        }
        return out;
    }

    public synchronized List<ChatMessage> allMessages() {
        return new ArrayList<>(chatMessages);
    }

    /** Session id of two users: the same for both sides. */
    public static long sessionId(long a, long b) {
        return Math.min(a, b) * 100000L + Math.max(a, b);
    }

    public synchronized void clearRedDot(long userId, int classType, int count) {
        clearedRedDots.merge(userId + ":" + classType, count, Integer::sum);
    }

    public synchronized int clearedRedDots(long userId, int classType) {
        return clearedRedDots.getOrDefault(userId + ":" + classType, 0);
    }

    // ------------------------------------------------------------------ resumes, jobs, interviews

    private long nextRecordId = 501;
    /** Jobs by publisher: {jobId, title, officeLocation, educationFrom, experienceDesc, salaryDesc, company{name, interviewType}}. */
    private final Map<Long, List<JsonObject>> jobs = new HashMap<>();
    /** Interviews: {interviewId, employerId, candidateId, jobId, cvId, startAt, expiredAt, status}. */
    private final List<JsonObject> interviews = new ArrayList<>();

    /** A job of the publisher; {@code interviewType} 0 async, 1 timed. */
    public synchronized JsonObject addJob(long userId, String title, String company, int interviewType) {
        JsonObject j = new JsonObject();
        j.addProperty("jobId", nextRecordId++);
        j.addProperty("title", title);
        j.addProperty("officeLocation", "上海");
        j.addProperty("educationFrom", "本科");
        j.addProperty("experienceDesc", "1-3年");
        j.addProperty("salaryDesc", "10-20K");
        JsonObject c = new JsonObject();
        c.addProperty("name", company);
        c.addProperty("interviewType", interviewType);
        j.add("company", c);
        jobs.computeIfAbsent(userId, k -> new ArrayList<>()).add(j);
        return j;
    }

    public synchronized List<JsonObject> jobs(long userId) {
        return new ArrayList<>(jobs.getOrDefault(userId, Collections.emptyList()));
    }

    /** The job with that id, whoever published it, or null. */
    public synchronized JsonObject job(long jobId) {
        for (List<JsonObject> list : jobs.values()) {
            for (JsonObject j : list) if (j.get("jobId").getAsLong() == jobId) return j;
        }
        return null;
    }

    public synchronized JsonObject addInterview(long employerId, long candidateId, long jobId, long cvId, String startAt, String expiredAt) {
        JsonObject i = new JsonObject();
        i.addProperty("interviewId", nextRecordId++);
        i.addProperty("invitationCode", randomDigits(6));
        i.addProperty("employerId", employerId);
        i.addProperty("candidateId", candidateId);
        i.addProperty("jobId", jobId);
        i.addProperty("cvId", cvId);
        i.addProperty("startAt", startAt);
        i.addProperty("expiredAt", expiredAt);
        i.addProperty("status", "INVITED");
        interviews.add(i);
        return i;
    }

    /** The live interview object (change it inside {@code synchronized (state)}), or null. */
    public synchronized JsonObject interview(long interviewId) {
        for (JsonObject i : interviews) if (i.get("interviewId").getAsLong() == interviewId) return i;
        return null;
    }

    // ------------------------------------------------------------------ interviews

    private Map<Long, JsonObject> seededInterviews;

    /**
     * The seed's {@code interviews} by id (read on first use), kept and changed by InterviewHandlers: each is the seed
     * object plus {@code ownerId}, {@code deviceId}, {@code answers} (category -> 0 open / 1 committed / 2 abandoned)
     * and {@code feedback} once set. Change them only inside {@code synchronized (state)}.
     */
    public synchronized Map<Long, JsonObject> interviews() {
        if (seededInterviews == null) {
            seededInterviews = new LinkedHashMap<>();
            JsonElement list = seed.get("interviews");
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    if (o.has("validSeconds")) {
                        o.addProperty("expireTimeStamp", nowMillis() + o.get("validSeconds").getAsLong() * 1000);
                    }
                    seededInterviews.put(o.get("interviewId").getAsLong(), o);
                }
            }
        }
        return seededInterviews;
    }

    // ------------------------------------------------------------------ media and posts

    /** A file the app announced with preUpload; {@code bytes} is set once its upload to the object store completes. */
    public static final class Media {
        public final int id;
        public final long userId;
        public final String objectName;
        public final String filename;
        public byte[] bytes;
        public boolean posted;

        Media(int id, long userId, String objectName, String filename) {
            this.id = id;
            this.userId = userId;
            this.objectName = objectName;
            this.filename = filename;
        }
    }

    private final Map<Integer, Media> media = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private int nextPostMediaId = 1;

    public synchronized Media addMedia(long userId, String filename) {
        int id = nextPostMediaId++;
        Media m = new Media(id, userId, "u" + userId + "/" + id + "-" + filename, filename);
        media.put(id, m);
        return m;
    }

    public synchronized Media media(int id) {
        return media.get(id);
    }

    public synchronized Media mediaByObject(String objectName) {
        for (Media m : media.values()) if (m.objectName.equals(objectName)) return m;
        return null;
    }

    public synchronized void addPost(JsonObject post) {
        posts.add(post.deepCopy());
    }

    /** The published posts, oldest first. */
    public synchronized List<JsonObject> posts() {
        return new ArrayList<>(posts);
    }

    // ------------------------------------------------------------------ bindings, files, resumes

    /** userId -> (oAuthPlatform "WeChat"/"DingTalk" -> bound account's name). */
    private final Map<Long, Map<String, String>> bindings = new HashMap<>();
    private long nextStoredFileId = 70001;
    private final Map<Long, StoredFile> storedFiles = new LinkedHashMap<>();
    private long nextResumeRecordId = 501;
    private final List<JsonObject> resumeRecords = new ArrayList<>();

    /** An uploaded file, kept with its bytes. */
    public static final class StoredFile {
        public final long mediaId;
        public final long userId;
        public final String scene;
        public final String name;
        public final byte[] bytes;

        StoredFile(long mediaId, long userId, String scene, String name, byte[] bytes) {
            this.mediaId = mediaId;
            this.userId = userId;
            this.scene = scene;
            this.name = name;
            this.bytes = bytes;
        }

        public String format() {
            int dot = name == null ? -1 : name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1);
        }
    }

    /** Binds a third-party account to a user (what a finished WeChat/DingTalk authorization leaves). */
    public synchronized void bind(long userId, String platform, String name) {
        bindings.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(platform, name);
    }

    public synchronized Map<String, String> bindings(long userId) {
        return new LinkedHashMap<>(bindings.getOrDefault(userId, Collections.emptyMap()));
    }

    public synchronized boolean unbind(long userId, String platform) throws Api.Failure {
        Map<String, String> b = bindings.get(userId);
        if (b == null || b.remove(platform) == null) throw new Api.Failure(Api.BAD_REQUEST, "该账号未绑定");
        return true;
    }

    public synchronized StoredFile storeFile(long userId, String scene, String name, byte[] bytes) {
        StoredFile f = new StoredFile(nextStoredFileId++, userId, scene, name, bytes);
        storedFiles.put(f.mediaId, f);
        return f;
    }

    public synchronized StoredFile file(long mediaId) {
        return storedFiles.get(mediaId);
    }

    /** Adds an uploaded file of the user to the resume list ("CV" or "USER_PRIVATE"); at most 10 each. */
    public synchronized JsonObject addResume(long userId, String kind, long mediaId, String name) throws Api.Failure {
        StoredFile f = storedFiles.get(mediaId);
        if (f == null || f.userId != userId) throw new Api.Failure(Api.BAD_REQUEST, "文件不存在");
        if (resumeFiles(userId, kind).size() >= 10) throw new Api.Failure(Api.BAD_REQUEST, "最多上传10个文件");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextResumeRecordId++);
        r.addProperty("userId", userId);
        r.addProperty("kind", kind);
        r.addProperty("name", name == null ? f.name : name);
        r.addProperty("uploadTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(nowMillis())));
        r.addProperty("path", "/__stub/file?mediaId=" + mediaId);
        r.addProperty("type", f.format());
        r.addProperty("mediaId", mediaId);
        resumeRecords.add(r);
        return r.deepCopy();
    }

    public synchronized com.google.gson.JsonArray resumeFiles(long userId, String kind) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (JsonObject r : resumeRecords) {
            if (r.get("userId").getAsLong() == userId && r.get("kind").getAsString().equals(kind)) out.add(r.deepCopy());
        }
        return out;
    }

    public synchronized boolean deleteResume(long userId, String kind, long id) throws Api.Failure {
        boolean removed = resumeRecords.removeIf(r -> r.get("id").getAsLong() == id && r.get("userId").getAsLong() == userId
                && r.get("kind").getAsString().equals(kind));
        if (!removed) throw new Api.Failure(Api.BAD_REQUEST, "文件不存在");
        return true;
    }

    // ------------------------------------------------------------------ diagnostics

    public synchronized void recordUnknown(String request) {
        unknownRequests.add(request);
    }

    /** "METHOD path" of every request that hit no endpoint. */
    public synchronized List<String> unknownRequests() {
        return Collections.unmodifiableList(new ArrayList<>(unknownRequests));
    }

    // ------------------------------------------------------------------ job snapshots (job detail)

    private Map<Long, JsonObject> jobSnapshots;

    /** The job snapshot with that id (the seed's {@code jobSnapshots}, read on first use, plus those put), or null. */
    public synchronized JsonObject jobSnapshot(long id) {
        if (jobSnapshots == null) {
            jobSnapshots = new HashMap<>();
            JsonElement list = seed.get("jobSnapshots");
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) putJobSnapshot(e.getAsJsonObject());
            }
        }
        JsonObject job = jobSnapshots.get(id);
        return job == null ? null : job.deepCopy();
    }

    public synchronized void putJobSnapshot(JsonObject job) {
        jobSnapshot(0);
        jobSnapshots.put(job.get("jobSnapshotId").getAsLong(), job.deepCopy());
    }
}
