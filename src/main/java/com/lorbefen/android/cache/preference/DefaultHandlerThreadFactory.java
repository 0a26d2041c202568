/*
 * Hands out background-priority HandlerThreads, one per group name, each started on its first
 * request and then reused from a static map that every instance shares. newHandlerThread runs the
 * group through mapping first. Because mapping here always returns GROUP_OTHER, all requests land
 * on that one thread unless a subclass overrides mapping.
 */
package com.lorbefen.android.cache.preference;

import android.os.HandlerThread;
import android.os.Process;

import com.lorbefen.android.utils.FP;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultHandlerThreadFactory implements HandlerThreadFactory {

    public static final Map<String, HandlerThread> handlerThreads = new ConcurrentHashMap<>();

    public final HandlerThread getOrCreateThread(String group) {
        synchronized (handlerThreads) {
            HandlerThread thread = handlerThreads.get(group);
            if (thread == null) {
                thread = new HandlerThread(group, Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                handlerThreads.put(group, thread);
            }
            return thread;
        }
    }

    @Override
    public HandlerThread newHandlerThread(String group) {
        group = mapping(group);
        return getOrCreateThread(FP.empty(group) ? GROUP_OTHER : group);
    }

    public String mapping(String group) {
        return GROUP_OTHER;
    }
}
