// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// The small vocabulary shared by the server and its handlers: Handler, Call (one request) and Failure.
package com.lorbefen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Api {

    /** {@code code} of every successful answer (the app itself only looks at {@code success}). */
    public static final int OK = 0;
    /** Bad or missing request field. */
    public static final int BAD_REQUEST = 4000;
    /** SMS code wrong, expired or never sent. */
    public static final int BAD_SMS_CODE = 4001;
    /** Token missing, unknown, revoked or expired: the app clears the account and opens login. */
    public static final int TOKEN_INVALID = 4002;
    /** One-click (JVerification) login token rejected. */
    public static final int BAD_LOGIN_TOKEN = 4003;
    /** No such endpoint (also the HTTP status of that answer). */
    public static final int NOT_FOUND = 404;

    private Api() {
    }

    /** One endpoint. Returns the envelope's {@code data} (any Gson-serialisable value, may be null) or throws {@link Failure}. */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** A business failure: answered as {@code {code, success:false, message, data:null}} with HTTP 200. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        private final Map<String, List<String>> headers;
        private final Map<String, String> query;
        private final byte[] body;
        private final BackendState state;
        private JsonObject json;

        Call(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body, BackendState state) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = parseForm(rawQuery);
            this.body = body == null ? new byte[0] : body;
            this.state = state;
        }

        public BackendState state() {
            return state;
        }

        /** First value of a request header (case-insensitive), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** Query parameter, else field of an urlencoded body, else top-level field of a JSON body; null if absent. */
        public String param(String name) {
            String v = query.get(name);
            if (v != null) return v;
            String type = header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                v = parseForm(new String(body, StandardCharsets.UTF_8)).get(name);
                if (v != null) return v;
            }
            return string(json(), name);
        }

        public Map<String, String> query() {
            return Collections.unmodifiableMap(query);
        }

        public byte[] body() {
            return body.clone();
        }

        /** The body as a JSON object; an empty object when the body is empty or not a JSON object. */
        public JsonObject json() {
            if (json == null) {
                JsonObject parsed = new JsonObject();
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (e.isJsonObject()) parsed = e.getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // not JSON: handlers see an empty object
                    }
                }
                json = parsed;
            }
            return json;
        }

        /** The caller's user from the {@code token} header, or null when there is no valid token. */
        public BackendState.User userOrNull() {
            return state.userForToken(header("token"));
        }

        /** The caller's user; fails with 4002 when the token is missing, unknown, revoked or expired. */
        public BackendState.User user() throws Failure {
            BackendState.User user = userOrNull();
            if (user == null) {
                throw new Failure(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return user;
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return out;
        }
    }

    /** A string field of a JSON object (numbers and booleans as text), or null when absent or JSON null. */
    public static String string(JsonObject o, String name) {
        if (o == null || !o.has(name) || o.get(name).isJsonNull()) return null;
        JsonElement e = o.get(name);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required non-blank field of the JSON body (or query), else a 4000 failure. */
    public static String required(Call call, String name) throws Failure {
        String v = call.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure(BAD_REQUEST, "缺少参数 " + name);
        }
        return v.trim();
    }
}
