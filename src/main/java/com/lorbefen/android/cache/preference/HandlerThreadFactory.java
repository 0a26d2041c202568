/*
 * Contract for supplying a HandlerThread for a named group, with two shared group names.
 */
package com.lorbefen.android.cache.preference;

import android.os.HandlerThread;

public interface HandlerThreadFactory {

    String GROUP_COMMON = "common";
    String GROUP_OTHER = "other";

    HandlerThread newHandlerThread(String group);
}
