/*
 * Drives the shared video recorder from event-bus commands and relays the recorder's callbacks to
 * an attached interview room view. Lifecycle hooks run the setup: onCreate registers for events,
 * initialises the recorder and installs the callback, onResume binds the preview container and
 * starts preview, onPause stops preview and any running recording, and onDestroy unregisters and
 * destroys the recorder. The pendingCombine flag is shared between the event handler and the
 * callback, so a combine requested mid-recording waits for onRecordFinish.
 */
package com.lorbefen.android.business.interview.record.presenter;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.event.RecordAction;
import com.lorbefen.android.business.base.model.event.RecordControllerEvent;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.record.QJVideoRecorder;
import com.lorbefen.android.record.core.RecordCallback;
import com.lorbefen.android.record.core.RecordStatus;
import com.lorbefen.android.record.module.RecordInfo;
import com.lorbefen.android.utils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * registerEventBus and unregisterEventBus check for this annotation by reflection, so removing it
 * silently stops handleEvent from receiving commands.
 */
@BindEventBus
public class InterviewRecordPresenter extends BasePresenter {

    private InterviewRoomView roomView;
    /**
     * Fetched when the presenter is built; initRecorder fetches it again before calling init, so
     * every recorder call below assumes onCreate has already run.
     */
    private QJVideoRecorder recorder = QJVideoRecorder.get();
    // Set when the clips should be combined as soon as the current recording finishes
    private boolean pendingCombine;

    public InterviewRecordPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public void attachView(InterviewRoomView roomView) {
        this.roomView = roomView;
    }


    /**
     * Must run after initRecorder so the callback lands on the recorder that init prepared; every
     * UI call inside checks roomView because attachView may not have been called.
     */
    private void initRecordCallback() {
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onRecordStart() {
                LogUtil.e("InterviewRecordPresenter" ,"onRecordStart");
                // The view switches to its resumed state only when the recorder reports
                // StopRecording at the moment this callback fires.
                if (roomView != null && recorder.getRecordStatus() == RecordStatus.StopRecording) {
                    roomView.interviewResumeStatus();
                }
            }

            @Override
            public void onRecordProgress(long millis) {
                LogUtil.e("InterviewRecordPresenter" ,"onRecordProgress:" + millis);
                if (roomView != null) {
                    roomView.updateInterviewProgress(millis);
                }
            }

            @Override
            public void onRecordFinish() {
                LogUtil.e("InterviewRecordPresenter" ,"onRecordFinish");
                if (roomView != null) {
                    roomView.interviewPauseStatus();
                }
                // The flag is cleared before combine() so a later clip finishing does not trigger
                // a second combine.
                if (pendingCombine) {
                    pendingCombine = false;
                    recorder.combine();
                }
            }

            @Override
            public void onReachMax() {
                LogUtil.e("InterviewRecordPresenter" ,"onReachMax");
                // Combining is not started here; it waits for the next onRecordFinish.
                pendingCombine = true;
            }

            @Override
            public void onReachMin() {
                LogUtil.e("InterviewRecordPresenter" ,"onReachMin");
                if (roomView != null) {
                    roomView.interviewReachMin();
                }
            }

            @Override
            public void onRecordError(int errorCode) {
                LogUtil.e("InterviewRecordPresenter" ,"onRecordError:" + errorCode);
            }

            @Override
            public void onCombineStart() {
                LogUtil.e("InterviewRecordPresenter" ,"onCombineStart");
            }

            @Override
            public void onCombineProgress(int progress) {
                LogUtil.e("InterviewRecordPresenter" ,"onCombineProgress:" + progress);

            }

            @Override
            public void onCombineFinish(String videoPath) {
                LogUtil.e("InterviewRecordPresenter" ,"onCombineFinish:" + videoPath);
                if (roomView != null) {
                    // The duration is read from the recorder when the combine finishes and is
                    // passed with the output path.
                    roomView.recordComplete(videoPath, recorder.getRecordDuration());
                }
            }

            @Override
            public void onCombineError(int errorCode) {
                LogUtil.e("InterviewRecordPresenter" ,"onCombineError:" + errorCode);
            }
        });
    }

    private void initRecorder() {
        recorder = QJVideoRecorder.get();
        recorder.init(mFragment.getContext());
        recorder.applyBeauty(60);
    }

    private void registerEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.register(this);
        }
    }

    private void unregisterEventBus() {
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<RecordControllerEvent> event) {
        if (event == null) return;
        if (EventCode.EVENT_CODE_RECORD_ACTION == event.getCode()) {
            RecordControllerEvent data = event.getData();
            // Each action maps to one recorder call; actions not listed here are ignored.
            if (data.recordAction == RecordAction.RECORD_PREPARE) {
                if (recorder != null) {
                    // Each prepare builds a fresh RecordInfo, so minimum, maximum and output path
                    // all come from the latest event.
                    RecordInfo recordInfo = new RecordInfo();
                    recordInfo.minDuration = data.minDuration;
                    recordInfo.maxDuration = data.maxDuration;
                    recordInfo.outPath = data.recordPath;
                    recorder.updateRecordInfo(recordInfo);
                }
            } else if (data.recordAction == RecordAction.RECORD_START) {
                if (recorder != null) {
                    recorder.start();
                }
            } else if (data.recordAction == RecordAction.RECORD_STOP) {
                if (recorder != null) {
                    recorder.stop();
                }
            } else if (data.recordAction == RecordAction.RECORD_COMPLETE) {
                if (recorder != null) {
                    // While a clip is still recording it cannot be combined yet. The flag is set
                    // and stop() is called, and onRecordFinish performs the combine. In any other
                    // status combine() runs at once.
                    if (recorder.getRecordStatus() == RecordStatus.StartRecording) {
                        pendingCombine = true;
                        recorder.stop();
                    } else {
                        recorder.combine();
                    }
                }
            } else if (data.recordAction == RecordAction.DELETE_CLIPS) {
                if (recorder != null) {
                    recorder.deleteAllClips();
                }
            } else if (data.recordAction == RecordAction.SWITCH_CAMERA) {
                if (recorder != null) {
                    recorder.switchCamera();
                }
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes first, then initRecorder, then the callback, because the callback
        // must attach to the initialised recorder.
        registerEventBus();
        initRecorder();
        initRecordCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops commands from reaching a recorder that is about to be
        // destroyed.
        unregisterEventBus();
        if (recorder != null) {
            recorder.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            // Preview stops on every pause. A recording in progress is also stopped, and the view
            // is put into its paused state directly instead of waiting for onRecordFinish.
            recorder.stopPreview();
            if (recorder.getRecordStatus() == RecordStatus.StartRecording) {
                recorder.stop();
                if (roomView!= null) {
                    roomView.interviewPauseStatus();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview is bound only when a view is attached, so attachView has to be called before the
        // first onResume for the camera preview to appear.
        if (roomView != null) {
            recorder.bindRecorderView(roomView.getRecordContainer());
            recorder.startPreview();
        }
    }

}
