/*
 * A dialog the user cannot cancel, which downloads an APK update to a fixed path and then hands
 * installation to a caller-supplied InstallListener. initView decides what the start button does:
 * if a file already sits at apkPath it triggers the install, otherwise it calls submitDownload.
 * submitDownload registers a listener with AdvanceDownloadTool whose callbacks post each view
 * change to the main thread. Those changes move the dialog through its downloading,
 * failed-with-retry and ready-to-install states. The callbacks read the view fields that initView
 * assigns, so the views must exist before any download callback runs.
 */
package com.lorbefen.android.installer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.interview.widget.SeperatedProgressBar;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.download.AdvanceDownloadException;
import com.lorbefen.android.download.AdvanceDownloadTool;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class InstallerDialog extends AbstractDialog {

    public final static String TAG = "InstallerDialog";
    /**
     * The target file for the download, also used as the key passed to stopDownloadTask when
     * cancelling.
     */
    public final String apkPath;
    public final String downloadUrl;
    public final String contentText;
    public TextView titleView;
    public SeperatedProgressBar progressBar;
    public TextView hintView;
    public TextView startButton;
    public InstallListener installListener;

    public InstallerDialog(String downloadUrl, String apkPath, String contentText) {
        this.downloadUrl = downloadUrl;
        this.apkPath = apkPath;
        this.contentText = contentText;
        // Back press cannot dismiss the dialog, and supportOutsideTouch returns false, so the
        // close button is the only way to leave, and it appears only when a dismiss listener
        // exists.
        setCancelable(false);
    }

    @Override
    public int layout() {
        return R.layout.dialog_app_installer;
    }

    @Override
    public boolean supportOutsideTouch() {
        return false;
    }

    @Override
    public void initView(View root) {
        titleView = root.findViewById(R.id.app_installer_title);
        progressBar = root.findViewById(R.id.app_installer_progress);
        hintView = root.findViewById(R.id.app_installer_hint);
        startButton = root.findViewById(R.id.app_installer_start);
        // The bar starts empty and later receives fractions between 0 and 1 from updateProgress.
        progressBar.setProgress(0);

        progressBar.setGridCount(1);

        View closeButton = root.findViewById(R.id.app_installer_close);
        // The close button keeps its layout default unless a dismiss listener was set before the
        // view is built. Closing also stops the running download for apkPath.
        if (getDismissListener() != null) {
            closeButton.setVisibility(View.VISIBLE);
            ViewUtil.onClick(closeButton, this::cancelDownload);
        }

        TextView contentText = root.findViewById(R.id.app_installer_content);
        contentText.setText(this.contentText);
        // An existing file counts as finished: no download is offered and the button goes straight
        // to the install callback.
        if (FileUtils.isFileExist(apkPath)) {
            startButton.setText(R.string.install_immediately);
            ViewUtil.onClick(startButton, this::onInstallClicked);
        } else {
            ViewUtil.onClick(startButton, this::startDownload);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            //noinspection ConstantConditions
            getDialog().getWindow().setLayout(DisplayUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    @Override
    public void release() {

    }

    private void cancelDownload(Object o) {
        AdvanceDownloadTool.instance().stopDownloadTask(apkPath);
        dismiss();
    }

    private void onInstallClicked(Object view) {
        if (installListener != null) {
            installListener.onInstall();
        }
    }

    private void startDownload(Object view) {
        submitDownload();
    }

    public final void submitDownload() {
        AdvanceDownloadTool.instance().submitDownloadTask(downloadUrl, apkPath, new AdvanceDownloadTool.AdvanceDownloadListener() {
            private void showDownloadFailed() {
                titleView.setText(R.string.upgrade_failed);
                // The retry label reuses whatever click handler was bound earlier. In the download
                // path that handler is startDownload, so pressing it submits a new task.
                startButton.setText(R.string.retry);
                startButton.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            private void updateProgress(long readBytes, long totalBytes) {
                // Float division gives the fraction: 512 bytes read of 2048 total sets the bar to
                // 0.25.
                progressBar.setProgress((float) readBytes / totalBytes);
            }

            private void showDownloading() {
                hintView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                titleView.setText(R.string.upgrade_version);

            }

            private void onInstallClick(Object o) {
                if (installListener != null) {
                    installListener.onInstall();
                }
            }

            private void showInstallReady() {
                // The install callback fires as soon as the download succeeds. The button rebound
                // below lets the user trigger it again if that first attempt is left.
                if (installListener != null) {
                    installListener.onInstall();
                }
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.install_immediately);
                ViewUtil.onClick(startButton, this::onInstallClick);
            }

            @Override
            public void onStart(String url) {
                // Each callback posts its view change to the main thread instead of touching views
                // directly, since Android views must be changed there. The string labels the
                // posted task.
                QJMainThreadExecutor.post(new QJRunnable(this::showDownloading, "apkDownloadStart"));
            }

            @Override
            public void onProgress(String url, long totalBytes, long readBytes) {
                // The lambda captures both byte counts. updateProgress takes them in the reverse
                // order of this callback's parameters.
                QJMainThreadExecutor.post(new QJRunnable(() -> updateProgress(readBytes, totalBytes), "apkDownloadProgress"));
            }

            @Override
            public void onSuccess(String url) {
                QJMainThreadExecutor.post(new QJRunnable(this::showInstallReady, "apkDownloadSuccess"));
            }

            @Override
            public void onQuit(String url) {

            }

            @Override
            public void onFailed(String url, AdvanceDownloadException e) {
                QJMainThreadExecutor.post(new QJRunnable(this::showDownloadFailed, "apkDownloadFailed"));
            }
        });
    }

    public interface InstallListener {
        void onInstall();
    }
}
