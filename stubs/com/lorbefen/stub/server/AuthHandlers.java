// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Login: SMS code send/verify, one-click login, token refresh (the app's "user centre" paths).
package com.lorbefen.stub.server;

import com.google.gson.JsonObject;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // SendMessageRequest{mobile} -> SendData{extra}
        server.route("/qj/v1/auth/token/send", call -> {
            String mobile = mobile(call.param("mobile"));
            BackendState.SmsRecord sms = state.sendSms(mobile);
            System.out.println("[backend-stub] SMS to " + mobile + ": " + sms.code);
            JsonObject data = new JsonObject();
            data.addProperty("extra", sms.extra);
            return data;
        });

        // VerificationRequest{mobile, vcode, extra} -> VerificationData{authToken}; with a live session of the same mobile
        // it is the account cancellation (QjUri.LOGOUT_VERIFICATION_URL): the account goes, the answer names the ended session
        server.route("/qj/v1/auth/token/verify", call -> {
            String mobile = mobile(call.param("mobile"));
            String code = call.param("vcode");
            if (code == null || code.trim().isEmpty()) code = call.param("code");
            if (code == null || code.trim().isEmpty()) throw new Api.Failure(Api.BAD_SMS_CODE, "请输入验证码");
            state.consumeSmsCode(mobile, code.trim(), call.param("extra"));
            BackendState.User session = call.userOrNull();
            if (session != null && session.mobile.equals(mobile)) {
                state.cancelUser(session);
                JsonObject data = new JsonObject();
                data.addProperty("authToken", call.header("token"));
                return data;
            }
            return authToken(state, state.findOrCreateUser(mobile));
        });

        // VerifyTokenRequest{loginToken = "jv." + base64url(phone)} -> VerifyTokenData{authToken}
        server.route("/qj/v1/auth/token/onekey", call -> {
            String phone = Tokens.phoneOfOneKeyLoginToken(call.param("loginToken"));
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new Api.Failure(Api.BAD_LOGIN_TOKEN, "一键登录失败，请使用验证码登录");
            }
            return authToken(state, state.findOrCreateUser(phone));
        });

        // header token -> VerifyTokenData{authToken} (a new token; the old one stays valid until it expires)
        server.route("/qj/v1/auth/token/refresh", call -> authToken(state, call.user()));
    }

    static JsonObject authToken(BackendState state, BackendState.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("authToken", state.issueToken(user));
        return data;
    }

    /** A mainland mobile number (11 digits, leading 1; spaces and dashes dropped), else the app's format error. */
    static String mobile(String raw) throws Api.Failure {
        String m = raw == null ? "" : raw.replaceAll("[\\s-]", "");
        if (m.startsWith("+86")) m = m.substring(3);
        if (!m.matches("1\\d{10}")) throw new Api.Failure(Api.BAD_REQUEST, "手机号格式错误");
        return m;
    }
}
