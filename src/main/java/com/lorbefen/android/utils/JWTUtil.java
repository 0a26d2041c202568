/*
 * Reads the user id from a JWT. The second dot-separated segment is decoded as URL-safe Base64,
 * parsed by Gson into TokenData, and its id is turned into text. Every failure gives "".
 */
package com.lorbefen.android.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.lorbefen.android.business.base.model.response.TokenData;

import java.nio.charset.StandardCharsets;

/**
 * 解析登录 token (JWT) 中的用户信息, payload 为 TokenData{id, exp}
 */
public class JWTUtil {
    private static final String TAG = "JWTUtil";

    /**
     * 从 JWT 的 payload 中取用户 id, 取不到返回 "" (不会返回 null)
     */
    public static String getUserId(String token) {
        // "a.b.c" splits into three parts, and parts[1] is the payload. A token without a dot
        // gives one part and returns "".
        String[] parts = FP.empty(token) ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            // The flags match JWT encoding: URL-safe alphabet, no line breaks and no '=' padding.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            TokenData tokenData = new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), TokenData.class);
            // A missing or non-positive id returns "", so 0 never becomes a user id.
            return tokenData == null || tokenData.id <= 0 ? "" : String.valueOf(tokenData.id);
        } catch (Exception e) {
            LogUtil.e(TAG, "getUserId: invalid token", e);
            return "";
        }
    }
}
