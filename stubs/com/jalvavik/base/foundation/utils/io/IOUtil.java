// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement.
package com.jalvavik.base.foundation.utils.io;

import java.io.Closeable;

public final class IOUtil {
    private IOUtil() {
    }

    /** Closes quietly; null is ignored. */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // closing failed: nothing more to do
        }
    }
}
