/*
 * Loads the system notices and switches the fragment's display state based on the result. On view
 * creation it stores the fragment cast to SystemNoticeFragment and starts a GET for the system
 * class type. On success it hides the loading and error views, then shows either the empty view or
 * an adapter whose items open web pages. On failure it shows an error view whose retry calls
 * loadNotices again.
 */
package com.lorbefen.android.business.message.system;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageSystemBean;
import com.lorbefen.android.business.base.model.response.message.MessageSystemData;
import com.lorbefen.android.business.message.home.MessageHomeHelper;
import com.lorbefen.android.business.message.home.MessageItemType;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;

import java.util.List;

/**
 * 消息中心消息列表页
 */
public class SystemNoticePresenter extends BasePresenter {
    public SystemNoticeFragment fragment;

    public SystemNoticePresenter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The cast requires a SystemNoticeFragment host, and the field is set only here, so
        // loadNotices must not run before this point.
        fragment = (SystemNoticeFragment) mFragment;
        loadNotices();
    }

    public final void loadNotices() {
        fragment.showLoadingView();
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .param("classType", MessageItemType.TYPE_SYSTEM.getType())
                .url("/sirius/v1/notice/fetchClassMsg")
                .entityType(MessageSystemBean.class)
                .success((ISuccess<MessageSystemBean>) response -> onNoticesLoaded(response))
                .failure(e -> onNoticesFailed(e))
                .build()
                .request();
    }

    private void onNoticesLoaded(MessageSystemBean response) {
        fragment.hideLoadingView();
        // Removes an error view left by an earlier failed attempt when a retry succeeds.
        fragment.hideErrorView();
        List<MessageSystemData.SystemNotice> notices = response.data.data;
        if (FP.empty(notices)) {
            fragment.showEmptyView();
        } else {
            SystemNoticeAdapter adapter = new SystemNoticeAdapter(fragment.getContext(), notices);
            adapter.setListener((context, url) -> openWebUrl(context, url));
            fragment.setAdapter(adapter);

            // Clears the system red dot by the count passed in the arguments, and only when
            // notices were shown. If the key is missing, getInt yields 0.
            MessageHomeHelper.notifyRedDotChanges(MessageItemType.TYPE_SYSTEM.getType(), getArguments().getInt("argument_reduce_count"));
        }
    }

    private void onNoticesFailed(QJHttpException e) {
        fragment.hideLoadingView();
        fragment.showErrorView(this::loadNotices);
    }

    public static void openWebUrl(Context context, String url) {
        // A null or empty link opens nothing.
        if (FP.empty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("web_host", false);
        QJLauncher.launchWebView(context, bundle);
    }
}
