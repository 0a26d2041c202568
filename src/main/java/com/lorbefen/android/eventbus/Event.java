/*
 * Immutable event holding an int code and a typed payload, both set once in the constructor and
 * posted through EventBusHelper.sendEvent.
 */
package com.lorbefen.android.eventbus;

/**
 * EventBus中传递的事件，code 见 {@link EventCode}，data 为事件携带的数据
 */
public class Event<T> {

    private final int code;

    private final T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
