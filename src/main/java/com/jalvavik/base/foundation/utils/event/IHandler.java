/*
 * Marks a processor as a handler that HandlerCenter can register and forward commands to.
 */
package com.jalvavik.base.foundation.utils.event;

import androidx.annotation.UiThread;

@UiThread
public interface IHandler extends IProcessor {
}
