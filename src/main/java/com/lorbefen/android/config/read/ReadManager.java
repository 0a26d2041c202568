/*
 * Typed front end over a swappable IReader. Each getter reads the raw value once and converts it.
 * It falls back to the given default, or to 0, false or null, when no reader is set, the key is
 * absent or the value cannot be converted.
 */
package com.lorbefen.android.config.read;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 配置读取入口，配置未解析完成（没有 reader）或取值类型不匹配时返回默认值
 */
public class ReadManager {

    @Nullable
    public volatile IReader reader;

    public void setReader(@NonNull IReader reader) {
        this.reader = reader;
    }

    @Nullable
    public Object getObject(@NonNull String key) {
        // Reading the volatile field once into a local keeps a concurrent setReader from changing
        // it between the null check and the call.
        IReader current = reader;
        return current != null ? current.getValue(key) : null;
    }

    public int getInt(@NonNull String key) {
        return getInt(key, 0);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        Number value = getNumber(key);
        // intValue truncates, so a stored "3.9" parses to 3.9 and returns 3.
        return value != null ? value.intValue() : defaultValue;
    }

    public long getLong(@NonNull String key) {
        return getLong(key, 0L);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        // String values go through double, so large ones lose precision: "9007199254740993" comes
        // back as 9007199254740992.
        Number value = getNumber(key);
        return value != null ? value.longValue() : defaultValue;
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        Number value = getNumber(key);
        return value != null ? value.floatValue() : defaultValue;
    }

    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        Object value = getObject(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // The value counts as true if it is non-zero after intValue, so 0.5 truncates to 0 and
            // gives false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only these four spellings are recognised after trimming; any other text, such as
            // "yes", falls through to the default.
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    @Nullable
    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        Object value = getObject(key);
        // Any non-null value is turned into text, so Integer 5 becomes "5"; the default is used
        // only for null.
        return value != null ? String.valueOf(value) : defaultValue;
    }

    /**
     * 数值配置项，兼容以字符串形式下发的数字
     */
    @Nullable
    private Number getNumber(@NonNull String key) {
        Object value = getObject(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // The text is trimmed first, so " 42 " parses as 42.0.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
