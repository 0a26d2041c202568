// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// What the app asks at start-up: remote config, the start-up guide, out-reflow target, player (VOD) credentials.
package com.lorbefen.stub.server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

final class StartupHandlers {

    private static final long PLAYER_CREDENTIALS_TTL_SECONDS = 3600;

    private StartupHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // -> AppConfigResponse.data: the seed's "config" object plus timestamp (server time, ms)
        server.route("/zm/v1/system/getConfig", call -> {
            JsonObject data;
            synchronized (state) {
                data = state.config().deepCopy();
            }
            data.addProperty("timestamp", state.nowMillis());
            return data;
        });

        // -> ShowGuideData{need, activity}: need while the user still has the generated name (the guide sets it)
        server.route("/sirius/v1/setting/guide", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("need", user.nicknameSource == BackendState.SOURCE_SYS_GENERATE);
                data.addProperty("activity", user.guideActivity);
            }
            return data;
        });

        // ActivityRequest{activity}: the user has been through that guide activity -> no activity next time
        server.route("/sirius/v1/setting/activitySwitch", call -> {
            BackendState.User user = call.user();
            String activity = call.param("activity");
            synchronized (state) {
                if (activity != null && activity.equals(String.valueOf(user.guideActivity))) {
                    user.guideActivity = 0;
                }
            }
            return true;
        });

        // ?deviceUA=...[&targetUrl=...] -> data: scheme URL to open, or null. A targetUrl is a report (echoed back);
        // otherwise the first pending reflow (seed "reflows", BackendState.addReflow) matching the device is handed out.
        server.route("/sirius/v1/outReflow/getTargetUrl", call -> {
            String deviceUa = call.param("deviceUA");
            String target = call.param("targetUrl");
            JsonObject report = new JsonObject();
            report.addProperty("deviceUA", deviceUa);
            report.addProperty("targetUrl", target);
            BackendState.User user = call.userOrNull();
            if (user != null) report.addProperty("userId", user.id);
            state.recordReflowReport(report);
            return target != null && !target.isEmpty() ? target : state.takeReflow(deviceUa);
        });

        // -> PlayerTokenData{requestId, accessKeyId, accessKeySecret, securityToken, expiration "yyyy-MM-ddTHH:mm:ssZ" UTC}
        server.route("/api/video/v1/getPlaySts", call -> {
            call.user();
            JsonObject data = new JsonObject();
            data.addProperty("requestId", UUID.randomUUID().toString().toUpperCase());
            data.addProperty("accessKeyId", "STS." + state.randomToken(10));
            data.addProperty("accessKeySecret", state.randomToken(16));
            data.addProperty("securityToken", state.randomToken(32));
            data.addProperty("expiration",
                    Instant.ofEpochMilli(state.nowMillis()).plusSeconds(PLAYER_CREDENTIALS_TTL_SECONDS)
                            .truncatedTo(ChronoUnit.SECONDS).toString());
            return data;
        });
    }
}
