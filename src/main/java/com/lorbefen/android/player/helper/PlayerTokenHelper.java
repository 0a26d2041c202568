/*
 * Gets play credentials from the server and caches them in RunTime under gPlayerToken.
 * getNewPlayerToken returns the cached token while more than five minutes of it remain, and
 * otherwise sends a POST request. refreshPlayerToken always sends the request, only to fill the
 * cache. A reply is accepted only with a non-empty accessKeyId and securityToken; otherwise, or on
 * a request failure, listener.onFail is called and the cache is left as it was.
 */
package com.lorbefen.android.player.helper;

import com.lorbefen.android.business.base.model.response.PlayerTokenData;
import com.lorbefen.android.business.base.model.response.PlayerTokenResponse;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.config.QjUri;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.player.module.PlayerToken;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 播放凭证(STS)获取,结果缓存在 RunTime 的 gPlayerToken 中
 */
public class PlayerTokenHelper {
    private static final String TAG = "PlayerTokenHelper";
    // 距离过期不足 5 分钟时重新获取
    private static final long EXPIRE_MARGIN = 5 * 60 * 1000L;

    public interface IPlayerTokenListener {
        void onPlayerToken(PlayerToken playerToken);

        void onFail();
    }

    /**
     * 预先获取播放凭证(如启动页)
     */
    public static void refreshPlayerToken() {
        requestPlayerToken(null);
    }

    /**
     * 获取可用的播放凭证:缓存的凭证未过期时直接返回,否则向服务端重新获取
     */
    public static void getNewPlayerToken(IPlayerTokenListener listener) {
        PlayerTokenData cached = getCachedToken();
        // Example: a token that expires in 4 minutes counts as expired here and triggers a new
        // request. On a cache hit, the listener is called synchronously on the caller's thread.
        if (cached != null && !isExpired(cached)) {
            if (listener != null) {
                listener.onPlayerToken(cached);
            }
            return;
        }
        requestPlayerToken(listener);
    }

    private static void requestPlayerToken(IPlayerTokenListener listener) {
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url(QjUri.PLAYER_TOKEN_REFRESH_URL)
                .entityType(PlayerTokenResponse.class)
                .success((ISuccess<PlayerTokenResponse>) response -> onTokenLoaded(response, listener))
                .failure(e -> onTokenFailed(e, listener))
                .build()
                .request();
    }

    private static void onTokenLoaded(PlayerTokenResponse response, IPlayerTokenListener listener) {
        PlayerTokenData token = response != null ? response.data : null;
        if (token == null || FP.empty(token.accessKeyId) || FP.empty(token.securityToken)) {
            // A null exception makes the log read "empty token".
            onTokenFailed(null, listener);
            return;
        }
        // The cache is written only after validation, so a bad reply never replaces a good cached
        // token.
        RunTime.getInstance().put(RunTime.gPlayerToken, token);
        if (listener != null) {
            listener.onPlayerToken(token);
        }
    }

    private static void onTokenFailed(QJHttpException e, IPlayerTokenListener listener) {
        LogUtil.e(TAG, "get player token failed:" + (e != null ? e.getMessage() : "empty token"));
        if (listener != null) {
            listener.onFail();
        }
    }

    private static PlayerTokenData getCachedToken() {
        Object token = RunTime.getInstance().get(RunTime.gPlayerToken);
        // Returns null when nothing is cached or the stored value has another type.
        return token instanceof PlayerTokenData ? (PlayerTokenData) token : null;
    }

    /**
     * expiration 为 UTC 时间,如 2021-08-27T07:44:37Z(可能带毫秒);无法解析时视为已过期
     */
    private static boolean isExpired(PlayerTokenData token) {
        if (FP.empty(token.expiration)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Strips fractional seconds so the pattern matches; for example, ":37.123Z" becomes
            // ":37Z". A missing or unparsable value counts as expired.
            Date expiration = format.parse(token.expiration.replaceAll("\\.\\d+", ""));
            // Expired when less than the margin remains, which includes times already past.
            return expiration == null || expiration.getTime() - System.currentTimeMillis() < EXPIRE_MARGIN;
        } catch (ParseException e) {
            return true;
        }
    }
}
