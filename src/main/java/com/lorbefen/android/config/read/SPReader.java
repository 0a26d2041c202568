/*
 * Stores config values as strings through PreferencesUtils, writing them as Gson JSON text, so
 * reads return that stored text rather than the original object.
 */
package com.lorbefen.android.config.read;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.utils.GsonUtil;

public class SPReader implements IReader {
    @Nullable
    @Override
    public Object getValue(@NonNull String key) {
        return PreferencesUtils.getString(key, null);
    }

    @Nullable
    @Override
    public Object setValue(@NonNull String key, @Nullable Object newValue) {
        // Read before writing so the previous string can be returned; a null newValue passes null
        // to putString.
        final Object oldValue = getValue(key);

        PreferencesUtils.putString(key, newValue != null ? GsonUtil.ObjectToString(newValue) : null);

        return oldValue;
    }

    @Nullable
    @Override
    public Object getValue(@NonNull String key, @Nullable Object defaultValue) {
        return PreferencesUtils.getString(key, String.valueOf(defaultValue));
    }
}
