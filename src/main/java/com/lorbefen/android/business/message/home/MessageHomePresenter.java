/*
 * Connects the message home screen to the message manager singleton. Once the view exists, it
 * builds the list adapter, hands it to the fragment and registers a listener that feeds session
 * updates into the adapter. On destroy it unregisters that listener.
 */
package com.lorbefen.android.business.message.home;

import android.view.View;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.response.message.MessageItemData;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.message.core.model.ReceivedSession;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class MessageHomePresenter extends BasePresenter {

    public MessageHomeFragment fragment;

    public MessageHomeAdapter adapter;

    public MessageHomePresenter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Casts the base fragment, so this presenter only works with a MessageHomeFragment, and
        // must run before initAdapter, which reads the fragment's context.
        fragment = (MessageHomeFragment) mFragment;
        initAdapter();
    }

    public final void initAdapter() {
        adapter = new MessageHomeAdapter(fragment.getContext());
        fragment.setAdapter(adapter);
        // The method reference captures this presenter, so the singleton keeps it reachable until
        // onDestroy replaces the listener.
        MessageManager.getInstance().addSessionListener(this::onSessionsUpdated);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().addSessionListener(null); // 单例不再持有已销毁的页面
    }

    private void onSessionsUpdated(List<MessageItemData.Message> messages, List<ReceivedSession> sessions) {
        // An update is dropped only when both lists are empty; if either has entries, both are
        // passed on as they are.
        if (FP.empty(messages) && FP.empty(sessions)) {
            // 忽略空消息通知
            return;
        }
        adapter.refresh(messages, sessions);
    }
}
