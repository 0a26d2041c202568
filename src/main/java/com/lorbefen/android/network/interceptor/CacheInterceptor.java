/*
 * Serves HTTP responses from a disk cache or from the network, according to a cache mode looked up
 * for each request. Each request is keyed by its URL, with the body parameters added for non-GET
 * methods, and that key selects the mode. Requests with no mode pass straight through. A cache hit
 * becomes a synthetic 200 response. A successful network response is read fully into memory,
 * written to the shared disk cache with a time-to-live, and passed on with a rebuilt body.
 */
package com.lorbefen.android.network.interceptor;

import com.lorbefen.android.cache.file.Cache;
import com.lorbefen.android.cache.file.DiskCache;
import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.network.utils.QJHttpUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * 缓存拦截器
 * 以请求地址和参数作为key进行缓存
 */

public class CacheInterceptor extends BaseInterceptor {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in int arithmetic before it
     * is widened to long.
     */
    public static final long EXPIRE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Static, so every interceptor instance shares one cache directory; readCache and writeCache
     * do nothing until initialize has been called on it.
     */
    public static DiskCache diskCache = new DiskCache(new File(PathUtil.getDataCachePath()));
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        final String url = getRequestUrl(chain).toString();
        String cacheKey =  buildCacheKey(chain, url);
        Response response;
        // The mode is looked up by the same key used for storage, so POSTs to one URL with
        // different parameters can get different modes.
        QJHttpCacheMode mode = QJHttpUtil.getCacheMode(cacheKey);
        if (mode == null) {
            return chain.proceed(builder.build());
        }
        switch (mode) {
            case NO_CACHE_ONLY_NETWORK:
                response = proceedNetwork(chain);
                break;
            case ONLY_CACHE_NO_NETWORK:
                // Initialization must come before any read or write, because readCache and
                // writeCache skip the disk otherwise. In this mode a missing or expired entry
                // reaches the caller as an IOException, with no network fallback.
                diskCache.initialize();
                response = getCachedResponse(chain, url, mode.expireTime);
                break;
            case CACHE_FIRST_NETWORK_AFTER:
                diskCache.initialize();
                response = cacheFirstThenNetwork(chain, url, mode.expireTime);
                break;
            case NETWORK_FIRST_CACHE_AFTER:
                diskCache.initialize();
                response = networkFirstCacheAfter(chain, url, mode.expireTime);
                break;
            default:
                response = chain.proceed(builder.build());
        }
        return response;
    }

    public final Response cacheFirstThenNetwork(Chain chain, String url, long expireTime) throws IOException {
        Response response;
        try {
            // A missing or expired entry makes getCachedResponse throw, and that exception is what
            // triggers the network fetch below.
            response = getCachedResponse(chain, url, expireTime);
        } catch (Throwable e) {
            response = fetchAndCache(chain, url, expireTime);
        }
        return response;
    }

    public final Response proceedNetwork(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
    public final Response networkFirstCacheAfter(Chain chain, String url, long expireTime) throws IOException {
        Response response;
        try {
            // Only a thrown exception falls back to the cache; a non-2xx response from the server
            // is returned as it is and is not replaced.
            response = fetchAndCache(chain, url, expireTime);
        } catch (Throwable e) {
            response = getCachedResponse(chain, url, expireTime);
        }
        return response;
    }

    public final String buildCacheKey(Chain chain, String url) {
        String method = chain.request().method();
        String cacheKey ;
        //get请求的url已经后拼接参数了
        if ("GET".equals(method)) {
            cacheKey = url;
        } else {
            RequestBody requestBody = chain.request().body();
            String param = QJHttpUtil.getParamByPostMethod(requestBody);
            cacheKey = url + File.separator + param;
        }
        return cacheKey;
    }

    public final Response getCachedResponse(Chain chain, String url, long expireTime) throws IOException {
        byte[] cache = readCache(chain, url, expireTime);
        // A null read covers three cases: cache not initialized, no entry, or entry expired. All
        // three become the same IOException, so callers can fall back.
        if (cache == null) {
            throw new IOException("cache is null");
        }
        Response response = null;
        ByteArrayInputStream byteStream = null;
        try {
            byteStream = new ByteArrayInputStream(cache);
            final ByteArrayInputStream finalByteStream = byteStream;
            ResponseBody body = new ResponseBody() {

                @Override
                public MediaType contentType() {
                    // The original content type is not stored, so cached bodies always report the
                    // generic text type.
                    return MediaType.parse("text");
                }

                @Override
                public long contentLength() {
                    return cache.length;
                }

                @Override
                public BufferedSource source() {
                    return Okio.buffer(Okio.source(finalByteStream));
                }
            };
            // The synthetic response always claims 200 OK over HTTP/1.1 and carries the current
            // request, whatever the server first returned.
            response = new Response.Builder()
                    .body(body)
                    .code(HttpURLConnection.HTTP_OK)
                    .protocol(Protocol.HTTP_1_1)
                    .message("OK")
                    .request(chain.request())
                    .build();
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            FP.close(byteStream);
        }
        return response;
    }

    /**
     * 从磁盘中读取缓存数据
     * @param chain
     * @param url
     * @param expireTime
     * @return
     */
    public final byte[] readCache(Chain chain, String url, long expireTime) {
       String cacheKey =  buildCacheKey(chain, url);
        byte[] dataCache = null;
        if (diskCache.isInitialized()) {
            Cache.Entry entry = diskCache.get(cacheKey);
            if (entry != null) {
                // An expireTime of zero or less means the entry never expires on read; a positive
                // value is passed to the entry's own expiry check.
                if (expireTime > 0) {
                    if (!entry.isExpired(expireTime)) {
                        dataCache = entry.data;
                    }
                } else {
                    dataCache = entry.data;
                }
            }
        }
        return dataCache;
    }

    /**
     * 开始网络，返回正常response，并将body缓存下来
     * @param chain
     * @param url
     * @param expireTime
     * @return
     */
    public final Response fetchAndCache(Chain chain, String url, long expireTime) throws IOException {
        Response response = chain.proceed(chain.request());
        // Responses outside 200–299 are returned unchanged and are never written to disk.
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody body = cacheResponseBody(chain, url, response.body(), expireTime);
        // bytes() has consumed the original body, so the response must be rebuilt around the
        // in-memory copy.
        return response.newBuilder().body(body).build();
    }

    /**
     * 将请求后的网络数据保存在磁盘中
     * @param body
     * @param chain
     * @param url
     * @return
     */
    public final ResponseBody cacheResponseBody(Chain chain, String url, final ResponseBody body, long expireTime) throws IOException {
        // Buffers the whole body in memory before caching, so large downloads are held fully here.
        byte[] bytes = body.bytes();
        writeCache(chain, url, bytes, expireTime);
        final byte[] finalBytes = bytes;
        ByteArrayInputStream byteStream = null;
        try {
            byteStream = new ByteArrayInputStream(bytes);
            final ByteArrayInputStream finalByteStream = byteStream;
            return new ResponseBody() {

                @Override
                public MediaType contentType() {
                    // Unlike a cache hit, a freshly fetched body keeps the server's content type.
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return finalBytes.length;
                }

                @Override
                public BufferedSource source() {
                    return  Okio.buffer(Okio.source(finalByteStream));
                }
            };
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            FP.close(byteStream);
        }
    }

    /**
     * 将body的正文缓存在磁盘中
     * @param chain
     * @param url
     * @param bytes
     */
    public final void writeCache(Chain chain, String url, byte[] bytes, long expireTime) {
        String cacheKey =  buildCacheKey(chain, url);
        if (diskCache.isInitialized()) {
            Cache.Entry entry = new Cache.Entry();
            entry.size = bytes.length;
            // Both TTLs are absolute timestamps of now plus expireTime. With EXPIRE_DAY, a write
            // at time T expires at T + 86,400,000 ms.
            entry.serverDate = System.currentTimeMillis();
            entry.ttl = System.currentTimeMillis() + expireTime;
            entry.softTtl = System.currentTimeMillis() + expireTime;
            entry.data = bytes;
            diskCache.put(cacheKey, entry);
        }
    }


}
