// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// JWT-shaped session tokens: base64url(header).base64url(payload).base64url(HMAC-SHA256 signature).
package com.lorbefen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload claims: {@code id} (number, the user id as the app's TokenData{id,exp} reads it), {@code userId} (the same id
 * as a string), {@code sub} (same), {@code mobile}, {@code iat}/{@code exp} (epoch seconds) and {@code jti}.
 * The key is random per server, so tokens of an earlier server are rejected.
 */
public final class Tokens {

    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder B64D = Base64.getUrlDecoder();
    private static final String HEADER = B64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    private final byte[] key = new byte[32];

    public Tokens() {
        new SecureRandom().nextBytes(key);
    }

    public String mint(long userId, String mobile, long nowSeconds, long ttlSeconds) {
        JsonObject payload = new JsonObject();
        payload.addProperty("id", userId);
        payload.addProperty("userId", String.valueOf(userId));
        payload.addProperty("sub", String.valueOf(userId));
        payload.addProperty("mobile", mobile);
        payload.addProperty("iat", nowSeconds);
        payload.addProperty("exp", nowSeconds + ttlSeconds);
        payload.addProperty("jti", UUID.randomUUID().toString());
        String signingInput = HEADER + "." + B64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return signingInput + "." + B64.encodeToString(sign(signingInput));
    }

    /** The payload of a well-formed token signed by this server (expiry not checked), else null. */
    public JsonObject verify(String token) {
        if (token == null) return null;
        String[] parts = token.trim().split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            byte[] expected = sign(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, B64D.decode(parts[2]))) return null;
            JsonElement payload = JsonParser.parseString(new String(B64D.decode(parts[1]), StandardCharsets.UTF_8));
            return payload.isJsonObject() ? payload.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The phone inside a one-click login token, or null when it is not one. */
    public static String phoneOfOneKeyLoginToken(String loginToken) {
        if (loginToken == null || !loginToken.startsWith("jv.")) return null;
        try {
            return new String(B64D.decode(loginToken.substring(3).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] sign(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
