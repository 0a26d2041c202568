// Stand-in for the maker's unpublished com.jalvavik base.foundation library (partly in the tree; this class
// is missing): small working replacement. Holds the Application the library's helpers use.
package com.jalvavik.base.foundation;

import android.app.Application;

public final class Foundation {
    private static volatile Application application;

    private Foundation() {
    }

    public static void init(Application app) {
        if (app != null) {
            application = app;
        }
    }

    /** The Application given to init; before init, the process's current Application (or null). */
    public static Application getApplication() {
        Application app = application;
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (current instanceof Application) {
                    app = (Application) current;
                    application = app;
                }
            } catch (Throwable ignored) {
                // not available: stays null
            }
        }
        return app;
    }
}
