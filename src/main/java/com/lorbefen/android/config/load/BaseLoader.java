/*
 * Base for config loaders. It holds the ILoadResult callback that subclasses report to, and its
 * own load does nothing.
 */
package com.lorbefen.android.config.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseLoader implements ILoad {

    @Nullable
    public ILoadResult loadResult;

    public void setLoadResultListener(@NonNull ILoadResult loadResult) {
        this.loadResult = loadResult;
    }

    @Override
    public void load() {
        // base load empty
    }
}
