/*
 * Collects the settings for one HTTP request through chained setters, each of which stores a value
 * and returns the same builder. Parameters accumulate in one map, and raw() turns an object into a
 * JSON request body. build() fills in a default body and parameter map when they are unset, then
 * passes this builder itself to the QJApiClient constructor. The public fields and the getters
 * expose the same state.
 */
package com.lorbefen.android.network;

import com.lorbefen.android.network.callback.IFailure;
import com.lorbefen.android.network.callback.IProgress;
import com.lorbefen.android.network.callback.ISubscribe;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class QJApiBuilder {

    public String url;
    public Map<String, Object> params;
    public QJHttpMethod method;
    public RequestBody body = null;
    public File file = null;
    public IFailure failure = null;
    public ISuccess success = null;
    public IProgress progress = null;
    public ISubscribe subscribe = null;
    public Class entityType = null;
    public QJHttpCacheMode cacheMode = null;

    public QJApiBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges into any existing map instead of replacing it, so repeated calls and param() add up,
     * and a duplicate key keeps the last value. Passing a null map makes putAll throw a
     * NullPointerException.
     */
    public QJApiBuilder params(Map<String, ?> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.putAll(params);
        return this;
    }

    /**
     * Creates the map on first use, so param() works whether or not params() was called before it.
     */
    public QJApiBuilder param(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public QJApiBuilder method(QJHttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * Only wraps the path string in a File and does not check that the file exists.
     */
    public final QJApiBuilder file(final String file) {
        this.file = new File(file);
        return this;
    }

    public QJApiBuilder failure(IFailure failure) {
        this.failure = failure;
        return this;
    }
    public QJApiBuilder success(ISuccess success) {
        this.success = success;
        return this;
    }

    public QJApiBuilder progress(IProgress progress) {
        this.progress = progress;
        return this;
    }

    public QJApiBuilder subscribe(ISubscribe subscribe) {
        this.subscribe = subscribe;
        return this;
    }

    public QJApiBuilder entityType(Class entityType) {
        this.entityType = entityType;
        return this;
    }

    public QJApiBuilder cacheMode(QJHttpCacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * Serialises obj with GsonUtil and sends "{}" when FP.empty reports the result as empty. Each
     * call replaces any body set earlier.
     */
    public final QJApiBuilder raw(Object obj) {
        String json = GsonUtil.ObjectToString(obj);
        if (FP.empty(json)) {
            json = "{}";
        }
        body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public QJHttpMethod getMethod() {
        return method;
    }

    public RequestBody getRequestBody() {
        return body;
    }

    public File getFile() {
        return file;
    }

    public IFailure getFailure() {
        return failure;
    }

    public ISuccess getSuccess() {
        return success;
    }

    public IProgress getIProgress() {
        return progress;
    }

    public ISubscribe getSubscribe() {
        return subscribe;
    }

    public Class getEntityType() {
        return entityType;
    }

    public QJHttpCacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * If raw() was never called, the body becomes an empty JSON object. If no parameters were set,
     * params becomes an empty WeakHashMap. The client receives this same builder rather than a
     * copy, so setters called after build() change the object that the client holds.
     */
    public QJApiClient build() {
        if (body == null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), "{}");
        }
        if (params == null) {
            params = new WeakHashMap<>();
        }
        return new QJApiClient(this);
    }

}
