// Backend stand-in: the in-memory HTTP server on 127.0.0.1 that replaces the app's backend (which cannot be had).
// It answers the app's endpoints with the envelope {code, success, message, data} that DefaultResponse parses.
package com.lorbefen.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *   BackendServer server = BackendServer.start(0, new File("stubs/seed.json")); // 0 = ephemeral port
 *   String base = server.baseUrl();            // "http://127.0.0.1:PORT" : point every QjUri host here
 *   String code = server.lastSmsCode("13800000000");
 *   server.stop();
 * </pre>
 * Routing is by path only (query ignored; GET and POST both accepted). An endpoint is one {@link Api.Handler}
 * registered with {@link #route}; the handler groups register theirs in {@link #registerAll}.
 * A path with a file published in {@link BackendState#publishFile} (e.g. the release apk) is answered with its bytes
 * (a {@code Range: bytes=a-b} request with 206 and Content-Range). Unknown paths are logged to stderr, kept in {@link BackendState#unknownRequests()} and answered with HTTP 404
 * and {@code {code:404, success:false, message, data:null}}.
 * System property {@code lorbefen.backend.verbose=true} logs every request.
 */
public final class BackendServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final BackendState state;
    private final Map<String, Api.Handler> routes = new ConcurrentHashMap<>();
    private final java.util.List<Runnable> onStop = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;
    private int lastPort;
    private ExecutorService executor;
    private volatile boolean verbose = Boolean.getBoolean("lorbefen.backend.verbose");

    private BackendServer(BackendState state) {
        this.state = state;
        registerAll();
    }

    private void registerAll() {
        AuthHandlers.register(this);
        UserHandlers.register(this);
        StartupHandlers.register(this);
        MessageHandlers.register(this);
        InterviewHandlers.register(this);
        RecordingHandlers.register(this);
        PublishHandlers.register(this);
        PersonalHandlers.register(this);
        JobHandlers.register(this);
    }

    /** Starts a server on 127.0.0.1:{@code port} (0 = any free port) with the given seed file (null = empty seed). */
    public static BackendServer start(int port, File seed) throws IOException {
        BackendState state = new BackendState();
        state.loadSeed(seed);
        BackendServer server = new BackendServer(state);
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Stops answering (the app sees the server unreachable); {@link #restart()} listens again with the same state. */
    public synchronized void stop() {
        if (http != null) {
            lastPort = http.getAddress().getPort();
            http.stop(0);
            executor.shutdownNow();
            onStop.forEach(Runnable::run);
            http = null;
        }
    }

    public synchronized void restart() throws IOException {
        if (http == null) listen(lastPort);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:PORT}, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public BackendState state() {
        return state;
    }

    /** Code of the last SMS sent to {@code phone}, or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /** Registers (or replaces) the endpoint for an exact path; returns the one it replaced, if any. */
    public Api.Handler route(String path, Api.Handler handler) {
        return routes.put(path, handler);
    }

    /** Runs when the server stops (helpers with their own sockets close them here). */
    public void onStop(Runnable r) {
        onStop.add(r);
    }

    public boolean isVerbose() {
        return verbose;
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            Api.Call call = new Api.Call(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body, state);
            byte[] file = state.file(path);
            if (file != null) {
                sendFile(ex, file);
                return;
            }
            Api.Handler handler = routes.get(path);
            byte[] media = handler == null ? state.mediaFile(path) : null;
            if (media != null) {
                sendFile(ex, media);
                return;
            }
            if (handler == null) {
                String what = ex.getRequestMethod() + " " + ex.getRequestURI();
                state.recordUnknown(what);
                System.err.println("[backend-stub] no endpoint for " + what);
                send(ex, 404, envelope(Api.NOT_FOUND, false, "no endpoint " + path, null));
                return;
            }
            JsonObject answer;
            try {
                Object data = handler.handle(call);
                answer = envelope(Api.OK, true, "success", data);
            } catch (Api.Failure f) {
                answer = envelope(f.code, false, f.getMessage(), null);
            }
            if (verbose) {
                System.out.println("[backend-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> "
                        + answer.get("code") + " " + answer.get("message"));
            }
            send(ex, 200, answer);
        } catch (RuntimeException | IOException e) {
            System.err.println("[backend-stub] error on " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                send(ex, 500, envelope(500, false, "server error: " + e, null));
            } catch (IOException | RuntimeException ignored) {
                // the answer was already under way
            }
        } finally {
            ex.close();
        }
    }

    public static JsonObject envelope(int code, boolean success, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", success);
        o.addProperty("message", message);
        JsonElement d = data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        o.add("data", d);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A published or media file, honouring "Range: bytes=start-[end]" with 206 and Content-Range as file hosts do. */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = file.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            start = Math.min(Integer.parseInt(r[0].trim()), file.length);
            if (r.length > 1 && !r[1].trim().isEmpty()) end = Math.min(Integer.parseInt(r[1].trim()), file.length - 1);
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        int length = Math.max(0, end - start + 1);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, start, length);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ messages: a test plays the other user

    /** {@code from} sends a chat message as its app would publish it: {messageType, ...the type's send fields}. */
    public BackendState.ChatMessage publish(long from, long to, JsonObject body) throws Api.Failure {
        return MessageHandlers.publish(state(), baseUrl(), from, to, body);
    }

    /** The employer invites the candidate to an interview for the job; the invitation lands in their chat. */
    public JsonObject invite(long employer, long candidate, long jobId, long cvId, String expiredAt) {
        return MessageHandlers.invite(state(), employer, candidate, jobId, cvId, null, expiredAt);
    }
}
