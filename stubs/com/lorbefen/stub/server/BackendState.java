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
    private final List<JsonObject> playerCredentials = new ArrayList<>();
    private final List<String> unknownRequests = new ArrayList<>();
    /** userId -> (oAuthPlatform "WeChat"/"DingTalk" -> bound account's name). */
    private final Map<Long, Map<String, String>> bindings = new HashMap<>();
    private long nextMediaId = 70001;
    private final Map<Long, StoredFile> files = new LinkedHashMap<>();
    private long nextResumeId = 501;
    private final List<JsonObject> resumes = new ArrayList<>();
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

    public synchronized void revokeToken(String token) {
        liveTokens.remove(token);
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

    public synchronized void recordPlayerCredentials(JsonObject creds) {
        playerCredentials.add(creds);
    }

    public synchronized List<JsonObject> playerCredentials() {
        return new ArrayList<>(playerCredentials);
    }

    // ------------------------------------------------------------------ bindings, files, resumes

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
        StoredFile f = new StoredFile(nextMediaId++, userId, scene, name, bytes);
        files.put(f.mediaId, f);
        return f;
    }

    public synchronized StoredFile file(long mediaId) {
        return files.get(mediaId);
    }

    /** Adds an uploaded file of the user to the resume list ("CV" or "USER_PRIVATE"); at most 10 each. */
    public synchronized JsonObject addResume(long userId, String kind, long mediaId, String name) throws Api.Failure {
        StoredFile f = files.get(mediaId);
        if (f == null || f.userId != userId) throw new Api.Failure(Api.BAD_REQUEST, "文件不存在");
        if (resumeFiles(userId, kind).size() >= 10) throw new Api.Failure(Api.BAD_REQUEST, "最多上传10个文件");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextResumeId++);
        r.addProperty("userId", userId);
        r.addProperty("kind", kind);
        r.addProperty("name", name == null ? f.name : name);
        r.addProperty("uploadTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(nowMillis())));
        r.addProperty("path", "/__stub/file?mediaId=" + mediaId);
        r.addProperty("type", f.format());
        r.addProperty("mediaId", mediaId);
        resumes.add(r);
        return r.deepCopy();
    }

    public synchronized com.google.gson.JsonArray resumeFiles(long userId, String kind) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (JsonObject r : resumes) {
            if (r.get("userId").getAsLong() == userId && r.get("kind").getAsString().equals(kind)) out.add(r.deepCopy());
        }
        return out;
    }

    public synchronized boolean deleteResume(long userId, String kind, long id) throws Api.Failure {
        boolean removed = resumes.removeIf(r -> r.get("id").getAsLong() == id && r.get("userId").getAsLong() == userId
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
}
