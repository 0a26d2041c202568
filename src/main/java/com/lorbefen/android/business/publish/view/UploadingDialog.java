/*
 * Shows a small, centred dialog that cannot be cancelled and reports an upload in one of four
 * states: indeterminate spinner, ring with a percentage, success, or failure. Status and progress
 * are held in fields, so callers may set them before the views exist. initView applies the stored
 * values once and then sets viewReady, and after that changeStatus and setProgress update the
 * views directly. Success and failure schedule an automatic dismiss one second later and then
 * notify the listener. A shared token counter cancels any scheduled dismiss that is outdated.
 */
package com.lorbefen.android.business.publish.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.interview.widget.RoundProgressBar;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;

public class UploadingDialog extends AbstractDialog {
    public RoundProgressBar roundProgressBar;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView progressStatusText;
    public ImageView statusIcon;
    public TextView statusText;

    public float progress;
    public String progressContent;
    public String succeedContent;
    public String failedContent;

    /**
     * Stays false until initView has found every view, so the setters only store values while the
     * views are still null.
     */
    public boolean viewReady;
    /**
     * Each scheduled dismiss captures this counter's value and runs only if the value has not
     * changed. Any later terminal state or release() increments it and so voids earlier pending
     * dismisses.
     */
    private int dismissToken;
    public
    @UploadStatus
    int status;

    public @Nullable
    IUploadStatus uploadStatusListener;

    /**
     * 显示弹窗，显示时需要指定初始状态
     */
    public void show(@NonNull FragmentManager manager, @UploadStatus @IntRange(from = 0, to = 3) int status) {
        // Starts with zero progress, which matters only when the status is
        // STATUS_UPLOADING_WITH_PROGRESS.
        show(manager, status, 0f);
    }

    /**
     * 显示弹窗，显示时还需要指定初始进度
     */
    public void show(@NonNull FragmentManager manager, @UploadStatus @IntRange(from = 0, to = 3) int status, @FloatRange(from = 0d, to = 1d) float progress) {
        // 弹窗类型
        show(manager, "AbstractDialog");
        // 设置上传状态
        changeStatus(status);
        // 初始化进度
        setProgress(progress);
    }

    /**
     * 修改上传状态
     * 可以修改为 失败/成功 状态
     */
    public void changeStatus(@UploadStatus @IntRange(from = 0, to = 3) int status) {
        this.status = status;
        // Before the views exist, the status is only stored and initView applies it later. Calling
        // this twice with a terminal status schedules two dismisses, but only the later one acts.
        if (viewReady) applyStatus(status);
    }

    /**
     * 显示上传中状态，只显示进度条，不显示具体进度
     */
    public final void showUploadingState() {
        // Indeterminate mode: the ring and percentage are hidden and only the plain progress bar
        // and caption show.
        roundProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressStatusText.setText(progressContent);
        progressStatusText.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 显示有实际进度状态
     */
    public final void showProgressState() {
        // Determinate mode: the ring and percentage replace the indeterminate bar. setProgress
        // fills in the values.
        roundProgressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressStatusText.setText(progressContent);
        progressStatusText.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 显示 成功 状态
     */
    public final void showSucceedState() {
        // Both bars are reset to zero as they are hidden, so a later switch back to a progress
        // state starts from an empty ring.
        roundProgressBar.setProgress(0f);
        roundProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        progressStatusText.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageDrawable(DisplayUtil.getDrawable(R.drawable.icon_upload_succeed));
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(succeedContent);
        // Example: if dismissToken is 3, this run captures 4. If release() or another terminal
        // state raises it to 5 within the 1000 ms, the check sees 4 != 5 and skips the dismiss.
        final int token = ++dismissToken;
        QJMainThreadExecutor.postDelayed(new QJRunnable(() -> {
            // Runs on the main thread about 1000 ms after the success view appears.
            if (token == dismissToken) dismissAfterSucceed();
        }, "dismiss"), 1000);
    }

    /**
     * 显示 失败 状态
     */
    public final void showFailedState() {
        roundProgressBar.setProgress(0f);
        roundProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        progressStatusText.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageDrawable(DisplayUtil.getDrawable(R.drawable.icon_upload_failed));
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(failedContent);
        // 失败是自动消失
        final int token = ++dismissToken;
        QJMainThreadExecutor.postDelayed(new QJRunnable(() -> {
            // Same token guard as on success, so a later success or release cancels this failure
            // dismiss.
            if (token == dismissToken) dismissAfterFailure();
        }, "dismiss"), 1000);
    }

    private void dismissAfterSucceed() {
        // The dialog is closed before the listener runs, so the callback sees it already
        // dismissed. A null listener just skips notification.
        dismiss();
        if (uploadStatusListener != null) uploadStatusListener.onUploadSucceed();
    }

    private void dismissAfterFailure() {
        dismiss();
        if (uploadStatusListener != null) uploadStatusListener.onUploadFailed();
    }

    /**
     * 设置自定义进度内容
     */
    public void setProgressContent(String progressContent) {
        this.progressContent = progressContent;
    }

    /**
     * 设置上传成功时候的展示内容
     */
    public void setSucceedContent(@NonNull String succeedContent) {
        this.succeedContent = succeedContent;
    }

    /**
     * 设置上传失败时候的展示内容
     */
    public void setFailedContent(@NonNull String failedContent) {
        this.failedContent = failedContent;
    }

    /**
     * 当前进度
     *
     * @param progress 进度
     */
    public void setProgress(@FloatRange(from = 0d, to = 1d) float progress) {
        // Out-of-range values are clamped rather than rejected. For example, 1.3 becomes 1 and
        // -0.2 becomes 0.
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0f) {
            progress = 0f;
        }
        this.progress = progress;
        // If the views are not ready, the value is kept and initView draws it.
        if (viewReady) setProgressInner(progress);
    }

    /**
     * 设置上传监听状态
     */
    public void setUploadStatusListener(@NonNull IUploadStatus listener) {
        this.uploadStatusListener = listener;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        initRoundProgress(rootView);
        progressBar = rootView.findViewById(R.id.publishProgress);
        progressText = rootView.findViewById(R.id.progressText);
        progressStatusText = rootView.findViewById(R.id.progressStatusText);
        statusIcon = rootView.findViewById(R.id.statusIcon);
        statusText = rootView.findViewById(R.id.statusText);

        // Stored values are applied only after every findViewById above, because applyStatus and
        // setProgressInner touch all of these views. A stored terminal status already schedules
        // its auto-dismiss here.
        applyStatus(status);
        setProgressInner(progress);
        // Set last, so a setter called during the steps above cannot touch views that have not
        // been found yet.
        viewReady = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 调整位置和大小
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Centres the window and fixes it at 98 dp square. This is skipped when there is no
            // dialog or window yet.
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(DisplayUtil.dp2px(98), DisplayUtil.dp2px(98));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title and applies the upload style. setCancelable(false) makes the back key
        // unable to close the dialog mid-upload.
        setStyle(STYLE_NO_TITLE, R.style.UploadDialogStyle);
        setCancelable(false);
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_uploading;
    }

    @Override
    public boolean supportOutsideTouch() {
        // Touches outside the dialog do not close it either.
        return false;
    }

    @Override
    public void release() {
        // Voids any pending auto-dismiss so it cannot call dismiss() or the listener after
        // release.
        dismissToken++;
    }

    public final void applyStatus(@UploadStatus int status) {
        // A value outside the four constants matches no case and leaves the views unchanged.
        switch (status) {
            case UploadStatus.STATUS_UPLOADING:
                showUploadingState();
                break;
            case UploadStatus.STATUS_FAILED:
                showFailedState();
                break;
            case UploadStatus.STATUS_SUCCEED:
                showSucceedState();
                break;
            case UploadStatus.STATUS_UPLOADING_WITH_PROGRESS:
                showProgressState();
                break;
        }
    }

    public final void initRoundProgress(View rootView) {
        // Draws the ring with a round head, a 4 dp stroke, white progress and a 20 % white track.
        roundProgressBar = rootView.findViewById(R.id.uploadProgress);
        roundProgressBar.setCircleHead(true);
        roundProgressBar.setStrokeWidth(DisplayUtil.dp2px(4));
        roundProgressBar.setProgressColor(DisplayUtil.getColor(R.color.white));
        roundProgressBar.setProgressBackgroundColor(DisplayUtil.getColor(R.color.white_alpha_20));
    }

    private void setProgressInner(float progress) {
        roundProgressBar.setProgress(progress);
        // The percentage is truncated, not rounded. For example, 0.456 gives (int) 45.6 = 45 and
        // is shown as "45%", where %% prints the literal percent sign.
        progressText.setText(String.format("%s%%", (int) (progress * 100)));
    }

    @IntDef({
          UploadStatus.STATUS_SUCCEED
        , UploadStatus.STATUS_FAILED
        , UploadStatus.STATUS_UPLOADING
        , UploadStatus.STATUS_UPLOADING_WITH_PROGRESS
    })
    public @interface UploadStatus {
        // 上传成功
        int STATUS_SUCCEED = 0;
        // 上传失败
        int STATUS_FAILED = 1;
        // 正在上传，无进度
        int STATUS_UPLOADING = 2;
        // 正在上传，有进度
        int STATUS_UPLOADING_WITH_PROGRESS = 3;
    }

    /**
     * 上传状态变化回调
     */
    public interface IUploadStatus {
        /**
         * Called after a success dismiss fires, once the dialog is closed.
         */
        void onUploadSucceed();

        /**
         * Called after a failure dismiss fires, once the dialog is closed.
         */
        void onUploadFailed();
    }

}
