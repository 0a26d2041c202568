/*
 * Screen that lists apply notices in a RecyclerView, with a title back button that finishes the
 * host Activity and a link card whose click handler is set from outside. ApplyPresenter, added in
 * onCreate, calls the show and hide methods to switch between the loading dialog, an error view
 * with retry, the empty view and the list adapter. The error and empty views are built on first
 * use and laid over the root layout at full size.
 */
package com.lorbefen.android.business.message.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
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

public class ApplyFragment extends BaseFragment {
    public QJErrorDataView errorView;
    public RecyclerView recyclerView;
    public CardView linkCard;
    public RelativeLayout rootLayout;
    public MessageEmptyView emptyView;
    public LoadingDialog loadingDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_apply;
    }

    public final void initView(View view) {
        QJTitleLayout titleLayout = view.findViewById(R.id.message_apply_title);
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
        titleLayout.setTitle(getString(R.string.apply));
        rootLayout = view.findViewById(R.id.message_apply_root);
        recyclerView = view.findViewById(R.id.message_apply_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        linkCard = view.findViewById(R.id.message_apply_link_card);
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo info = new PVInfo();
        info.pageName("message_deliver");
        return info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is registered before the view exists; ApplyPresenter reads views only from
        // its own onViewCreated.
        addPresenter(new ApplyPresenter(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Views are looked up before the base call, so recyclerView and linkCard are set before
        // anything the base class runs from it; ApplyPresenter.onViewCreated calls setListener,
        // which needs linkCard.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public void setAdapter(ApplyAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(View.OnClickListener listener) {
        linkCard.setOnClickListener(listener);
    }

    public void showErrorView(QJErrorDataView.OnRetryListener listener) {
        // Built once; the retry listener from this first call is kept, and listeners passed on
        // later calls are ignored.
        if (errorView == null) {
            errorView = new QJErrorDataView(mActivity);
            errorView.setOnRetryClickListener(listener);
        }

        // The child check keeps repeat calls from adding the view twice; -1 is MATCH_PARENT in
        // both directions.
        if (rootLayout.indexOfChild(errorView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            rootLayout.addView(errorView, params);
        }
    }

    public void hideErrorView() {
        // indexOfChild gives -1 for a view never added, including a null errorView, so this does
        // nothing before any error.
        if (rootLayout.indexOfChild(errorView) != -1) {
            rootLayout.removeView(errorView);
        }
    }

    public void showLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            // Not cancelable, so the dialog stays until hideLoadingView dismisses it.
            loadingDialog.setCancelable(false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        // Dismiss is skipped once the Activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = new MessageEmptyView(mActivity, MessageItemType.TYPE_APPLY);
        }
        if (rootLayout.indexOfChild(emptyView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            rootLayout.addView(emptyView, params);
        }
    }
}
