package com.lorbefen.android.eventbus;

/**
 * EventBus中使用的事件定义
 */
public class EventCode {

    public static final int EVENT_CODE_HOME_BTN_VISIBLE = 0x2710;

    public static final int EVENT_CODE_RECORD_ACTION = 0x2711;

    public static final int EVENT_CODE_PLAYER_ACTION = 0x2712;

    public static final int EVENT_CODE_INTERVIEW_PROGRESS = 0x2713;
}
