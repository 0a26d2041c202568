/*
 * Shows an interview invitation as a dialog anchored to the bottom of the screen, with text built
 * from a job's title, and copies that job's config string to the clipboard on request. The caller
 * must pass the job through setJobItem before the view is initialized. Otherwise initView
 * dismisses the dialog at once. Copying sets up a toast with the copy-success text, writes plain
 * text to the clipboard, and closes the dialog.
 */
package com.lorbefen.android.business.message.chat.bottom.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 面试内容弹窗
 *   1、复制文本后弹出复制成功提示
 *   2、关闭当前弹窗
 */
public class InviteInterviewDialog extends AbstractDialog {

    /**
     * This is a plain field that is not saved to any bundle, so a recreated dialog finds it null
     * and closes itself in initView.
     */
    public JobItem jobItem;

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从底部弹出dialog
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both window checks guard the case where no window exists yet. The width then fills
            // the screen and the height wraps the content.
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (jobItem == null) { // 未设置职位或系统重建的弹窗，关闭
            dismiss();
            return;
        }
        // The job title fills the placeholder of the invitation string resource.
        showInviteContent(jobItem.title);
        initListeners();
    }

    public final void showInviteContent(String jobTitle) {
        ((TextView) rootView.findViewById(R.id.content)).setText(DisplayUtil.getString(R.string.invite_interview_dialog_content,jobTitle));
    }

    public final void initListeners() {
        // These listeners are attached only after the null check in initView, so onCopyClicked can
        // read jobItem directly.
        rootView.findViewById(R.id.closeButton).setOnClickListener(this::onCloseClicked);
        ViewUtil.onClick(rootView.findViewById(R.id.copyButton), this::onCopyClicked);
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        dismiss();
        // The click is tracked after the dialog is dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 复制面试配置到剪贴板后关闭弹窗
     */
    private void onCopyClicked(Object o) {
        new QJToast(requireContext())
                .setNoImageMode()
                .setText(R.string.copy_config_interview);
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "Url" is only the clip label; the copied text is the job's config.
        ClipData clip = ClipData.newPlainText("Url", jobItem.config);
        clipboard.setPrimaryClip(clip);
        dismiss();
    }

    @Override
    public void release() {

    }

    /**
     * Call this before the dialog's view is initialized.
     */
    public void setJobItem(@NonNull JobItem jobItem) {
        this.jobItem = jobItem;
    }

    @Override
    public int layout() {
        return R.layout.layout_chat_dialog_interview_invite;
    }


}
