/*
 * Displays the interaction message list: a pull-to-refresh list whose loading is driven by
 * InteractPresenter, plus an empty view, an error view with a retry action and a modal loading
 * dialog. The presenter installs its refresh and load-more handlers through setRefreshListener and
 * starts loads with refreshData or loadMoreData. It reports each outcome back through
 * finishLoadData, loadOver and the show and hide methods. The empty and error views are created on
 * first use and laid over rootLayout, added only while absent and removed only while present.
 */
package com.lorbefen.android.business.message.interact;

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
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.business.message.home.MessageEmptyView;
import com.lorbefen.android.business.message.home.MessageItemType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class InteractFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;

    public RelativeLayout rootLayout;

    public RecyclerView recyclerView;

    public QJErrorDataView errorView;

    public MessageEmptyView emptyView;

    public LoadingDialog loadingDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_interact;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo info = new PVInfo();
        info.pageName("message_interaction");
        return info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is added before the base class's onCreate runs; InteractPresenter casts
        // its fragment to InteractFragment, so it only works paired with this class.
        addPresenter(new InteractPresenter(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Views are bound before the base class's onViewCreated runs, because
        // InteractPresenter.onViewCreated calls setRefreshListener and refreshData, which
        // dereference refreshLayout and would fail if these fields were still null.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title's back action finishes the hosting activity, and the list gets a vertical
     * LinearLayoutManager.
     */
    public final void initView(View view) {
        QJTitleLayout titleLayout = view.findViewById(R.id.message_interact_title);
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
        titleLayout.setTitle(getString(R.string.interact));
        refreshLayout = view.findViewById(R.id.message_interact_refresh);
        rootLayout = view.findViewById(R.id.message_interact_root);
        recyclerView = view.findViewById(R.id.message_interact_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    public void setRefreshListener(OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        // The refresh handler is wrapped so the empty view is removed before each refresh reaches
        // the presenter; a null refresh listener clears the handler instead of being wrapped, and
        // the load-more listener is installed unchanged.
        refreshLayout.setOnRefreshListener(refreshListener == null ? null : layout -> {
            hideEmptyView();
            refreshListener.onRefresh(layout);
        });
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    public void setAdapter(InteractAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts a first-page load: any running load-more is finished first so the layout can return
     * to idle. If it is still busy, for example during a pull-to-refresh, only the refresh
     * animation plays and no new request is fired. Otherwise the error overlay is removed, the
     * list jumps to the top, and autoRefresh fires the wrapped refresh listener, which leads to
     * InteractPresenter.reloadFirstPage.
     */
    public void refreshData() {
        refreshLayout.finishLoadMore();
        if (refreshLayout.getState() != RefreshState.None) {
            refreshLayout.autoRefreshAnimationOnly();
        } else {
            hideErrorView();
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Mirror of refreshData for the next page: a running refresh is finished, a busy layout only
     * gets the load-more animation, and an idle one clears the error overlay and fires the
     * load-more listener.
     */
    public void loadMoreData() {
        refreshLayout.finishRefresh();
        if (refreshLayout.getState() != RefreshState.None) {
            refreshLayout.autoLoadMoreAnimationOnly();
        } else {
            hideErrorView();
            refreshLayout.autoLoadMore();
        }
    }

    /**
     * Marks the list as fully loaded so the footer stops offering further pages.
     */
    public void loadOver() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Both indicators are ended because a response can belong to either a refresh or a load-more.
     */
    public void finishLoadData() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void hideErrorView() {
        // errorView stays null until the first failure; indexOfChild then finds no match and
        // nothing is removed.
        if (rootLayout.indexOfChild(errorView) != -1) {
            rootLayout.removeView(errorView);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null && rootLayout.indexOfChild(emptyView) != -1) {
            rootLayout.removeView(emptyView);
        }
    }

    public void showEmptyView() {
        // Created once for the interact message type and reused; it is not added again while
        // attached, so repeated calls do not stack copies.
        if (emptyView == null) {
            emptyView = new MessageEmptyView(mActivity, MessageItemType.TYPE_INTERACT);
        }
        if (rootLayout.indexOfChild(emptyView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(emptyView, params);
        }
    }

    public void showErrorView(QJErrorDataView.OnRetryListener listener) {
        // The retry listener is attached only when the view is first created, so listeners passed
        // in later calls are ignored.
        if (errorView == null) {
            errorView = new QJErrorDataView(mActivity);
            errorView.setOnRetryClickListener(listener);
        }
        if (rootLayout.indexOfChild(errorView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorView, params);
        }
    }

    public void showLoadingView() {
        // Non-cancelable, so the user cannot dismiss it while a request is pending; calling again
        // while it is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        // When the fragment is detached or its activity is finishing, a late response returns here
        // without touching the dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
