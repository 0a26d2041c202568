package com.jalvavik.base.foundation.utils.event;

import androidx.annotation.UiThread;

/**
 * 命令行处理器
 *
 */
@UiThread
public interface IProcessor {
    /**
     * 处理一个命令
     *
     * @return 返回true 表示处理完毕，不需要其他的后续处理器再处理。
     */
    boolean processCommand(int command, EventParams data, EventParams extra);
}
