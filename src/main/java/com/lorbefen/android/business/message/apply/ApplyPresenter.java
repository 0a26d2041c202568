/*
 * Loads the apply notices for ApplyFragment and routes the outcome back to it. onViewCreated takes
 * the fragment, starts loadApplies and hooks the link card to open a candidate web page. A
 * successful load fills the list or shows the empty view, while a failure shows an error view
 * whose retry runs loadApplies again.
 */
package com.lorbefen.android.business.message.apply;

import android.os.Bundle;
import android.view.View;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageApplyBean;
import com.lorbefen.android.business.base.model.response.message.MessageApplyData;
import com.lorbefen.android.business.message.home.MessageHomeHelper;
import com.lorbefen.android.business.message.home.MessageItemType;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ApplyPresenter extends BasePresenter {
    public ApplyFragment applyFragment;

    public ApplyPresenter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The cast requires the presenter to be attached to an ApplyFragment; applyFragment stays
        // null until here, so loadApplies must not run earlier.
        applyFragment = (ApplyFragment) mFragment;
        loadApplies();
        applyFragment.setListener(v -> onBackClicked(v));
    }

    public final void loadApplies() {
        applyFragment.showLoadingView();
        // GET filtered by the apply message class type; the loading dialog shown above is hidden
        // in both callbacks.
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .param("classType", MessageItemType.TYPE_APPLY.getType())
                .url("/sirius/v1/notice/fetchClassMsg")
                .entityType(MessageApplyBean.class)
                .success((ISuccess<MessageApplyBean>) this::onApplyLoaded)
                .failure(this::onLoadFailed)
                .build()
                .request();
    }

    /**
     * 投递详情加载成功
     *
     * @param bean MessageApplyBean
     */
    private void onApplyLoaded(MessageApplyBean bean) {
        applyFragment.hideLoadingView();
        // Clears any error view left by an earlier failed attempt, as happens after a retry.
        applyFragment.hideErrorView();
        List<MessageApplyData.ApplyNotice> notices = bean.data.data;
        // An empty list shows the empty view and returns before the red dot update below.
        if (FP.empty(notices)) {
            applyFragment.showEmptyView();
            return;
        }
        ApplyAdapter applyAdapter = new ApplyAdapter(applyFragment.getContext(), notices);
        applyFragment.setAdapter(applyAdapter);

        // The red dot count for the apply class is adjusted by the argument_reduce_count argument,
        // which Bundle.getInt reads as 0 when absent.
        MessageHomeHelper.notifyRedDotChanges(MessageItemType.TYPE_APPLY.getType(),
                getArguments().getInt("argument_reduce_count"));
    }

    /**
     * 投递详情加载失败
     *
     * @param exception 报错信息
     */
    private void onLoadFailed(QJHttpException exception) {
        applyFragment.hideLoadingView();
        applyFragment.showErrorView(this::loadApplies);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        openEnterpriseCandidate();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void openEnterpriseCandidate() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/enterprise/candidate?layoutType=1&loadingType=1&tab=0");
        QJLauncher.launchWebView(applyFragment.getContext(), bundle);
    }
}
