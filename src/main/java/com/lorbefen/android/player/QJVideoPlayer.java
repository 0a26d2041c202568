/*
 * Facade over a PlayerWrapper that passes almost every call straight through. It adds two pieces
 * of logic. Playing by vid first fetches a player token asynchronously and starts playback only in
 * the success callback, showing the error view on failure. Playing by url adds the url to the
 * wrapper's play list once, using the urls set to remember which urls were already added.
 */
package com.lorbefen.android.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lorbefen.android.player.core.IPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.PlayerWrapper;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.player.helper.PlayerTokenHelper;
import com.lorbefen.android.player.module.PlayerInfo;
import com.lorbefen.android.player.module.PlayerToken;

import java.util.HashSet;
import java.util.Set;

public class QJVideoPlayer {

    /**
     * Final and created in the constructor, so every forwarding method can use it without a null
     * check.
     */
    public final PlayerWrapper playerWrapper;
    // 已加入播放列表的url
    public final Set<String> urls = new HashSet<>();

    public QJVideoPlayer(Context context, int type) {
        playerWrapper = new PlayerWrapper(context, type);
    }

    public void bindPlayerView(ViewGroup parent) {
        playerWrapper.bindPlayerView(parent);
    }

    public void unBindPlayerView() {
        playerWrapper.unBindPlayerView();
    }

    public void addVid(String vid) {
        playerWrapper.addVid(vid);
    }

    public void start(String vid) {
        // Hides any earlier error first, so a new attempt starts with a clean view; the error view
        // comes back only if the token request fails.
        playerWrapper.setErrorViewVisible(View.GONE);
        PlayerTokenHelper.getNewPlayerToken(new PlayerTokenHelper.IPlayerTokenListener() {
            @Override
            public void onPlayerToken(PlayerToken playerToken) {
                // Runs later, when the token arrives, so the start call can happen after
                // start(vid) has already returned.
                QJVideoPlayer.getPlayerWrapper(QJVideoPlayer.this).start(PlayerInfo.builder().vid(vid).playerToken(playerToken).build());
            }

            @Override
            public void onFail() {
                QJVideoPlayer.getPlayerWrapper(QJVideoPlayer.this).setErrorViewVisible(View.VISIBLE);
            }
        });
    }

    public void addUrl(String url) {
        // Records the url before handing it to the wrapper, so startWithUrl sees it as added and
        // does not add it a second time.
        urls.add(url);
        playerWrapper.addUrl(url);
    }

    /**
     * 播放url,未加入播放列表时先加入
     */
    public void startWithUrl(String url) {
        playerWrapper.setErrorViewVisible(View.GONE);
        // The check uses only this object's urls set, so a url added straight through the wrapper
        // would still be added again here.
        if (!urls.contains(url)) {
            addUrl(url);
        }
        playerWrapper.start(url);
    }

    public Rect getInterceptRect() {
        return playerWrapper.getInterceptRect();
    }

    public void startByLocalPath(String path) {
        // Unlike startWithUrl, it neither hides the error view nor adds the path to the play list.
        playerWrapper.start(path);
    }

    public void pause() {
        playerWrapper.pause();
    }

    public void resume() {
        playerWrapper.resume();
    }

    public void stop() {
        playerWrapper.stop();
    }

    public void release() {
        playerWrapper.release();
    }

    public void seek(long positionMs) {
        playerWrapper.seek(positionMs);
    }

    public void setLoop(boolean loop) {
        playerWrapper.setLoop(loop);
    }

    public void setPlayerMute(boolean mute) {
        playerWrapper.setPlayerMute(mute);
    }

    public void setScaleType(ScaleType scaleType) {
        playerWrapper.setScaleType(scaleType);
    }

    public void setOnCompleteListener(IPlayer.OnCompletionListener onCompleteListener) {
        playerWrapper.setOnCompleteListener(onCompleteListener);
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener onRenderingStartListener) {
        playerWrapper.setOnRenderingStartListener(onRenderingStartListener);
    }

    public void setUpdatePositionListener(PlayerWrapper.OnUpdateCurrentPositionListener listener) {
        playerWrapper.setOnUpdateCurrentPosition(listener);
    }

    public long getDuration() {
        return playerWrapper.getDuration();
    }

    public PlayerStatus getPlayerStatus() {
        return playerWrapper.getPlayerStatus();
    }

    /**
     * Static accessor that the anonymous token callback in start uses to reach this player's
     * wrapper.
     */
    public static PlayerWrapper getPlayerWrapper(QJVideoPlayer qjVideoPlayer) {
        return qjVideoPlayer.playerWrapper;
    }
}
