/*
 * Integer codes that tag each Event posted through EventBusHelper, telling a receiver which
 * payload type to expect, as EventbusUtil builds them.
 */
package com.lorbefen.android.eventbus;

/**
 * EventBus中使用的事件定义
 */
public class EventCode {

    /**
     * Shared by two payloads: a HomeBtnEvent from updateHomeFloatBtnVisible and a HomePageEvent
     * from updateHomeTabBarVisible.
     */
    public static final int EVENT_CODE_HOME_BTN_VISIBLE = 0x2710;

    public static final int EVENT_CODE_RECORD_ACTION = 0x2711;

    public static final int EVENT_CODE_PLAYER_ACTION = 0x2712;

    /**
     * Carries either an InterviewProgress object or a bare Boolean refresh flag.
     */
    public static final int EVENT_CODE_INTERVIEW_PROGRESS = 0x2713;

    public static final int EVENT_CODE_REFRESH_INTERVIEW_MAIN = 0x2714;

    public static final int EVENT_CODE_HIGH_LIGHT_CONFIRM = 0x2715;

    public static final int EVENT_CODE_HOME_TAB_SWITCH = 0x2716;

    public static final int EVENT_CODE_HIGH_LIGHT_DELETE = 0x271A;

    public static final int EVENT_CODE_REQUEST_CV_MESSAGE = 0x271B;

    public static final int EVENT_CODE_GUIDE_AVATAR = 0x271C;

    public static final int EVENT_CODE_JOB_IDENTITY = 0x271D;

    public static final int EVENT_CODE_WEB_BROADCAST = 0x271F;

    public static final int EVENT_CODE_BIND_ACCOUNT_LIST = 0x2720;

    public static final int EVENT_CODE_HIDE_AVATAR_PREVIEW = 0x2721;
}
