// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement. Writes to android.util.Log with a tag prefix.
package com.jalvavik.base.foundation.utils.log;

import android.util.Log;

public class LogImpl {
    private final String prefix;

    public LogImpl(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void d(String tag, String message) {
        Log.d(prefix + tag, String.valueOf(message));
    }

    public void w(String tag, String message) {
        Log.w(prefix + tag, String.valueOf(message));
    }

    public void e(String tag, String message, Throwable error) {
        Log.e(prefix + tag, String.valueOf(message), error);
    }
}
