/*
 * Contract for an image compressor: a config is set first, then lists of file paths are
 * compressed, with results reported to an optional listener.
 */
package com.lorbefen.android.image.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.image.compress.core.ImageCompressConfig;
import com.lorbefen.android.image.compress.core.ImageCompressResultListener;

import java.util.List;

public interface ImageCompressListener {
    void setConfig(@NonNull ImageCompressConfig config);
    /**
     * The listener may be null, in which case no results are delivered back.
     */
    void compress(@NonNull List<String> paths, @Nullable ImageCompressResultListener listener);
    void compressEach(@NonNull List<String> paths, @Nullable ImageCompressResultListener listener);
}
