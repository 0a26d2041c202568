/*
 * Drives a pre-interview check page: it reads question data from the fragment's arguments,
 * downloads its video and requests camera, storage and microphone permissions. It then keeps five
 * check items (three permissions, free space, download) in step with the fragment. The init work
 * is queued with addAfterResume from onCreate, after RxPermissions exists, so arguments, download
 * and permission prompts start only once the page resumes. Permission results, resumes and a
 * finished download all lead into updateWidgetStatus, which rebuilds a bitmask and enables Next
 * only when all five bits are set. Download callbacks post their UI work to the main thread, and
 * taps on check items return through inspectorListener.
 */
package com.lorbefen.android.business.interview.ready.present;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.interview.ready.fragment.InterviewInspectorFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.model.InterviewVideoDownloader;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

/**
 * Only the fragment constructor sets fragment and registers inspectorListener; the activity
 * constructor leaves fragment null.
 */
public class InterviewInspectorPresent extends BasePresenter {
    private static final String TAG = "InterviewInspectorPresent";

    private InterviewInspectorFragment fragment;

    private RxPermissions permissions;
    private InterviewVideoDownloader videoDownloader;

    //权限状态
    private boolean cameraGranted;
    /**
     * Along with cameraGranted and audioGranted, this is a snapshot taken in requestPermissions
     * just before the batch request, so onPermissionResult can tell which permissions were missing
     * before the prompt.
     */
    private boolean storageGranted;
    private boolean audioGranted;
    //挂载的权限总情况
    private int widgetStatusMask = 0;

    /**
     * Defaults to 1 when the argument key is absent, but stays 0 if the fragment has no arguments
     * bundle; it filters the questions handed to recording.
     */
    private int answerType;

    /**
     * Null until read from arguments; onSuccess replaces it with the downloader's data, which is
     * what gets returned to the caller and passed on to recording.
     */
    @Nullable
    private InterviewQuestionBean.InterviewQuestionData questionData;

    //初始化传入参数，下载视频
    private void initFromArguments() {
        // Without an arguments bundle questionData stays null and no downloader is created, so the
        // download bit can never be set and Next stays disabled, though permissions are still
        // requested.
        if (fragment.getArguments() != null) {
            questionData = fragment.getArguments().getParcelable("InterviewInspectorFragmentData");
            answerType = fragment.getArguments().getInt("argument_answer_type",
                    1);
        }
        if (questionData != null) {
            // Status 0 is set whenever a download attempt starts (here and on retry); the listener
            // later sets 1 on success or 2 on failure.
            fragment.changeDownloadInspectorWidgetStatus(0);
            videoDownloader = new InterviewVideoDownloader(questionData);
            // Attached before downloadVideo so callbacks fired by that call reach this presenter.
            videoDownloader.setDownloadListener(videoDownloadListener);
            videoDownloader.downloadVideo();
        }
        //请求权限
        requestPermissions();
    }


    //向外部传递结果数据
    private void sendResultToCaller() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("InterviewReadyFragment_ARGUMENT_INTERVIEW_DATA", questionData);
        intent.putExtras(bundle);
        // Only sets the activity result; the page stays open, and the caller receives the data
        // when the activity finishes.
        fragment.getActivity().setResult(InterviewReadyFragment.RESULT_CODE_FOR_INSPECTOR_PAGE, intent);
    }

    private void initPermissions() {
        // Created in onCreate before the deferred init because requestPermissions,
        // updateWidgetStatus and the click handlers all read it.
        permissions = new RxPermissions(fragment);
    }

    private void scheduleInit() {
        // Deferred until after resume, so argument parsing, the download and the permission
        // request begin once the page is visible.
        addAfterResume(new QJRunnable(() -> initFromArguments(), TAG));
    }

    public InterviewInspectorPresent(BaseActivity activity) {
        super(activity);
    }

    public InterviewInspectorPresent(BaseFragment fragment) {
        super(fragment);
        // The cast assumes the fragment is an InterviewInspectorFragment; registering the listener
        // here routes check-item taps to inspectorListener from construction on.
        this.fragment = (InterviewInspectorFragment) fragment;

        this.fragment.setListener(inspectorListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before scheduleInit's queued task and before onResume, since both use
        // permissions.
        initPermissions();
        scheduleInit();
    }

    @Override
    public void onDestroy() {
        //关闭下载
        if (videoDownloader != null) {
            videoDownloader.cancelDownload();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks everything on each resume, which picks up permissions granted in system
        // settings and space freed on the storage settings page.
        updateWidgetStatus();
    }

    // 权限请求回调
    private void onPermissionResult(Permission permission) {
        // The mask is refreshed first; a report then fires only for a permission that was missing
        // in the snapshot, so already-held permissions send no events.
        updateWidgetStatus();

        String eventKey = "";
        if (permission.name.equals(Manifest.permission.CAMERA) && !cameraGranted) {
            eventKey = "camera";
        }
        if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !storageGranted) {
            eventKey = "download";
        }
        if (permission.name.equals(Manifest.permission.RECORD_AUDIO) && !audioGranted) {
            eventKey = "mike";
        }
        if (!FP.empty(eventKey)) {
            InterviewReportManager.reportInspectPagePermissionExposeEvent(eventKey);
            InterviewReportManager.reportInspectPagePermissionClickEvent(eventKey, permission.granted);
        }
    }

    private void onSinglePermissionResult(String permissionName, Permission permission) {
        // Denied with no rationale means the system will not prompt again, so the settings dialog
        // is shown instead; that branch neither reports nor refreshes the mask until the next
        // resume.
        if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
            showPermissionDialog();
        } else {
            updateWidgetStatus();

            String eventKey;
            switch (permissionName) {
                case Manifest.permission.CAMERA:
                    eventKey = "camera";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    eventKey = "mike";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    eventKey = "download";
                    break;
                default:
                    // An unknown permission name is reported under the literal key "null".
                    eventKey = "null";
                    break;
            }
            InterviewReportManager.reportInspectPagePermissionExposeEvent(eventKey);
            InterviewReportManager.reportInspectPagePermissionClickEvent(eventKey, permission.granted);
        }
    }

    private void requestPermissions() {
        // The snapshot must be taken before requestEach so results are compared with the state
        // before the prompt.
        cameraGranted = permissions.isGranted(Manifest.permission.CAMERA);
        storageGranted = permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        audioGranted = permissions.isGranted(Manifest.permission.RECORD_AUDIO);
        // requestEach emits one Permission per name, so onPermissionResult runs once per
        // permission and recomputes the whole mask each time.
        permissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe(permission -> onPermissionResult(permission));

    }

    private void requestSinglePermission(String permissionName) {
        // Used when a single check item is tapped; the result can fall back to the settings dialog
        // in onSinglePermissionResult.
        permissions.requestEach(permissionName)
                .subscribe(permission -> onSinglePermissionResult(permissionName, permission));
    }

    private void showPermissionDialog() {
        final QJDialog dialog = new QJDialog(fragment.getContext());
        // Confirm dismisses and opens the app's permission page through onGoSettingClick; cancel
        // only dismisses.
        dialog.setTitle(fragment.getString(R.string.permission_setting_dialog_title))
                .setPositiveButton(fragment.getString(R.string.confirm), v -> onGoSettingClick(dialog, v))
                .setNegativeButton(fragment.getString(R.string.button_cancel), v -> onCancelClick(dialog, v));
        dialog.show();
    }

    //更新下载进度
    private void updateProgressUi(int percent) {
        if (fragment != null) {
            fragment.setProgress(percent);
        }
    }

    private void onDownloadSuccessUi() {
        fragment.changeDownloadInspectorWidgetStatus(1);
        if (fragment != null) {
            updateWidgetStatus();
        }
    }

    private void onDownloadFailedUi() {
        if (fragment != null) {
            fragment.changeDownloadInspectorWidgetStatus(2);
        }
    }

    /**
     * Each callback posts its UI change through QJMainThreadExecutor instead of touching the
     * fragment directly.
     */
    private final InterviewVideoDownloader.VideoDownloadListener videoDownloadListener = new InterviewVideoDownloader.VideoDownloadListener() {
        @Override
        public void onSuccess(InterviewQuestionBean.InterviewQuestionData questionData) {
            LogUtil.d(TAG, "VideoDownloadListener:onSuccess");
            // The downloaded data replaces the argument copy before it is sent back, so the caller
            // receives the downloaded version.
            InterviewInspectorPresent.this.questionData = questionData;
            //发送答题数据
            sendResultToCaller();

            // The result is set on the callback's thread, while the status change and mask refresh
            // are posted to the main thread.
            QJMainThreadExecutor.post(new QJRunnable(() -> onDownloadSuccessUi(), "VideoDownloadListener: onSuccess"));
        }

        @Override
        public void onFailure() {
            LogUtil.d(TAG, "VideoDownloadListener:onFailure");
            // Reported before the UI update is posted; onRetryButtonClicked later reruns
            // downloadVideo on this same downloader.
            InterviewReportManager.reportInspectPageWidgetExposeEvent("qus_error");

            QJMainThreadExecutor.post(
                    new QJRunnable(() -> onDownloadFailedUi(), "VideoDownloadListener: onFailure"));
        }

        @Override
        public void onProgress(int percent) {
            QJMainThreadExecutor.post(
                    new QJRunnable(() -> updateProgressUi(percent), "VideoDownloadListener:onProgress"));
        }
    };

    //更新检查项状态
    private void updateWidgetStatus() {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // Cleared so each call rebuilds the mask from current state; a permission revoked since
        // the last check therefore loses its bit.
        widgetStatusMask = 0;
        //更新控件状态
        //相机权限
        boolean cameraPermissionStatus = permissions.isGranted(Manifest.permission.CAMERA);
        if (cameraPermissionStatus) {
            widgetStatusMask |= InterviewStatusMask.MASK_CAMERA_WIDGET_POSITION;
        }
        // Permission items use 1 for granted and 0 for missing, and each missing one logs an
        // exposure event on every refresh.
        fragment.changeCameraInspectorWidgetStatus(cameraPermissionStatus ? 1 : 0);
        if (!cameraPermissionStatus) {
            InterviewReportManager.reportInspectPageWidgetExposeEvent("camera");
        }
        //存储权限
        boolean storagePermissionStatus = permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermissionStatus) {
            widgetStatusMask |= InterviewStatusMask.MASK_STORAGE_WIDGET_POSITION;
        }
        fragment.changeStoragePermissionInspectorWidgetStatus(storagePermissionStatus ? 1 : 0);
        if (!storagePermissionStatus) {
            InterviewReportManager.reportInspectPageWidgetExposeEvent("download");
        }
        //麦克风权限
        boolean audioPermissionStatus = permissions.isGranted(Manifest.permission.RECORD_AUDIO);
        if (audioPermissionStatus) {
            widgetStatusMask |= InterviewStatusMask.MASK_VOLUME_WIDGET_POSITION;
        }
        fragment.changeVolumeInspectorWidgetStatus(audioPermissionStatus ? 1 : 0);
        if (!audioPermissionStatus) {
            InterviewReportManager.reportInspectPageWidgetExposeEvent("mike");
        }
        //更新存储空间
        boolean storageVolumStatus = FileManagerUtil.isThereEnoughAvailableSize(800);
        if (storageVolumStatus) {
            widgetStatusMask |= InterviewStatusMask.MASK_STORAGE_VOLUM_WIDGET_POSITION;
        }
        fragment.changeStorageVolumeInspectorWidgetStatus(storageVolumStatus ? 2 : 3);
        //更新下载Status
        boolean downloadStatus = videoDownloader != null && videoDownloader.isAllSuccess();
        // Only the bit is set here, since the download item's display is driven by the listener
        // callbacks; Next is enabled only when the mask equals INSPECTOR_ENABLE exactly.
        if (downloadStatus) {
            widgetStatusMask |= InterviewStatusMask.MASK_DOWNLOAD_PROGRESS_WIDGET_POSITION;
        }
        //更新Next状态
        fragment.enableNextButton(widgetStatusMask == InterviewStatusMask.INSPECTOR_ENABLE);
    }

    @SensorsDataInstrumented
    private void onGoSettingClick(QJDialog dialog, View view) {
        dialog.dismiss();
        if (fragment.getContext() != null) {
            PermissionUtil.jumpToPermissionPage(fragment.getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onCancelClick(QJDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final InterviewInspectorFragment.Listener inspectorListener = new InterviewInspectorFragment.Listener() {
        @Override
        public void onCameraWidgetClicked() {
            LogUtil.d(TAG, "onCameraWidgetClicked");
            InterviewReportManager.reportInspectPageWidgetClickEvent("camera");
            // Each check-item tap reports a click, but requests only a permission still missing; a
            // granted one just logs a warning, and the two other items below follow the same
            // pattern.
            if (!permissions.isGranted(Manifest.permission.CAMERA)) {
                requestSinglePermission(Manifest.permission.CAMERA);
            } else {
                LogUtil.w(TAG, "onCameraWidgetClicked:HAD");
            }
        }

        @Override
        public void onStoragePermissionWidgetClicked() {
            LogUtil.d(TAG, "onStoragePermissionWidgetClicked");
            InterviewReportManager.reportInspectPageWidgetClickEvent("download");
            if (!permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                LogUtil.w(TAG, "onStoragePermissionWidgetClicked:HAD");
            }
        }

        @Override
        public void onVolumeWidgetClicked() {
            LogUtil.d(TAG, "onVolumeWidgetClicked");
            InterviewReportManager.reportInspectPageWidgetClickEvent("mike");
            if (!permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                requestSinglePermission(Manifest.permission.RECORD_AUDIO);
            } else {
                LogUtil.w(TAG, "onVolumeWidgetClicked:HAD");
            }
        }

        @Override
        public void onCleanButtonClicked() {
            LogUtil.d(TAG, "onCleanButtonClicked");
            // The free-space item is re-checked by onResume when the user returns from this page.
            FileManagerUtil.startStorageSettingPage(fragment.getActivity());
        }

        @Override
        public void onRetryButtonClicked() {
            LogUtil.d(TAG, "onRetryButtonClicked");
            //更新按钮状态
            InterviewReportManager.reportInspectPageWidgetClickEvent("qus_error");
            // Retry reuses the existing downloader, so it does nothing unless question data was
            // present at init; the item is reset to status 0 before the new attempt.
            if (videoDownloader != null) {
                fragment.changeDownloadInspectorWidgetStatus(0);
                videoDownloader.downloadVideo();
            }
        }

        @Override
        public void onNextButtonClicked() {
            // Checks the fragment's own enabled state rather than the mask, and filters
            // questionData by answerType before launching the recording page.
            if (fragment.isEnable()) {
                //下一步进入答题页
                QJLauncher.launchInterviewRecord(fragment.getContext(),
                        InterviewDataUtil.filterQuestionsByAnswerType(questionData, answerType));
            }
        }

        @Override
        public void onClick() {
            LogUtil.d(TAG, "onBackClick");
            // Back removes the top activity through ActivityMgr.
            ActivityMgr.get().removeTopActivity();
        }
    };

    /**
     * Each check item owns one hex digit, and INSPECTOR_ENABLE is their OR, 0x11111. Example:
     * camera, microphone and storage granted with enough space but the download unfinished gives
     * 0x11110, so Next stays disabled.
     */
    private static class InterviewStatusMask {
        static final int MASK_CAMERA_WIDGET_POSITION = 0x10000;
        static final int MASK_VOLUME_WIDGET_POSITION = 0x100;
        static final int MASK_STORAGE_WIDGET_POSITION = 0x1000;
        static final int MASK_STORAGE_VOLUM_WIDGET_POSITION = 0x10;
        static final int MASK_DOWNLOAD_PROGRESS_WIDGET_POSITION = 0x1;

        //启用Next的Mask
        static final int INSPECTOR_ENABLE = MASK_CAMERA_WIDGET_POSITION | MASK_VOLUME_WIDGET_POSITION |
                MASK_STORAGE_WIDGET_POSITION | MASK_STORAGE_VOLUM_WIDGET_POSITION | MASK_DOWNLOAD_PROGRESS_WIDGET_POSITION;
    }

}
