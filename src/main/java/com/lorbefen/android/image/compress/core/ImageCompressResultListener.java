/*
 * Callbacks for a compression run: start, success as a path list or a string map, and failure.
 */
package com.lorbefen.android.image.compress.core;

import java.util.List;
import java.util.Map;

public interface ImageCompressResultListener {
    void onStart();

    void onSuccess(List<String> compressPaths);

    void onSuccess(Map<String, String> compressEachPaths);

    void onFail(Throwable e);
}
