/*
 * Shows the system notice list screen. The fragment registers a SystemNoticePresenter in onCreate
 * and offers view operations that the presenter calls as its request progresses. Those operations
 * cover a modal loading dialog, the recycler's adapter, and empty and error views. The empty and
 * error views are added over the root layout as full-size children. Views are bound in initView
 * before the base onViewCreated runs.
 */
package com.lorbefen.android.business.message.system;

import android.os.Bundle;
import android.view.View;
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

/**
 * type: 非面试消息系统界面
 */
public class SystemNoticeFragment extends BaseFragment {
    public RelativeLayout rootLayout;
    public RecyclerView recyclerView;
    public LoadingDialog loadingDialog;

    public QJErrorDataView errorView;
    public MessageEmptyView emptyView;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_system;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo info = new PVInfo();
        info.pageName("message_notice");
        return info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPresenter(new SystemNoticePresenter(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Binds the views before the base handling runs, because the show and hide methods below
        // use rootLayout and recyclerView without null checks.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initView(View view) {
        QJTitleLayout title = view.findViewById(R.id.message_system_title);
        title.setOnTitleBackClickListener(this::finishActivity);
        title.setTitle(getString(R.string.system_notification));

        rootLayout = view.findViewById(R.id.message_system_root);
        recyclerView = view.findViewById(R.id.message_system_recycler);
        // A plain vertical list built on the host activity's context.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void finishActivity() {
        // mActivity can be null once the fragment is detached, and then the back tap does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void setAdapter(SystemNoticeAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void showLoadingView() {
        // The dialog is created once and reused. It is not cancelable, so the back key cannot
        // close it while a request is pending.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }

        // Stops a second show call, for example from a retry, from showing it again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        // Skips dismissing when the activity is gone or finishing, since dismissing a dialog whose
        // window is being torn down can throw.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showErrorView(QJErrorDataView.OnRetryListener retry) {
        // The view and its retry listener are set only on first use, so a later call keeps the
        // first listener.
        if (errorView == null) {
            errorView = new QJErrorDataView(mActivity);
            errorView.setOnRetryClickListener(retry);
        }

        // A return of -1 means the view is not attached yet. The check prevents adding it twice,
        // which would throw because a view can have only one parent.
        if (rootLayout.indexOfChild(errorView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            rootLayout.addView(errorView, params);
        }
    }

    public void hideErrorView() {
        // When errorView is still null, indexOfChild returns -1, so nothing is removed.
        if (rootLayout.indexOfChild(errorView) != -1) {
            rootLayout.removeView(errorView);
        }
    }

    public void showEmptyView() {
        if (emptyView == null) {
            // Created once, tagged with the system message type, and reused on later calls.
            emptyView = new MessageEmptyView(mActivity, MessageItemType.TYPE_SYSTEM);
        }

        if (rootLayout.indexOfChild(emptyView) == -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            rootLayout.addView(emptyView, params);
        }
    }
}
