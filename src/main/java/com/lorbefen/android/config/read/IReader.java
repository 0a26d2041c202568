/*
 * Key-value contract for reading and writing config values; implementations such as SPReader
 * return the prior value from setValue.
 */
package com.lorbefen.android.config.read;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IReader {
    @Nullable Object getValue(@NonNull String key);
    @Nullable Object setValue(@NonNull String key, @Nullable Object newValue);
    @Nullable Object getValue(@NonNull String key, @Nullable Object defaultValue);
}
