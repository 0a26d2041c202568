/*
 * Static wrapper over the default EventBus instance. register skips null or already registered
 * subscribers and only prints an EventBusException. unregister does nothing for subscribers that
 * are not registered. sendEvent posts the event to the default bus.
 */
package com.lorbefen.android.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * EventBus 封装，重复注册、没有 @Subscribe 方法的订阅者都不会抛异常
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (subscriber == null || EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // 订阅者（及其父类）没有 public 的 @Subscribe 方法
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Takes a raw Event, so the payload type is not checked here.
     */
    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
