/*
 * Shows a live camera preview before an interview recording, where the user can toggle a beauty
 * filter and then move on to the record screen. Setup is deferred. onCreate queues initPage, and
 * initPage looks up the views, wires the click handlers, then gets and initializes the shared
 * recorder. The handlers and the preview both use those views and the recorder. onResume binds the
 * preview container to the recorder and starts the preview, and onPause stops it. The one
 * exception is the pause that follows a Next tap, which is tracked by stopPreviewOnPause.
 */
package com.lorbefen.android.business.interview.record.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.ready.widget.InspectorStepWidget;
import com.lorbefen.android.record.QJVideoRecorder;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InterviewPreviewFragment extends BaseFragment {

    public static final String ARGUMENT_DATA = "InterviewPreviewFragment_ARGUMENT_DATA";
    public FrameLayout previewContainer;
    public ImageView nextButton;
    public ImageView beautyButton;
    public ImageView backgroundButton;
    public TextView beautyText;
    /**
     * Tracks whether beauty is currently applied. It starts false, so the first tap applies level
     * 70.
     */
    public boolean beautyEnabled = false;
    public QJVideoRecorder videoRecorder;
    /**
     * onNextClick clears this so that the pause caused by opening the record screen leaves the
     * preview running. onPause sets it back to true.
     */
    public boolean stopPreviewOnPause = true;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_preview;
    }

    @Override
    public boolean isStatusBarTextDark() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 屏幕保持点亮
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Page setup is queued here rather than run now, and it reaches the views through
        // mRootView.
        addAfterResumeAction(new QJRunnable(this::initPage, "InterviewPreview"));
    }

    private void initPage() {
        initViews();
        bindListeners();
        initRecorder();
    }

    public final void bindListeners() {
        nextButton.setOnClickListener(this::onNextClick);
        beautyButton.setOnClickListener(this::onBeautyClick);
        backgroundButton.setOnClickListener(this::onComingSoonClick);
    }

    public final void initRecorder() {
        videoRecorder = QJVideoRecorder.get();
        videoRecorder.init(mActivity);
    }

    public final void initViews() {
        previewContainer = mRootView.findViewById(R.id.interview_preview_container);
        nextButton = mRootView.findViewById(R.id.interview_preview_next);
        beautyButton = mRootView.findViewById(R.id.interview_preview_beauty);
        beautyText = mRootView.findViewById(R.id.interview_preview_beauty_text);
        backgroundButton = mRootView.findViewById(R.id.interview_preview_background);
        InspectorStepWidget inspectorStepWidget = mRootView.findViewById(R.id.interview_preview_inspector);
        inspectorStepWidget.changeStatus(1);
        FrameLayout previewLayout = mRootView.findViewById(R.id.interview_preview_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
        // Pushes the preview below the status bar with a 5 dp gap. For example, a 72 px status bar
        // plus a dp2px(5) of 15 px gives a top margin of 87 px.
        int topMargin = DisplayUtil.getStatusBarHeight(mActivity) + DisplayUtil.dp2px(5);
        layoutParams.topMargin = topMargin;
    }

    @SensorsDataInstrumented
    private void onBeautyClick(View view) {
        // Each expression reads the old state before the flag flips. When beauty is off, level 70
        // is applied and the "on" icon and text are shown, then the flag becomes true. The next
        // tap applies 0 and shows "off".
        videoRecorder.applyBeauty(beautyEnabled ? 0 : 70);
        beautyButton.setBackgroundResource(beautyEnabled ? R.drawable.ic_interview_beauty_off : R.drawable.ic_interview_beauty_on);
        beautyText.setText(getString(beautyEnabled ? R.string.interview_beauty_off : R.string.interview_beauty_on));
        beautyEnabled = !beautyEnabled;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        stopPreviewOnPause = false;
        // The question data comes from the fragment arguments under ARGUMENT_DATA and is passed
        // unchanged to the record screen.
        InterviewQuestionBean.InterviewQuestionData data = (InterviewQuestionBean.InterviewQuestionData) getArguments().get(ARGUMENT_DATA);
        QJLauncher.launchInterviewRecord(mActivity, data);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageCode("");
        pvInfo.pageName(InterviewPreviewFragment.class.getName());
        return pvInfo;
    }

    @SensorsDataInstrumented
    private void onComingSoonClick(View view) {
        Toast.makeText(mActivity, "敬请期待", Toast.LENGTH_SHORT).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoRecorder != null && stopPreviewOnPause) {
            videoRecorder.stopPreview();
        }
        // Reset after every pause, so only the single pause right after Next skips stopPreview.
        stopPreviewOnPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is bound to the recorder on each resume before the preview starts, so the
        // preview comes back after onPause stopped it.
        videoRecorder.bindRecorderView(previewContainer);
        if (videoRecorder != null) {
            videoRecorder.startPreview();
        }
    }
}
