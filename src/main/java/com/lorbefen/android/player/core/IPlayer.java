/*
 * Declares the operations any video player backend must offer: playback control, a source list
 * that callers fill with addUrl or addVid and switch between with the moveTo methods, rendering
 * through a Surface, and status queries. Events come back through the nested single-purpose
 * listener interfaces, each registered by its own setter.
 */
package com.lorbefen.android.player.core;

import android.view.Surface;

import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.player.module.PlayerInfo;

public interface IPlayer {

    // video player control
    void start();

    void pause();

    void setMute(boolean isMute);

    void setLoop(boolean isLoop);

    void seekTo(long position);

    void setSpeed(float speed);

    void stop();

    void release();


    void addUrl(String url);

    void addVid(String vid);

    /**
     * name is the url or vid string passed earlier to addUrl or addVid.
     */
    void moveTo(String name);

    void moveToNext();

    void moveToPrev();

    void moveTo(PlayerInfo playerInfo);



    // setting plugin
    void setSurface(Surface surface);

    void reDraw();

    void setAutoPlay(boolean isAutoPlay);

    void setScaleType(ScaleType scaleType);

    // information
    long getDuration();

    PlayerStatus getPlayStatus();

    // event handler
    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    /**
     * prepared, not playing
     *
     */
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * really playing
     *
     */
    void setOnRenderingStartListener(OnRenderingStartListener listener);



    interface OnErrorListener {
        void onError(int errorCode, String errorMsg);
    }

    interface OnInfoListener {
        /**
         * The meaning of value depends on infoCode; PlayerWrapper reads it as the current playback
         * position when the code is CurrentPosition.
         */
        void onInfo(int infoCode, long value);
    }

    interface OnStateChangedListener {
        /**
         * In AliYunPlayer newState is the library's own int state, not a PlayerStatus code.
         */
        void onStateChanged(int newState);
    }

    interface OnLoadingStatusListener {
        /**
         * PlayerWrapper shows its loading view from begin until end and ignores progress.
         */
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }


    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

}
