package com.lorbefen.android.eventbus;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.launcher.InterviewProgress;
import com.lorbefen.android.business.base.model.event.HomeBtnEvent;
import com.lorbefen.android.business.base.model.event.InterviewPlayerAction;
import com.lorbefen.android.business.base.model.event.InterviewPlayerEvent;
import com.lorbefen.android.business.base.model.event.RecordAction;
import com.lorbefen.android.business.base.model.event.RecordControllerEvent;

import java.util.List;

public class EventbusUtil {

    public static void updateHomeFloatBtnVisible(int visible) {
        HomeBtnEvent event = new HomeBtnEvent();
        event.visible = visible;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HOME_BTN_VISIBLE, event));
    }

    public static void updateRecordInfo(int minDuration, int maxDuration, String recordPath) {
        RecordControllerEvent event = new RecordControllerEvent();
        event.recordAction = RecordAction.RECORD_PREPARE;
        event.maxDuration = maxDuration;
        event.minDuration = minDuration;
        event.recordPath = recordPath;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_RECORD_ACTION, event));
    }

    public static void prepareVideoPlayer(List<String> urlList) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = InterviewPlayerAction.PLAYER_PREPARED;
        event.urlList = urlList;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    public static void startPlay(String playUrl, InterviewPlayerEvent.OnVideoPlayCompleteListener completeListener) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = InterviewPlayerAction.PLAYER_START;
        event.playUrl = playUrl;
        event.completeListener = completeListener;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    public static void triggerPlayerAction(InterviewPlayerAction playerAction) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = playerAction;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    public static void triggerRecordAction(RecordAction recordAction) {
        RecordControllerEvent event = new RecordControllerEvent();
        event.recordAction = recordAction;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_RECORD_ACTION, event));
    }

    public static void dispatchInterviewProgress(@NonNull InterviewProgress interviewProgress) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_INTERVIEW_PROGRESS, interviewProgress));
    }

}
