/*
 * Static helpers that build a payload, tag it with an EventCode constant and post it through
 * EventBusHelper.sendEvent in one call, so callers never assemble an Event themselves. The methods
 * share no state, and each call creates a fresh payload object. Player and recorder helpers fill
 * only the fields their action needs and leave the rest at their defaults. Flag-style events post
 * a boxed Boolean or a String directly instead of a payload class.
 */
package com.lorbefen.android.eventbus;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.launcher.InterviewProgress;
import com.lorbefen.android.business.base.model.event.HighLightEvent;
import com.lorbefen.android.business.base.model.event.HomeBtnEvent;
import com.lorbefen.android.business.base.model.event.HomePageEvent;
import com.lorbefen.android.business.base.model.event.InterviewPlayerAction;
import com.lorbefen.android.business.base.model.event.InterviewPlayerEvent;
import com.lorbefen.android.business.base.model.event.RecordAction;
import com.lorbefen.android.business.base.model.event.RecordControllerEvent;
import com.lorbefen.android.business.base.model.event.WebViewEvent;
import com.lorbefen.android.business.base.model.webview.BroadcastData;

import java.util.List;

public class EventbusUtil {

    public static void updateHomeFloatBtnVisible(int visible) {
        HomeBtnEvent event = new HomeBtnEvent();
        event.visible = visible;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HOME_BTN_VISIBLE, event));
    }

    /**
     * Always posts RECORD_PREPARE, so the duration limits and output path arrive together in one
     * event, separate from the plain actions sent by triggerRecordAction.
     */
    public static void updateRecordInfo(int minDuration, int maxDuration, String recordPath) {
        RecordControllerEvent event = new RecordControllerEvent();
        event.recordAction = RecordAction.RECORD_PREPARE;
        event.maxDuration = maxDuration;
        event.minDuration = minDuration;
        event.recordPath = recordPath;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_RECORD_ACTION, event));
    }

    /**
     * Announces the URLs with PLAYER_PREPARED; the event holds the caller's list object itself
     * rather than a copy made here.
     */
    public static void prepareVideoPlayer(List<String> urlList) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = InterviewPlayerAction.PLAYER_PREPARED;
        event.urlList = urlList;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    /**
     * The completion listener travels inside the event, so whichever receiver handles PLAYER_START
     * gets the callback together with the URL.
     */
    public static void startPlay(String playUrl, InterviewPlayerEvent.OnVideoPlayCompleteListener completeListener) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = InterviewPlayerAction.PLAYER_START;
        event.playUrl = playUrl;
        event.completeListener = completeListener;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    /**
     * Only playerAction is set, so urlList, playUrl and completeListener stay at their defaults;
     * use prepareVideoPlayer or startPlay when those fields are needed.
     */
    public static void triggerPlayerAction(InterviewPlayerAction playerAction) {
        InterviewPlayerEvent event = new InterviewPlayerEvent();
        event.playerAction = playerAction;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_PLAYER_ACTION, event));
    }

    /**
     * Only recordAction is set, so the durations and path stay at their defaults; the prepare step
     * with those values goes through updateRecordInfo instead.
     */
    public static void triggerRecordAction(RecordAction recordAction) {
        RecordControllerEvent event = new RecordControllerEvent();
        event.recordAction = recordAction;

        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_RECORD_ACTION, event));
    }

    /**
     * Posts under the same code as updateInterviewProgress but with an InterviewProgress payload
     * instead of a Boolean.
     */
    public static void dispatchInterviewProgress(@NonNull InterviewProgress interviewProgress) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_INTERVIEW_PROGRESS, interviewProgress));
    }

    public static void updateInterviewProgress(boolean refresh) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_INTERVIEW_PROGRESS, refresh));
    }

    /**
     * The payload is a constant true, so the code alone carries the meaning; updateJobIdentity and
     * refreshBindAccountList follow the same pattern.
     */
    public static void refreshInterviewMain() {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_REFRESH_INTERVIEW_MAIN, true));
    }

    public static void switchHomeTabBar(int tab, boolean refresh) {
        HomePageEvent event = new HomePageEvent();
        event.tab = tab;
        event.refresh = refresh;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HOME_TAB_SWITCH, event));
    }

    /**
     * Posts under EVENT_CODE_HOME_BTN_VISIBLE, not EVENT_CODE_HOME_TAB_SWITCH, with only visible
     * set, so receivers of that code get either this HomePageEvent or the HomeBtnEvent from
     * updateHomeFloatBtnVisible.
     */
    public static void updateHomeTabBarVisible(boolean visible) {
        HomePageEvent event = new HomePageEvent();
        event.visible = visible;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HOME_BTN_VISIBLE, event));
    }

    public static void updateHighLightConfirm(int highlightId, boolean confirm) {
        HighLightEvent event = new HighLightEvent();
        event.highlightId = highlightId;
        event.confirm = confirm;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HIGH_LIGHT_CONFIRM, event));
    }

    /**
     * Reuses HighLightEvent but leaves confirm unset; the separate delete code, not the flag,
     * marks the event as a deletion.
     */
    public static void deleteHighLightConfirm(int highlightId) {
        HighLightEvent event = new HighLightEvent();
        event.highlightId = highlightId;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HIGH_LIGHT_DELETE, event));
    }

    public static void refreshRequestCVMessage(boolean delivered) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_REQUEST_CV_MESSAGE, delivered));
    }

    public static void hideAvatarPreview(boolean hide) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_HIDE_AVATAR_PREVIEW, hide));
    }

    /**
     * The URL string itself is the payload, with no wrapper class.
     */
    public static void updateGuideAvatar(String avatarUrl) {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_GUIDE_AVATAR, avatarUrl));
    }

    public static void updateJobIdentity() {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_JOB_IDENTITY, true));
    }

    public static void refreshBindAccountList() {
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_BIND_ACCOUNT_LIST, true));
    }

    /**
     * Wraps BroadcastData in a WebViewEvent rather than posting it bare, unlike the Boolean and
     * String helpers above.
     */
    public static void sendWebBroadcast(BroadcastData broadcastData) {
        WebViewEvent event = new WebViewEvent();
        event.broadcastData = broadcastData;
        EventBusHelper.sendEvent(new Event(EventCode.EVENT_CODE_WEB_BROADCAST, event));
    }

}
