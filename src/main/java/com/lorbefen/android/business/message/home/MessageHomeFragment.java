/*
 * Hosts the message home list. It registers a MessageHomePresenter, sets up a vertical
 * RecyclerView and lets the presenter attach the adapter. It can also lay a full-size retry view
 * over the list and remove it again, reusing the same view object.
 */
package com.lorbefen.android.business.message.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJErrorDataView;
import com.lorbefen.android.statistics.loginfo.PVInfo;

/**
 * Desc 消息首页
 */

public class MessageHomeFragment extends BaseFragment {
    public RelativeLayout rootLayout;

    public RecyclerView recyclerView;

    public QJErrorDataView errorView;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_home;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("home_message");
        return pvInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate; the presenter later casts this fragment to
        // MessageHomeFragment.
        addPresenter(new MessageHomePresenter(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initView(View view) {
        rootLayout = view.findViewById(R.id.message_home_root);
        recyclerView = view.findViewById(R.id.message_home_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    public void showErrorView(QJErrorDataView.OnRetryListener retryListener) {
        // Created only once, so a retry listener passed on a later call is dropped and the first
        // one stays.
        if (null == errorView) {
            errorView = new QJErrorDataView(mActivity);
            errorView.setOnRetryClickListener(retryListener);
        }
        // Prevents adding the same view a second time, since a view can have only one parent.
        if (rootLayout.indexOfChild(errorView) == -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorView, layoutParams);
            errorView.hideCustomerService();
        }
    }

    public void hideErrorView() {
        // Only detaches the view; errorView is kept, so the next showErrorView reuses it.
        if (rootLayout.indexOfChild(errorView) != -1) {
            rootLayout.removeView(errorView);
        }
    }

    public void setAdapter(MessageHomeAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
