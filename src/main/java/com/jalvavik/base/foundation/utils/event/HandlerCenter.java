/*
 * Forwards one command to registered handlers in the order they were added, stopping at the first
 * handler that reports it handled the command.
 */
package com.jalvavik.base.foundation.utils.event;

import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler中心，如果需要从一个命令转发给多个对象
 *
 */
@UiThread
public class HandlerCenter implements IProcessor {
    /**
     * The list is public and can change directly; the order handlers were added is the order they
     * are asked.
     */
    public final List<IHandler> handlers = new ArrayList<>(8);

    public void addHandler(IHandler handler) {
        handlers.add(handler);
    }

    @Override
    public boolean processCommand(int command, EventParams data, EventParams extra) {
        // Returns true as soon as one handler consumes the command, and later handlers are not
        // asked. With no handlers, or if none consumes it, the result is false.
        for (IHandler handler : handlers) {
            if (handler.processCommand(command, data, extra)) {
                return true;
            }
        }
        return false;
    }
}
