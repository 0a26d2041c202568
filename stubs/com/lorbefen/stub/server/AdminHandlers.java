// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Side door for runs where the server is in another process: what a person would read off their phone.
package com.lorbefen.stub.server;

import com.google.gson.JsonObject;

final class AdminHandlers {

    private AdminHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // GET /__stub/sms?mobile=... -> {mobile, code, extra} of the last SMS sent to that phone
        server.route("/__stub/sms", call -> {
            String mobile = AuthHandlers.mobile(call.param("mobile"));
            BackendState.SmsRecord sms = state.lastSms(mobile);
            if (sms == null) throw new Api.Failure(Api.BAD_REQUEST, "no SMS sent to " + mobile);
            JsonObject data = new JsonObject();
            data.addProperty("mobile", sms.mobile);
            data.addProperty("code", sms.code);
            data.addProperty("extra", sms.extra);
            return data;
        });

        // GET /__stub/onekey?mobile=... -> {loginToken}: what the one-click login SDK stand-in hands the app
        server.route("/__stub/onekey", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("loginToken", Tokens.oneKeyLoginToken(AuthHandlers.mobile(call.param("mobile"))));
            return data;
        });
    }
}
