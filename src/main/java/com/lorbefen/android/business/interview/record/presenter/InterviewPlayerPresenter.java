/*
 * Plays the interview videos in response to player events from the event bus, and reports the end
 * of each playback through the listener carried by the event. The constructor creates a single
 * player. attachView renders it into the room view's container, and it pauses and resumes with the
 * fragment and is released on destroy. The presenter joins the bus in onCreate and leaves it in
 * onDestroy, in both cases only when its class carries BindEventBus.
 */
package com.lorbefen.android.business.interview.record.presenter;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.event.InterviewPlayerAction;
import com.lorbefen.android.business.base.model.event.InterviewPlayerEvent;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.utils.FP;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 面试直播间音视频播放
 **/
@BindEventBus
public class InterviewPlayerPresenter extends BasePresenter {
    //面试过程播放音视频
    public final QJVideoPlayer player;

    public InterviewPlayerPresenter(BaseFragment mFragment) {
        super(mFragment);
        player = new QJVideoPlayer(mFragment.getContext(), 3);
        // Looping is off, so each video ends and fires its completion listener.
        player.setLoop(false);
        player.setScaleType(ScaleType.SCALE_ASPECT_FILL);
    }

    public void attachView(InterviewRoomView roomView) {
        player.bindPlayerView(roomView.getPlayerContainer());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    public final void registerEventBus() {
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.register(this);
        }
    }

    public final void unregisterEventBus() {
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<InterviewPlayerEvent> event) {
        // Runs on the main thread and ignores events with any code other than the player action
        // code.
        if (event == null || EventCode.EVENT_CODE_PLAYER_ACTION != event.getCode()) {
            return;
        }
        InterviewPlayerEvent playerEvent = event.getData();

        if (playerEvent.playerAction == InterviewPlayerAction.PLAYER_PREPARED) {
            // The URLs from the prepare event are added to the player one by one, in list order.
            if (!FP.empty(playerEvent.urlList) && player != null) {
                for (String url : playerEvent.urlList) {
                    player.addUrl(url);
                }
            }
            return;
        }
        if (playerEvent.playerAction == InterviewPlayerAction.PLAYER_START) {
            String playUrl = playerEvent.playUrl;
            if (player == null) {
                return;
            }
            player.startByLocalPath(playUrl);
            // The listener is replaced on each start, so only the listener of the most recent
            // start event is called.
            player.setOnCompleteListener(() -> handlePlayComplete(playerEvent));
        } else if (playerEvent.playerAction == InterviewPlayerAction.PLAYER_PAUSE) {
            if (player == null) {
                return;
            }
            player.pause();
        } else if (playerEvent.playerAction == InterviewPlayerAction.PLAYER_RESUME) {
            if (player == null) {
                return;
            }
            player.resume();
        }
    }

    /**
     * 视频播放结束后
     *
     * @param event 事件
     */
    private void handlePlayComplete(InterviewPlayerEvent event) {
        // The player is stopped before the callback, so the next stage can start fresh playback
        // from within the callback.
        player.stop();
        if (event.completeListener != null) {
            event.completeListener.onPlayComplete();
        }
    }
}
