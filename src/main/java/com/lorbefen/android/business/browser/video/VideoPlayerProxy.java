/*
 * Adapts a QJVideoPlayer to the photo browser's IVideoPlayer interface by forwarding each call to
 * the matching player method, with no state or logic of its own.
 */
package com.lorbefen.android.business.browser.video;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorbefen.android.player.QJVideoPlayer;
import com.jalvavik.android.photobrowser.core.model.listener.IVideoPlayer;

public class VideoPlayerProxy implements IVideoPlayer {
    public final QJVideoPlayer player;

    public VideoPlayerProxy(@NonNull QJVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void bindData(@NonNull String url) {
        // bindData only hands the url to the player through addUrl, while play starts playback of
        // a url through startWithUrl.
        player.addUrl(url);
    }

    @Override
    public void bindView(@NonNull ViewGroup container) {
        player.bindPlayerView(container);
    }

    @Override
    public void destroy() {
        // destroy releases the player, but the public player field still refers to it afterwards.
        player.release();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public Rect getInterceptRect() {
        return player.getInterceptRect();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void play(@NonNull String url) {
        player.startWithUrl(url);
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void unbindView() {
        // This undoes bindView by detaching the player from the container it was given.
        player.unBindPlayerView();
    }
}
