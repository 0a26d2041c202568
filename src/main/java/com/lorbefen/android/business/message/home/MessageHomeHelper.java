/*
 * Turns one MessageItemData.Message into what a category row needs (title, icon, click action and
 * report name), chosen by the message's type code. A message whose fromVersion is above the
 * installed version code gets a generic new-message row instead; its click opens the landing URL,
 * or passes an update text to a QJToast when there is no URL. Each click handler logs the click
 * with the count and opens a page. Only the landing-URL and follow handlers also post a red-dot
 * clear request, and a successful request asks MessageManager to refresh the sessions at once.
 */
package com.lorbefen.android.business.message.home;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.DrawableRes;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.ClearRedDotRequest;
import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.business.base.model.response.message.MessageSystemBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;

import rx.functions.Action1;

/**
 * 元素、跳转等特殊处理
 */

public class MessageHomeHelper {

    public static final String PARAM_OFFSET_ID = "offsetId";
    public static final String PARAM_TYPE = "classType";
    /**
     * Key under which the unread count is passed to the system notice, interactive, interview and
     * application pages.
     */
    public static final String ARGUMENT_REDUCE_COUNT = "argument_reduce_count";
    public String title;
    @DrawableRes
    public int icon;
    /**
     * Run when the row is clicked; it stays null for an unknown type.
     */
    public Action1 listener;
    public String reportName;

    /**
     * Leaves every field at its default: title, listener and reportName are null and icon is 0.
     */
    public MessageHomeHelper() {
    }

    public MessageHomeHelper(String title, @DrawableRes int icon, Action1 listener, String reportName) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
        this.reportName = reportName;
    }

    public static MessageHomeHelper getHelperByMessage(Context context, MessageItemData.Message message, MessageHomeAdapter.PopListener popListener) {
        int type = message.type;
        int count = message.count;
        MessageHomeHelper helper;
        String landingUrl = message.landingUrl;
        // Example: fromVersion 120 with version code 110 takes this branch, while equal values
        // fall through to the type checks. The report name here is the raw type code as text, such
        // as "4".
        if (message.fromVersion > AppInfoUtil.getVersionCode(context)) {
            helper = new MessageHomeHelper(
                    DisplayUtil.getString(R.string.new_message),
                    R.drawable.icon_system_notification,
                    o -> handleLandingUrlClick(landingUrl, context, type, count, o),
                    String.valueOf(type)
            );
        } else {
            // One bundle per helper, holding only the count; the system, interact, interview and
            // apply handlers receive it.
            Bundle bundle = new Bundle();
            bundle.putInt(ARGUMENT_REDUCE_COUNT, count);
            if (type == MessageItemType.TYPE_SYSTEM.getType()) {
                helper = new MessageHomeHelper(
                        DisplayUtil.getString(R.string.system_notification),
                        R.drawable.icon_system_notification,
                        o -> handleSystemNoticeClick(count, context, bundle, o),
                        "notice"
                );
            } else if (type == MessageItemType.TYPE_INTERACT.getType()) {
                helper = new MessageHomeHelper(
                        DisplayUtil.getString(R.string.interact),
                        R.drawable.icon_interact,
                        o -> handleInteractClick(count, context, bundle, o),
                        "interaction"
                );
            } else if (type == MessageItemType.TYPE_INTERVIEW.getType()) {
                helper = new MessageHomeHelper(
                        DisplayUtil.getString(R.string.interview_notification),
                        R.drawable.icon_interview_notification,
                        o -> handleInterviewClick(popListener, count, context, bundle, o),
                        "interview"
                );
            } else if (type == MessageItemType.TYPE_FOLLOW.getType()) {
                helper = new MessageHomeHelper(
                        DisplayUtil.getString(R.string.follow),
                        R.drawable.icon_follow,
                        o -> handleFollowClick(count, landingUrl, context, type, o),
                        "follow"
                );
            } else if (type == MessageItemType.TYPE_APPLY.getType()) {
                helper = new MessageHomeHelper(
                        DisplayUtil.getString(R.string.apply),
                        R.drawable.icon_apply,
                        o -> handleDeliverClick(count, context, bundle, o),
                        "deliver"
                );
            } else {
                // Any other type code, TYPE_CHAT included, gets an empty helper.
                helper = new MessageHomeHelper();
            }
        }
        return helper;
    }

    /**
     * 打开消息下发的跳转地址
     */
    public static void handleLandingUrlClick(String landingUrl, Context context, int type, int count, Object o) {
        // 新消息显示更新文案
        if (landingUrl == null) {
            new QJToast(context).setText(R.string.new_message_update);
            return;
        }
        // 打开 landingUrl
        MessageLogManager.messageClick(String.valueOf(type), count);
        // Reached only with a non-null URL, so a null URL skips both the click log above and the
        // red-dot clear below.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", landingUrl);
        bundle.putBoolean("web_host", false);
        QJLauncher.launchWebView(context, bundle);
        // clear red dot
        notifyRedDotChanges(type, count);
    }

    public static void handleSystemNoticeClick(int count, Context context, Bundle bundle, Object o) {
        // 系统消息页
        MessageLogManager.messageClick("notice", count);
        QJLauncher.launchSystemNoticePage(context, bundle);
    }

    public static void handleInteractClick(int count, Context context, Bundle bundle, Object o) {
        // 互动页
        MessageLogManager.messageClick("interaction", count);
        QJLauncher.launchInteractivePage(context, bundle);
    }

    public static void handleInterviewClick(MessageHomeAdapter.PopListener popListener, int count, Context context, Bundle bundle, Object o) {
        if (popListener != null) {
            // The listener fires before the click is logged and the page opens.
            popListener.onClick();
        }
        // 面试通知
        MessageLogManager.messageClick("interview", count);
        QJLauncher.launchInterviewMainPage(context, bundle);
    }

    public static void handleFollowClick(int count, String landingUrl, Context context, int type, Object o) {
        // 我的关注
        MessageLogManager.messageClick("follow", count);
        // 打开 landingUrl
        Bundle bundle = new Bundle();
        // This handler builds its own bundle, which holds only the URL and the web_host flag and
        // not the count.
        bundle.putString("web_url", landingUrl);
        bundle.putBoolean("web_host", false);
        QJLauncher.launchWebView(context, bundle);
        // clear red dot
        notifyRedDotChanges(type, count);
    }

    public static void handleDeliverClick(int count, Context context, Bundle bundle, Object o) {
        // 投递页
        MessageLogManager.messageClick("deliver", count);
        QJLauncher.launchApplicationPage(context, bundle);
    }

    /**
     * Success callback for the red-dot request; it does not read the response body and only
     * triggers an immediate session refresh.
     */
    public static void refreshSession(MessageSystemBean response) {
        //  刷新对话列表 - 立即刷新
        MessageManager.getInstance().refreshSessionImmediately();
    }

    /**
     * 请求红点消失接口
     */
    public static void notifyRedDotChanges(int type, int count) {
        LogUtil.e("clearRedDot--type:" + type + "count:" + count);
        // A zero or negative count means there is nothing to clear, so no request is sent; the log
        // line above still runs.
        if (count <= 0) {
            return;
        }
        ClearRedDotRequest clearRedDotRequest = new ClearRedDotRequest();
        clearRedDotRequest.type = type;
        clearRedDotRequest.count = count;
        // Posts type and count as the raw body, and on success refreshSession reloads the session
        // list.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/sirius/v1/notice/clearRedHot")
                .raw(clearRedDotRequest)
                .entityType(MessageSystemBean.class)
                .success((ISuccess<MessageSystemBean>) MessageHomeHelper::refreshSession)
                .build()
                .request();
    }
}
