package com.jalvavik.base.foundation.utils.event;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

@UiThread
public interface IObserver {
    /**
     * 假设命令没有处理好，可以设置给 replace 设置发送给下一个的数据，否则传递一个 nullable 即可。replace 的内容最终会取代 data 发送给下一个观察者的。
     *
     * @return 是否正常处理了该命令。
     */
    boolean handleEvent(int eventId, EventParams data, @Nullable EventParams replace);
}
