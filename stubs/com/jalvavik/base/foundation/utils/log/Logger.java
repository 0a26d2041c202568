// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement. The library's log front: goes to the LogImpl set with
// setLoggerImpl (default: one with an empty tag prefix).
package com.jalvavik.base.foundation.utils.log;

public final class Logger {
    private static volatile LogImpl impl = new LogImpl("");

    private Logger() {
    }

    public static void setLoggerImpl(LogImpl logImpl) {
        impl = logImpl != null ? logImpl : new LogImpl("");
    }

    public static void d(String tag, String message) {
        impl.d(tag, message);
    }

    public static void w(String tag, String message) {
        impl.w(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        impl.e(tag, message, error);
    }
}
