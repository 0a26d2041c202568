/*
 * Implements IPlayer on top of the library's AliListPlayer, which holds a list of sources, each
 * identified by a source id. addUrl and addVid register a source under a fresh random UUID and
 * remember it in sourceIdMap, so the moveTo methods can later translate the caller's url or vid
 * back to that id. status is tracked in this class: the constructor sets Initialized, start, pause
 * and stop set their states directly, and the prepared, completion and error callbacks set
 * Prepare, Completed and Error. Each listener setter wraps the caller's listener in a lambda that
 * turns library types into plain ints and strings.
 */
package com.lorbefen.android.player.core.impl;

import android.view.Surface;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.lorbefen.android.QJApp;
import com.lorbefen.android.player.core.IPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.module.PlayerInfo;
import com.lorbefen.android.player.module.PlayerToken;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;

import java.util.HashMap;
import java.util.UUID;

public class AliYunPlayer implements IPlayer {

    public final AliListPlayer listPlayer;
    /**
     * Maps each added url or vid to its source id. Adding the same string twice overwrites the
     * entry, so moveTo picks the latest id while the list player keeps both sources.
     */
    public final HashMap<String, String> sourceIdMap = new HashMap<>();
    /**
     * Updated only by this class's own calls and callbacks, not read back from the library; moveTo
     * and seekTo leave it unchanged.
     */
    public PlayerStatus status = PlayerStatus.Idle;

    /**
     * Order matters here: createPlayerConfig reads listPlayer.getConfig, so it must run after
     * listPlayer is assigned. Hardware decoding is off, one item is preloaded, and looping starts
     * enabled.
     */
    public AliYunPlayer() {
        listPlayer = AliPlayerFactory.createAliListPlayer(QJApp.getContext());
        listPlayer.enableHardwareDecoder(false);
        listPlayer.setPreloadCount(1);
        listPlayer.setCacheConfig(createCacheConfig());
        listPlayer.setConfig(createPlayerConfig());
        listPlayer.setLoop(true);
        status = PlayerStatus.Initialized;
    }

    @Override
    public void addUrl(String url) {
        // A random UUID gives each added source a distinct id even when urls repeat.
        String sourceId = UUID.randomUUID().toString();
        sourceIdMap.put(url, sourceId);
        if (listPlayer != null) {
            listPlayer.addUrl(url, sourceId);
        }
    }

    @Override
    public void addVid(String vid) {
        String sourceId = UUID.randomUUID().toString();
        sourceIdMap.put(vid, sourceId);
        if (listPlayer != null) {
            listPlayer.addVid(vid, sourceId);
        }
    }

    @Override
    public long getDuration() {
        if (listPlayer != null) {
            return listPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public PlayerStatus getPlayStatus() {
        return status;
    }

    /**
     * Builds a disk cache config in the directory from PathUtil.getVideoCachePath, capped at 200
     * MB.
     */
    public final CacheConfig createCacheConfig() {
        CacheConfig cacheConfig = new CacheConfig();
        // cache enable
        cacheConfig.mEnable = true;
        // maximum cached duration in seconds
        cacheConfig.mMaxDurationS = 100;
        cacheConfig.mDir = PathUtil.getVideoCachePath();
        cacheConfig.mMaxSizeMB = 200;
        return cacheConfig;
    }
    public final PlayerConfig createPlayerConfig() {
        // Starts from the list player's current config, so fields not set here keep their values;
        // the constructor passes the modified object back to setConfig.
        PlayerConfig config = listPlayer.getConfig();
        /**
         * net work retry time and count
         */
        // network time out
        config.mNetworkTimeout = 5000;
        // network retry count
        config.mNetworkRetryCount = 2;
        // buffer durations
         config.mMaxBufferDuration = 50000;
         config.mHighBufferDuration = 3000;
         config.mStartBufferDuration = 500;
        return config;

    }

    @Override
    public void moveTo(String name) {
        // name must be the exact url or vid given to addUrl or addVid. An unknown name yields null
        // from the map, and listPlayer.moveTo runs only when FP.empty(value) is false.
        String value = sourceIdMap.get(name);
        if (listPlayer != null) {
            if (!FP.empty(value)) {
                listPlayer.moveTo(value);
            }
        }
    }

    @Override
    public void moveToNext() {
        if (listPlayer != null) {
            listPlayer.moveToNext();
        }
    }

    @Override
    public void moveToPrev() {
        if (listPlayer != null) {
            listPlayer.moveToPrev();
        }
    }

    @Override
    public void pause() {
        if (listPlayer != null) {
            // status is set right after the call, with no library callback confirming it.
            listPlayer.pause();
            status = PlayerStatus.Paused;
        }
    }

    @Override
    public void reDraw() {
        if (listPlayer != null) {
            listPlayer.redraw();
        }
    }

    @Override
    public void release() {
        if (listPlayer != null) {
            listPlayer.release();
        }
    }

    @Override
    public void seekTo(long position) {
        if (listPlayer != null) {
            // Uses the library's Accurate seek mode rather than an inexact one.
            listPlayer.seekTo(position, com.aliyun.player.IPlayer.SeekMode.Accurate);
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        if (listPlayer != null) {
            listPlayer.setAutoPlay(isAutoPlay);
        }
    }

    @Override
    public void setLoop(boolean isLoop) {
        if (listPlayer != null) {
            listPlayer.setLoop(isLoop);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (listPlayer != null) {
            listPlayer.setMute(isMute);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (listPlayer != null) {
            // Even a null listener installs this wrapper, so completion still sets status to
            // Completed.
            listPlayer.setOnCompletionListener(() -> handleCompletion(listener));
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (listPlayer != null) {
            // As with completion, a null listener still lets an error stop playback and set status
            // to Error.
            listPlayer.setOnErrorListener(errorInfo -> handleError(listener, errorInfo));
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (listPlayer != null) {
            // Forwards the info code as an int together with the bean's extra value; PlayerWrapper
            // reads that value as the playback position for CurrentPosition.
            listPlayer.setOnInfoListener(infoBean -> dispatchInfo(listener, infoBean));
        }
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener statusListener) {
        if (listPlayer != null) {
            // Each callback checks statusListener for null, so passing null silences loading
            // events while a listener stays installed in the library.
            listPlayer.setOnLoadingStatusListener(new com.aliyun.player.IPlayer.OnLoadingStatusListener() {
                @Override
                public void onLoadingBegin() {
                    if (statusListener != null) {
                        statusListener.onLoadingBegin();
                    }

                }

                @Override
                public void onLoadingEnd() {
                    if (statusListener != null) {
                        statusListener.onLoadingEnd();
                    }
                }

                @Override
                public void onLoadingProgress(int i, float v) {
                    if (statusListener != null) {
                        statusListener.onLoadingProgress(i, v);
                    }
                }
            });
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (listPlayer != null) {
            listPlayer.setOnPreparedListener(() -> handlePrepared(listener));
        }
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        if (listPlayer != null) {
            listPlayer.setOnRenderingStartListener(() -> dispatchRenderingStart(listener));
        }
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (listPlayer != null) {
            listPlayer.setOnSeekCompleteListener(() -> dispatchSeekComplete(listener));
        }
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listPlayer != null) {
            // state is the library's raw int and is forwarded unchanged; it is not a PlayerStatus
            // code and does not update status.
            listPlayer.setOnStateChangedListener(state -> dispatchStateChanged(listener, state));
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (listPlayer != null) {
            // SCALE_TO_FILL and SCALE_ASPECT_FILL map by name, and every other value, which is
            // SCALE_ASPECT_FIT, falls to the default; a null scaleType throws NullPointerException
            // from the switch.
            switch (scaleType) {

                case SCALE_TO_FILL:
                    listPlayer.setScaleMode(com.aliyun.player.IPlayer.ScaleMode.SCALE_TO_FILL);
                    break;
                case SCALE_ASPECT_FILL:
                    listPlayer.setScaleMode(com.aliyun.player.IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    break;
                default:
                    listPlayer.setScaleMode(com.aliyun.player.IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    break;
            }
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (listPlayer != null) {
            listPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (listPlayer != null) {
            listPlayer.setSurface(surface);
        }
    }

    @Override
    public void start() {
        if (listPlayer != null) {
            listPlayer.start();
            // Playing is recorded as soon as start is called, including calls from PlayerWrapper's
            // prepared and retry handlers.
            status = PlayerStatus.Playing;
        }
    }

    @Override
    public void stop() {
        if (listPlayer != null) {
            listPlayer.stop();
            status = PlayerStatus.Stopped;
        }
    }

    @Override
    public void moveTo(PlayerInfo playerInfo) {
        // Switches only when the vid was added earlier and the info carries a token; if either is
        // missing, nothing happens and no error is reported. The token's key id, secret and
        // security token are copied into a StsInfo that is passed along with the move.
        if (playerInfo != null) {
            String vid = playerInfo.getVid();
            String key = sourceIdMap.get(vid);
            PlayerToken token = playerInfo.getPlayerToken();
            if (listPlayer != null) {
                if (!FP.empty(key)) {
                    if (token != null) {
                        StsInfo info = new StsInfo();
                        info.setAccessKeyId(token.getAccessKeyId());
                        info.setAccessKeySecret(token.getAccessKeySecret());
                        info.setSecurityToken(token.getSecurityToken());
                        listPlayer.moveTo(key, info);
                    }
                }
            }
        }
    }

    private void handleCompletion(OnCompletionListener listener) {
        status = PlayerStatus.Completed;
        if (listener != null) {
            listener.onCompletion();
        }

    }

    private void handleError(OnErrorListener listener, ErrorInfo errorInfo) {
        // Stops the list player before recording Error and notifying, so the listener sees a
        // stopped player; it receives the error code's int value and the message.
        listPlayer.stop();
        status = PlayerStatus.Error;
        if (listener != null) {
            listener.onError(errorInfo.getCode().getValue(), errorInfo.getMsg());
        }
    }

    private void handlePrepared(OnPreparedListener listener) {
        // Prepare is set before the listener runs, so a listener that calls start, as
        // PlayerWrapper does, leaves status at Playing.
        status = PlayerStatus.Prepare;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    /**
     * These static dispatchers only null-check and forward, and touch no instance state.
     */
    private static void dispatchSeekComplete(OnSeekCompleteListener listener) {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    private static void dispatchInfo(OnInfoListener listener, InfoBean infoBean) {
        if (listener != null) {
            listener.onInfo(infoBean.getCode().getValue(), infoBean.getExtraValue());
        }
    }

    private static void dispatchStateChanged(OnStateChangedListener listener, int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private static void dispatchRenderingStart(OnRenderingStartListener listener) {
        if (listener != null) {
            listener.onRenderingStart();
        }
    }


}
