/*
 * A bottom-anchored dialog lets the user choose what to publish: a highlight or a job post. Each
 * choice first dismisses the dialog, then opens the matching page through QJLauncher, then reports
 * the choice to PublishReportManager with a fixed key. The close icon only dismisses. initView
 * wires the buttons on the inflated layout, and onActivityCreated places and sizes the window once
 * the dialog exists.
 */
package com.lorbefen.android.business.publish.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Desc: 发布类型选择弹窗
 */
public class PublishChooseDialog extends AbstractDialog {
    public static final String TAG = "PublishChooseDialog";

    @Override
    public void initView(View dialogView) {
        super.initView(dialogView);

        TextView highlightButton = dialogView.findViewById(R.id.highlightButton);
        // The two choice buttons go through ViewUtil.onClick, whose callbacks take an Object. The
        // close icon uses a plain View listener so that its handler can pass the clicked view to
        // the Sensors tracking helper.
        ViewUtil.onClick(highlightButton, this::onHighlightClicked);
        TextView jobButton = dialogView.findViewById(R.id.jobButton);
        ViewUtil.onClick(jobButton, this::onJobClicked);
        ImageView closeButton = dialogView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 调整位置和大小
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both the dialog and its window are checked first because either can be null. Bottom
            // gravity pins the dialog to the foot of the screen, and setLayout makes it full width
            // and only as tall as its content.
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog cancelable. Since supportOutsideTouch also returns true, the user can
        // leave without picking either option.
        setCancelable(true);
    }

    @Override
    public int layout() {
        return R.layout.dialog_publish_choose;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    /**
     * The dialog is dismissed before the publish page is launched. The "highlight" key is reported
     * only after the launch call returns.
     */
    private void onHighlightClicked(Object clickSource) {
        // 关闭选择弹窗
        dismiss();
        // 启动发布亮点页面
        QJLauncher.launchPublishPage(getContext());
        // 发布类型选择 点击事件
        PublishReportManager.clickEntryDialogButton("highlight");
    }

    private void onJobClicked(Object clickSource) {
        // 关闭选择弹窗
        dismiss();
        // 启动职位发布
        Bundle bundle = new Bundle();
        // The web view gets a relative path under the "web_url" key, with layoutType and
        // loadingType passed as query parameters.
        bundle.putString("web_url", "/enterprise/job-form?layoutType=1&loadingType=1");
        QJLauncher.launchWebView(getContext(), bundle);
        // 发布类型选择 点击事件
        PublishReportManager.clickEntryDialogButton("job");
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View closeButton) {
        // 关闭选择弹窗
        dismiss();
        // Tracking runs after dismiss and receives the same view the listener was given.
        SensorsDataAutoTrackHelper.trackViewOnClick(closeButton);
    }

}
