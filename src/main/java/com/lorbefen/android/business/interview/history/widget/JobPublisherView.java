/*
 * Shows who published a job: an avatar, a name, and an optional job title with a divider. It wires
 * two actions. Tapping the avatar opens that user's page in a web view, and tapping the button
 * opens a chat with them. initView looks up the child views once, and bindData fills them and sets
 * the click listeners from the bean.
 */
package com.lorbefen.android.business.interview.history.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.interview.JobPublisherBean;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.message.chat.ChatBean;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

public class JobPublisherView extends AbstractWidget {

    public ImageView avatarView;
    public TextView nameView;
    public View lineView;
    public TextView titleView;
    public ImageView publishButton;

    public JobPublisherView(Context context) {
        this(context, null);
    }

    public JobPublisherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobPublisherView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public JobPublisherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.widget_job_publisher;
    }

    @Override
    public void initView() {
        super.initView();
        // These references are set here, so bindData only works after initView has run.
        avatarView = findViewById(R.id.jobPublisherAvatar);
        nameView = findViewById(R.id.jobPublisherName);
        lineView = findViewById(R.id.jobPublisherLine);
        titleView = findViewById(R.id.jobPublisherTitle);
        publishButton = findViewById(R.id.jobPublishButton);
    }

    public void bindData(@NonNull JobPublisherBean bean) {
        // 头像
        ImageBinder.bindRoundCorner(avatarView, DisplayUtil.dp2px(12.0F), bean.publisherAvatarUrl,
                DisplayUtil.getDrawable(R.drawable.default_avatar_gray));
        nameView.setText(bean.publisherName);
        titleView.setText(bean.publisherJobTitle);
        // The divider and the title depend on the same check, so an empty job title hides both
        // together rather than leaving a stray divider.
        ViewUtil.shouldVisible(lineView, !FP.empty(bean.publisherJobTitle));
        ViewUtil.shouldVisible(titleView, !FP.empty(bean.publisherJobTitle));

        // The lambdas capture the bean passed to this call; binding again with another bean sets
        // new listeners that point to it.
        ViewUtil.onClick(avatarView, view -> openUgcPage(bean, view));
        ViewUtil.onClick(publishButton, view -> openChatPage(bean, view));
    }

    private void openUgcPage(JobPublisherBean bean, Object view) {
        Bundle params = new Bundle();
        // Passes a relative web path with the publisher's user id appended as the id query value;
        // the other two query values are fixed.
        params.putString("web_url", "/social/ugc?layoutType=1&loadingType=1&id=" + bean.publisherUserId);
        QJLauncher.launchWebView(getContext(), params);
    }

    private void openChatPage(JobPublisherBean bean, Object view) {
        // 打开聊天页面
        ChatBean chatBean = ChatBean.builder().title(bean.publisherName)
                .subtitle(bean.publisherJobTitle)
                .targetUserId(bean.publisherUserId)
                .build();
        QJLauncher.launchChatPage(getContext(), chatBean);
    }
}
