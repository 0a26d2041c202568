/*
 * Base fragment that wraps the subclass layout in a container that can also hold an error view,
 * and gives it a shared loading dialog. onCreateView must run before showErrorView or
 * hideErrorView, because both use contentContainer and errorLayoutParams, which are set only
 * there. The loading dialog and the error view are each created on first use and then reused.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;

public abstract class NeedNetWorkFragment extends BaseFragment {

    public ViewGroup contentContainer;


    public QJErrorDataView errorView;
    public ViewGroup.MarginLayoutParams errorLayoutParams;
    public LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After the first call the container is kept, so recreating the view returns the same tree
        // and does not inflate the layout again.
        if (contentContainer == null) {
            View rootView = inflater.inflate(setLayoutResourceId(), container, false);
            if (rootView instanceof RelativeLayout) {
                contentContainer = (ViewGroup) rootView;
                errorLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (rootView instanceof ConstraintLayout) {
                contentContainer = (ViewGroup) rootView;
                errorLayoutParams =  new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // Any other root type is wrapped in a new RelativeLayout, so the error view can be
                // added on top of the content.
                contentContainer = new RelativeLayout(getContext());
                errorLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                contentContainer.addView(rootView, (RelativeLayout.LayoutParams)errorLayoutParams);
            }
        }
        return contentContainer;
    }


    public void showLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            // Back cannot close the dialog, so it stays open until hideLoadingView dismisses it.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        // Skips the dismiss when the fragment has no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void showErrorView(QJErrorDataView.OnRetryListener onRetryListener) {
        // The listener is attached only when the view is first created, so a different listener
        // passed in a later call is ignored.
        if (errorView == null) {
            errorView = new QJErrorDataView(mActivity);
            errorView.setOnRetryClickListener(onRetryListener);
        }
        // indexOfChild returns -1 when the view is absent, so repeated calls never add it twice.
        if (contentContainer.indexOfChild(errorView) == -1) {
            contentContainer.addView(errorView, errorLayoutParams);
        }
    }

    public void hideErrorView() {
        if (contentContainer.indexOfChild(errorView) != -1) {
            contentContainer.removeView(errorView);
        }
    }
}
