/*
 * In-memory IReader over its own HashMap, filled from the given map at construction, so later
 * changes to that map are not seen. All access is synchronized.
 */
package com.lorbefen.android.config.read;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取内存中已解析好的配置项
 */
public class MapReader implements IReader {

    public final Map<String, Object> config = new HashMap<>();

    public MapReader(@Nullable Map<String, Object> config) {
        if (config != null) {
            this.config.putAll(config);
        }
    }

    @Nullable
    @Override
    public synchronized Object getValue(@NonNull String key) {
        return config.get(key);
    }

    @Nullable
    @Override
    public synchronized Object setValue(@NonNull String key, @Nullable Object newValue) {
        // Returns the previous value, or null if there was none.
        return config.put(key, newValue);
    }

    @Nullable
    @Override
    public synchronized Object getValue(@NonNull String key, @Nullable Object defaultValue) {
        Object value = config.get(key);
        // A key mapped to null yields the default, just as a missing key does.
        return value != null ? value : defaultValue;
    }
}
