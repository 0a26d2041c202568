/*
 * Drives the pre-interview check screen, which has camera, storage permission, storage space,
 * volume and download widgets and a next button. The constructor attaches an
 * InterviewInspectorPresent, and callers push widget states, download progress and the next-button
 * state through the public change and enable methods. User clicks go to a single Listener.
 * initViews hands the current listener object straight to the title layout and two widgets, while
 * the click handlers read the field only when a click happens, so setListener should run before
 * onViewCreated.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.ready.present.InterviewInspectorPresent;
import com.lorbefen.android.business.interview.ready.widget.CameraInspectorWidget;
import com.lorbefen.android.business.interview.ready.widget.StorageInspectorWidget;
import com.lorbefen.android.business.interview.ready.widget.VideoDownloadWidget;
import com.lorbefen.android.business.interview.ready.widget.volume.AudioRecorderVolumeCalculate;
import com.lorbefen.android.business.interview.ready.widget.volume.VolumeInspectorWidget;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class InterviewInspectorFragment extends BaseFragment {
    public static final String ARGUMENT_DATA = "InterviewInspectorFragmentData";
    public static final String ARGUMENT_ANSWER_TYPE = "argument_answer_type";

    public QJTitleLayout titleLayout;
    public CameraInspectorWidget cameraInspectorWidget;
    public StorageInspectorWidget storagePermissionInspectorWidget;
    public StorageInspectorWidget storageVolumeInspectorWidget;
    public VolumeInspectorWidget volumeInspectorWidget;
    public VideoDownloadWidget downloadInspectorWidget;
    public TextView nextButton;

    /**
     * Only records the flag; enableNextButton changes nothing but alpha, and clicks on the next
     * button still reach the listener, so callers check isEnable.
     */
    public boolean nextButtonEnabled;

    public Listener listener;

    /**
     * The presenter is added in the constructor, so it exists before any lifecycle callback runs.
     */
    public InterviewInspectorFragment() {
        addPresenter(new InterviewInspectorPresent(this));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_inspector;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after super.onViewCreated, and every lookup in it goes through mRootView.
        initViews();
    }

    public final void initViews() {
        titleLayout = mRootView.findViewById(R.id.interviewInspectorPageTitle);
        titleLayout.setTitle(DisplayUtil.getString(R.string.interview_ready_inspector_title));
        // The listener value held right now is passed, so a later setListener does not reach the
        // title back button.
        titleLayout.setOnTitleBackClickListener(listener);

        cameraInspectorWidget = mRootView.findViewById(R.id.interviewCameraInspectorWidget);
        // ViewUtil.onClick takes a one-argument callback, which is why each handler accepts an
        // unused Object.
        ViewUtil.onClick(cameraInspectorWidget, this::handleCameraWidgetClick);

        storagePermissionInspectorWidget = mRootView.findViewById(R.id.interviewStoragePermissionInspectorWidget);
        ViewUtil.onClick(storagePermissionInspectorWidget, this::handleStoragePermissionWidgetClick);

        storageVolumeInspectorWidget = mRootView.findViewById(R.id.interviewStorageVolumeInspectorWidget);
        // Same as the title layout: this widget keeps whatever listener the field held at this
        // moment.
        storageVolumeInspectorWidget.setListener(listener);

        volumeInspectorWidget = mRootView.findViewById(R.id.interviewVolumeInspectorWidget);
        ViewUtil.onClick(volumeInspectorWidget, this::handleVolumeWidgetClick);

        // Sets AudioRecorderVolumeCalculate as the strategy the volume widget uses to measure
        // level.
        volumeInspectorWidget.setVolumeCalculateStrategy(new AudioRecorderVolumeCalculate());

        downloadInspectorWidget = mRootView.findViewById(R.id.interview_download_inspector);
        downloadInspectorWidget.setListener(listener);

        nextButton = mRootView.findViewById(R.id.interviewInspectorNextBtn);
        ViewUtil.onClick(nextButton, this::handleNextButtonClick);
    }

    /**
     * Each click handler checks for null because clicks can arrive before setListener or after the
     * listener is cleared.
     */
    private void handleCameraWidgetClick(Object click) {
        if (null != listener) {
            listener.onCameraWidgetClicked();
        }
    }

    private void handleStoragePermissionWidgetClick(Object click) {
        if (null != listener) {
            listener.onStoragePermissionWidgetClicked();
        }
    }

    private void handleVolumeWidgetClick(Object click) {
        if (null != listener) {
            listener.onVolumeWidgetClicked();
        }
    }

    private void handleNextButtonClick(Object click) {
        if (null != listener) {
            listener.onNextButtonClicked();
        }
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_set");
        return pvInfo;
    }

    /**
     * These status setters dereference widgets assigned in initViews, so calling them before
     * onViewCreated throws a NullPointerException.
     */
    public void changeCameraInspectorWidgetStatus(int status) {
        cameraInspectorWidget.changeStatus(status);
    }

    public void changeStoragePermissionInspectorWidgetStatus(int status) {
        storagePermissionInspectorWidget.changeStatus(status);
    }

    public void changeStorageVolumeInspectorWidgetStatus(int status) {
        storageVolumeInspectorWidget.changeStatus(status);
    }

    public void changeVolumeInspectorWidgetStatus(int status) {
        volumeInspectorWidget.changeStatus(status);
    }

    public void changeDownloadInspectorWidgetStatus(int status) {
        downloadInspectorWidget.changeStatus(status);
    }

    /**
     * Reads the download widget's own status so callers can decide without tracking it separately.
     */
    public int getDownloadStatus() {
        return downloadInspectorWidget.getCurrentStatus();
    }

    public void enableNextButton(boolean enable) {
        LogUtil.d("InterviewInspectorFragment", "enableNextButton:" + enable);
        nextButtonEnabled = enable;
        // Full opacity when enabled, 0.3 when disabled, as a visual cue only.
        nextButton.setAlpha(enable ? 1.0f : 0.3f);
    }

    public boolean isEnable() {
        return nextButtonEnabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        downloadInspectorWidget.setProgress(progress);
    }

    /**
     * One object serves the title back, download widget and storage widget callbacks plus the four
     * click callbacks below.
     */
    public interface Listener extends QJTitleLayout.OnTitleBackClickListener,
            VideoDownloadWidget.Listener, StorageInspectorWidget.Listener {
        void onCameraWidgetClicked();

        void onStoragePermissionWidgetClicked();

        void onVolumeWidgetClicked();

        void onNextButtonClicked();
    }

}
