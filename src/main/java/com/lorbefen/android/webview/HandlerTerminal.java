/*
 * Holds the string names that native code and page scripts share over the JS bridge: handler names
 * for calls in either direction, target values for opening pages, and event names sent to pages.
 * The class is only static final String constants with no behavior. The values themselves form the
 * contract, so each must stay identical to the literal used on the web side. Renaming a constant
 * is harmless, but changing its value breaks the match.
 */
package com.lorbefen.android.webview;

/**
 * 与 jsBridge 相关的常量配置
 */
public class HandlerTerminal {

    // 打开H5 页面
    public static final String HANDLER_REG_OPEN_H5 = "webview_open";
    // 关闭H5 页面
    public static final String HANDLER_REG_CLOSE_H5 = "webview_close";
    // webView 隐藏loading
    public static final String HANDLER_REG_HIDE_LOADING = "webview_loading_close";

    // 设置 Title
    public static final String HANDLER_REG_CHANGE_TITLE = "webview_title_set";
    // 切换 Tab
    public static final String HANDLER_REG_SWITCH_TAB = "webview_tab_switch";
    //H5的输入框聚焦事件
    public static final String HANDLER_INPUT_FOCUS = "webview_input_focus";
    //保存文件
    public static final String HANDLER_SAVE_FILE = "sys_save_file";
    //call事件，打开系统拨号
    public static final String HANDLER_REG_SYS_CALL = "sys_call";
    // native 保存
    public static final String HANDLER_REG_NATIVE_SAVE = "native_save";
    //提供系统的物理返回
    public static final String HANDLER_CALL_PHYSIC_BACK = "event_physic_back";
    //logout事件
    public static final String HANDLER_REG_LOGOUT = "native_logout";
    // native 数据查询
    public static final String HANDLER_QUERY_DATA = "native_query";
    // native 申请权限
    public static final String HANDLER_REQUEST_PERMISSION = "native_request_permission";
    // native 判断是否有某项权限授权
    public static final String HANDLER_HAS_PERMISSION = "native_has_permission";
    // native tabbar 显示或隐藏
    public static final String HANDLER_REG_TAB_VISIBILITY = "native_tabbar_visibility_set";
    // native 广播消息给 H5
    public static final String HANDLER_REG_EMIT = "native_emit";
    //打开 native 页面
    public static final String HANDLER_REG_OPEN_NATIVE = "native_open";

    /**
     * This group mixes hyphenated values (job-media, preview-media, upload-media) with underscored
     * ones, so any edit must keep each literal character for character.
     */
    public static final String OPEN_PARAM_TASK_TYPE_JOB = "job-media";
    public static final String OPEN_MOCK_INTERVIEW = "mock_interview";
    public static final String OPEN_MY_INTERVIEW = "my_interview";
    public static final String OPEN_MY_RESUME = "my_resume";
    /**
     * share and publish are bare words without the my_ prefix that several neighbours carry.
     */
    public static final String OPEN_SHARE_PAGE = "share";
    public static final String OPEN_MY_SETTING = "my_setting";
    public static final String OPEN_SETTING_PAGE = "setting";
    public static final String OPEN_AVATAR_PAGE = "upload_avatar";
    public static final String OPEN_PREVIEW_PDF = "preview_pdf";
    public static final String OPEN_CHAT_PAGE = "chat";
    public static final String OPEN_PREVIEW_MEDIA = "preview-media";
    public static final String OPEN_MEDIA_UPLOAD = "upload-media";
    public static final String OPEN_PUBLISH_PAGE = "publish";
    public static final String OPEN_INTERVIEW_CATEGORY = "my_interview_detail";

    /**
     * The value follows the event_ pattern of the pause, resume and refetch events below, though
     * the constant is named HANDLE_ rather than HANDLER_CALL_.
     */
    public static final String HANDLE_MEDIA_UPLOAD = "event_media_upload";

    //进入暂停事件
    public static final String HANDLER_CALL_PAUSE_EVENT = "event_pause";
    //退出恢复事件
    public static final String HANDLER_CALL_RESUME_EVENT = "event_resume";
    //重新拉取数据
    public static final String HANDLER_CALL_REFRESH_EVENT = "event_refetch";

    //广播数据
    public static final String HANDLER_BROADCAST = "webview_broadcast";
    //广播消息
    public static final String HANDLER_CALL_BROADCAST = "event_broadcast";
}
