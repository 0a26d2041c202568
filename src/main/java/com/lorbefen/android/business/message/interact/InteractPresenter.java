/*
 * Loads interaction notices page by page and pushes the results into InteractFragment.
 * onViewCreated installs the refresh and load-more handlers and starts the first load; both
 * handlers end in requestPage, whose response goes to onListLoaded or handleLoadFailure. offsetId
 * is the shared paging cursor: zero means the next response is a first page that replaces the
 * adapter, and any other value means it is appended. Event bus messages about highlight
 * confirmation and deletion update mark state or reload the list.
 */
package com.lorbefen.android.business.message.interact;

import android.view.View;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.event.HighLightEvent;
import com.lorbefen.android.business.base.model.response.message.MessageInteractBean;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.business.message.home.MessageHomeHelper;
import com.lorbefen.android.business.message.home.MessageItemType;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class InteractPresenter extends BasePresenter {

    //当前最后一条数据的id
    public long offsetId = 0l;

    public InteractFragment fragment;

    public InteractAdapter adapter;

    /**
     * Lets the red-dot count be reported once, on the first non-empty first page; a delete event
     * also clears it so the reload it triggers does not report again.
     */
    public boolean needRedDotNotify = true;

    public InteractPresenter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration depends on the BindEventBus annotation, and onDestroy unregisters under the
        // same check so the subscriber is not kept after destruction.
        if (this.getClass().isAnnotationPresent(BindEventBus.class))
            EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getClass().isAnnotationPresent(BindEventBus.class))
            EventBusHelper.unregister(this);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // fragment is only set here, so markStatusChange ignores events that arrive before the
        // view exists.
        fragment = (InteractFragment) mFragment;
        fragment.setRefreshListener(this::handleRefresh, this::handleLoadMore);
        fragment.refreshData();
    }

    private void handleRefresh(RefreshLayout refreshLayout) {
        reloadFirstPage();
    }

    private void handleLoadMore(RefreshLayout refreshLayout) {
        requestPage();
    }

    public final void reloadFirstPage() {
        // Resetting the cursor makes onListLoaded treat the response as a first page and replace
        // the adapter.
        offsetId = 0l;
        requestPage();
    }

    public final void requestPage() {
        // The modal dialog is shown for every request, pull-to-refresh and load-more included;
        // offsetId 0 is sent for the first page, otherwise the id of the last item received.
        fragment.showLoadingView();
        QJApiClient.builder().method(QJHttpMethod.GET)
                .param("classType", MessageItemType.TYPE_INTERACT.getType())
                .param("offsetId", offsetId)
                .url("/sirius/v1/notice/fetchClassMsg")
                .entityType(MessageInteractBean.class)
                .success((ISuccess<MessageInteractBean>) interact -> onListLoaded(interact))
                .failure(this::handleLoadFailure)
                .build().request();
    }

    private void onListLoaded(MessageInteractBean interactBean) {
        fragment.hideLoadingView();
        fragment.hideErrorView();
        fragment.finishLoadData();
        List<MessageInteractData.InteractNotice> list = interactBean.data.data;
        // Null entries are dropped before the last item's id is read, so a trailing null cannot
        // break the cursor.
        if (list != null) list.removeAll(Collections.singleton(null));
        // Example: a first page with ids 90, 85, 80 sets offsetId to 80, which the next load-more
        // sends; an empty first page shows the empty view and leaves offsetId at 0.
        if (offsetId == 0) {
            if (FP.empty(list)) {
                fragment.showEmptyView();
            } else {
                offsetId = list.get(list.size() - 1).id;
                adapter = new InteractAdapter(fragment.getContext(), list);
                fragment.setAdapter(adapter);
                if (needRedDotNotify) {
                    needRedDotNotify = false;
                    MessageHomeHelper.notifyRedDotChanges(MessageItemType.TYPE_INTERACT.getType(), getArguments().getInt("argument_reduce_count"));
                }
            }
        } else {
            // Later pages are appended to the adapter built for the first page; an empty later
            // page marks the end of the list.
            if (FP.empty(list)) {
                fragment.loadOver();
            } else {
                offsetId = list.get(list.size() - 1).id;
                adapter.loadMore(list);
            }
        }
    }

    private void handleLoadFailure(QJHttpException exception) {
        fragment.hideLoadingView();
        fragment.finishLoadData();
        // Retry picks the request kind from the cursor, and refreshData or loadMoreData removes
        // this error view when it fires a new load.
        fragment.showErrorView(this::refreshOrLoadMore);
    }

    private void refreshOrLoadMore() {
        if (offsetId == 0) {
            fragment.refreshData();
        } else {
            fragment.loadMoreData();
        }
    }

    @Subscribe
    public void markStatusChange(Event<HighLightEvent> event) {
        if (fragment == null)
            return;
        // A confirmation updates the adapter's mark state in place; a deletion reloads from the
        // first page without reporting the red dot again.
        if (adapter != null && event.getCode() == EventCode.EVENT_CODE_HIGH_LIGHT_CONFIRM) {
            adapter.refreshMarkStatus(event.getData().confirm);
        } else if (event.getCode() == EventCode.EVENT_CODE_HIGH_LIGHT_DELETE) {
            needRedDotNotify = false;
            fragment.refreshData();
        }
    }
}
