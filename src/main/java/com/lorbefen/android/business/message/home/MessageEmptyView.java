/*
 * Fills the message area with a placeholder when a category has no items. The title, body text and
 * action button are chosen once, in the constructor, from the given MessageItemType. The interact
 * and system variants wire the button to request a home tab switch and finish the hosting
 * activity, while the apply variant hides the button.
 */
package com.lorbefen.android.business.message.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.utils.ViewUtil;

/**
 * Desc 消息页无数据时展示的视图
 */
@SuppressLint("ViewConstructor")
public class MessageEmptyView extends RelativeLayout {

    public final MessageItemType itemType;

    public MessageEmptyView(Activity activity, MessageItemType itemType) {
        super(activity);
        // itemType has to be assigned before initView because its switch reads it, and switching
        // on a null enum throws a NullPointerException.
        this.itemType = itemType;
        initView(activity);
    }

    public static void goToSquare(Activity activity, Object o) {
        // Requests home tab index 1 and then finishes the activity, so the user leaves this screen
        // for that tab.
        EventbusUtil.switchHomeTabBar(1, false);
        activity.finish();
    }

    public static void goToHome(Activity activity, Object o) {
        EventbusUtil.switchHomeTabBar(0, false);
        activity.finish();
    }

    public final void initView(Activity activity) {
        inflate(activity, R.layout.layout_message_empty_view, this);
        QJTitleLayout titleLayout = findViewById(R.id.message_empty_title);
        TextView contentView = findViewById(R.id.message_empty_content);
        TextView buttonView = findViewById(R.id.message_empty_button);
        switch (itemType) {
            case TYPE_APPLY:
                titleLayout.setTitle(activity.getString(R.string.apply));
                contentView.setText(R.string.apply_empty);
                buttonView.setVisibility(GONE);
                break;
            case TYPE_INTERACT:
                titleLayout.setTitle(activity.getString(R.string.interact));
                contentView.setText(R.string.interact_empty);
                buttonView.setText(R.string.go_to_square);
                ViewUtil.onClick(buttonView, o -> goToSquare(activity, o));
                break;
            case TYPE_SYSTEM:
                titleLayout.setTitle(activity.getString(R.string.system_notification));
                contentView.setText(R.string.system_notification_empty);
                buttonView.setText(R.string.go_to_home);
                ViewUtil.onClick(buttonView, o -> goToHome(activity, o));
                break;
            // TYPE_FOLLOW, TYPE_INTERVIEW and TYPE_CHAT keep the layout's own texts and button.
            default:
                break;
        }

    }
}
