/*
 * Static shortcuts for reading typed configuration values. Every method resolves the current
 * ReadManager through the ConfigManager singleton. It then forwards the key, and the default value
 * when one is given, without changing them.
 */
package com.lorbefen.android.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.config.read.ReadManager;

public class SimpleConfigReader {


    /**
     * The reader is looked up again on each call rather than cached, so callers always reach the
     * ReadManager that the singleton holds at that moment.
     */
    public static ReadManager getReader() {
        return ConfigManager.getInstance().getReadManager();
    }

    /**
     * The overloads without a default leave the missing-key result to ReadManager. Use the
     * overload with a default when the fallback must be fixed at the call site.
     */
    public static float getFloat(@NonNull String key) {
        return getReader().getFloat(key);
    }

    public static float getFloat(@NonNull String key, float defaultValue) {
        return getReader().getFloat(key, defaultValue);
    }


    public static boolean getBoolean(@NonNull String key) {
        return getReader().getBoolean(key);
    }

    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return getReader().getBoolean(key, defaultValue);
    }

    public static int getInt(@NonNull String key) {
        return getReader().getInt(key);
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return getReader().getInt(key, defaultValue);
    }


    public static long getLong(@NonNull String key) {
        return getReader().getLong(key);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return getReader().getLong(key, defaultValue);
    }


    public static String getString(@NonNull String key) {
        return getReader().getString(key);
    }

    public static String getString(@NonNull String key, @Nullable String defaultValue) {
        return getReader().getString(key, defaultValue);
    }

    public static Object getObject(@NonNull String key) {
        return getReader().getObject(key);
    }
}
