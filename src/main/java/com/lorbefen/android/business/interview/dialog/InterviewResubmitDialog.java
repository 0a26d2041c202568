/*
 * Shows a bottom dialog with resubmit, upload and cancel buttons. Resubmit and upload each call
 * the optional listener before dismissing, while cancel only dismisses. The upload label is built
 * once in initView from maxDuration, so setMaxDuration and setListener must be called before the
 * view is created.
 */
package com.lorbefen.android.business.interview.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.utils.ViewUtil;

public class InterviewResubmitDialog extends AbstractDialog {
    public static final String TAG = "InterviewResubmitDialog";

    /**
     * Divided by 60 with long division for the upload label, so 150 gives 2 and 59 gives 0.
     */
    public long maxDuration;
    public Listener listener;

    private void onResubmitClicked(Object object) {
        if (listener != null) {
            listener.onResubmitButtonClicked();
        }
        // Allowing state loss keeps the dismissal from throwing if the host's state has already
        // been saved; the listener runs before the dismissal starts.
        dismissAllowingStateLoss();
    }

    private void onUploadClicked(Object object) {
        if (listener != null) {
            listener.onUploadButtonClicked();
        }
        dismissAllowingStateLoss();
    }

    private void onCancelClicked(Object object) {
        dismissAllowingStateLoss();
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_resubmit;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ViewUtil.onClick(view.findViewById(R.id.resubmitDialogSubmitButton), v -> onResubmitClicked(v));
        TextView uploadBtn = view.findViewById(R.id.resubmitDialogUploadButton);
        uploadBtn.setText(view.getContext().getString(R.string.button_upload_video, maxDuration / 60));
        ViewUtil.onClick(uploadBtn, v -> onUploadClicked(v));
        ViewUtil.onClick(view.findViewById(R.id.resubmitDialogCancelButton), v -> onCancelClicked(v));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        // Pins the dialog to the bottom at full width, with its height wrapping the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMaxDuration(long maxDuration) { this.maxDuration = maxDuration; }

    @Override
    public void release() {
    }

    @Override
    public boolean supportOutsideTouch() {
        // Returns false to the base class's outside-touch hook, unlike InterviewDetailDialog and
        // QuestionSettingDialog.
        return false;
    }

    public interface Listener {
        // 提交重拍的视频
        void onResubmitButtonClicked();
        // 上传视频
        void onUploadButtonClicked();
    }
}
