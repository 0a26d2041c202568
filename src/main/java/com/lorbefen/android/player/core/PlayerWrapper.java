/*
 * Couples an IPlayer with an IControllerView so that player events drive the controller's views,
 * and the controller's surface and gesture callbacks drive the player. The constructor builds both
 * and calls initListeners to wire them together. After that, callers bind the view into a
 * container, add sources, then call start with a name or a PlayerInfo. Playback begins when the
 * prepared callback reaches onPlayerPrepared, which calls player.start. seekRate is shared between
 * drag handling and position updates, so progress reports do not overwrite a dragged position.
 */
package com.lorbefen.android.player.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.player.bean.InfoCode;
import com.lorbefen.android.player.controller.ControllerViewFactory;
import com.lorbefen.android.player.controller.IControllerView;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.player.module.PlayerInfo;
import com.lorbefen.android.utils.LogUtil;

public class PlayerWrapper {

    public final IPlayer player;
    public final IControllerView controllerView;
    /**
     * Receives every CurrentPosition update, including those during a drag; when null, positions
     * go only to the controller view.
     */
    public OnUpdateCurrentPositionListener positionListener;
    // 拖动进度条时最后的位置比例
    public float seekRate = -1f;

    public PlayerWrapper(Context context, int playerType) {

        // playerType selects only the controller view; the player is always created with
        // PLAYER_TYPE_ALI_YUN. initListeners must run after both fields are set, because it
        // registers callbacks on each.
        player = PlayerFactory.createVideoPlayer(PlayerFactory.PLAYER_TYPE_ALI_YUN);

        controllerView = ControllerViewFactory.createControllerView(playerType, context);
        initListeners();
    }


    private IControllerView getControllerView() {
        return controllerView;
    }

    private IPlayer getPlayer() {
        return player;
    }

    public void addUrl(String url) {
        if (player != null) {
            player.addUrl(url);
        }
    }

    public void addVid(String vid) {
        if (player != null) {
            player.addVid(vid);
        }
    }

    public void bindPlayerView(ViewGroup container) {
        if (controllerView != null) {
            controllerView.bindPlayerView(container);
        }
    }

    /**
     * Registers the player's loading, prepared, error and info callbacks and the controller's
     * surface and gesture callbacks; it dereferences both fields, so it relies on the constructor
     * having created them.
     */
    public final void initListeners() {

        player.setOnPreparedListener(() -> onPlayerPrepared());

        player.setOnErrorListener((errorCode, errorMsg) -> onPlayerError(errorCode, errorMsg));

        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                getControllerView().setLoadingViewVisible(View.VISIBLE);
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                getControllerView().setLoadingViewVisible(View.GONE);
            }
        });

        controllerView.setSurfaceTextureListener(new IControllerView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(Surface surface) {
                // The surface is attached before reDraw so that the redraw targets the new
                // surface.
                getPlayer().setSurface(surface);
                getPlayer().reDraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed() {
                // Clearing the surface detaches the player from the texture being destroyed; false
                // is returned to the controller view.
                getPlayer().setSurface(null);
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged() {
                getPlayer().reDraw();
            }
        });

        controllerView.setOnGestureListener(new IControllerView.OnGestureListener() {
            @Override
            public void onClick() {
                // A tap toggles only between Playing and Paused; in other states such as Prepare,
                // Completed or Stopped it does nothing. The play icon is shown while paused.
                if (getPlayer().getPlayStatus() == PlayerStatus.Playing) {
                    getPlayer().pause();
                    getControllerView().setPlayIconVisible(View.VISIBLE);
                } else if (getPlayer().getPlayStatus() == PlayerStatus.Paused) {
                    getPlayer().start();
                    getControllerView().setPlayIconVisible(View.GONE);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onSeek(int action, float rate) {
                handleSeek(action, rate);
            }

        });

        player.setOnInfoListener((infoCode, value) -> dispatchCurrentPosition(infoCode, value));
    }

    // 拖动类型：0 开始，2 移动，1 结束
    private void handleSeek(int action, float rate) {
        // Action 0 clears seekRate, action 2 clamps the rate into 0..1 and previews that position,
        // and action 1 seeks to the last previewed rate. Example: a duration of 60000 with rate
        // 0.25 gives 15000; rate 1.3 is clamped to 1 and gives 60000.
        long duration = getDuration();
        if (action == 0) {
            // -1 means no move has happened yet, so a press followed by a release without movement
            // seeks nowhere.
            seekRate = -1f;
        } else if (action == 2) {
            seekRate = Math.max(0f, Math.min(1f, rate));
            // Without a positive duration the preview is skipped, but seekRate still records the
            // rate.
            if (duration > 0) {
                controllerView.updatePosition((long) (seekRate * duration), duration);
            }
        } else if (action == 1) {
            // A seek needs at least one move since the start and a positive duration. seekRate is
            // reset afterwards so that position updates reach the controller view again.
            if (seekRate >= 0 && duration > 0) {
                seek((long) (seekRate * duration));
            }
            seekRate = -1f;
        }
    }

    public Rect getInterceptRect() {
        // Returns null when there is no controller view.
        return controllerView != null ? controllerView.getInterceptRect() : null;
    }

    /**
     * -1 stands for a missing player; handleSeek treats any non-positive duration as unknown.
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }


    public PlayerStatus getPlayerStatus() {
        if (player != null) {
            return player.getPlayStatus();
        }
        return PlayerStatus.Unknown;
    }

    /**
     * Acts only while Playing, so calling it when paused, stopped or preparing changes nothing;
     * the play icon is shown before pausing.
     */
    public void pause() {
        if (null != player && player.getPlayStatus() == PlayerStatus.Playing) {
            if (null != controllerView) {
                controllerView.setPlayIconVisible(View.VISIBLE);
            }
            player.pause();
        }
    }

    /**
     * Stops the player before releasing it; the controller view stays bound until unBindPlayerView
     * is called.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Mirror of pause: only a Paused player is started again, and the play icon is hidden.
     */
    public void resume() {
        if (null != player && player.getPlayStatus() == PlayerStatus.Paused) {
            if (null != controllerView) {
                controllerView.setPlayIconVisible(View.GONE);
            }
            player.start();
        }
    }


    public void seek(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Any value other than View.VISIBLE, such as INVISIBLE or GONE, hides the error view; a shown
     * error view gets player::start as its retry action.
     */
    public void setErrorViewVisible(int visible) {
        if (visible == View.VISIBLE) {
            controllerView.showErrorView(player::start);
        } else {
            controllerView.hideErrorView();
        }
    }

    public void setLoadingVisible(int visible) {
        if (controllerView != null) {
            controllerView.setLoadingViewVisible(visible);
        }
    }

    public void setLoop(boolean loop) {
        if (player != null) {
            player.setLoop(loop);
        }
    }

    public void setOnCompleteListener(IPlayer.OnCompletionListener completionListener) {
        if (player != null) {
            player.setOnCompletionListener(completionListener);
        }
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener startListener) {
        if (player != null) {
            player.setOnRenderingStartListener(startListener);
        }
    }

    /**
     * Stored in positionListener and called from dispatchCurrentPosition; passing null stops these
     * callbacks.
     */
    public void setOnUpdateCurrentPosition(OnUpdateCurrentPositionListener listener) {
        positionListener = listener;
    }

    public void setPlayerMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        if (player != null) {
            player.setScaleType(scaleType);
        }
    }

    /**
     * Hides the play icon and switches the player to the source for info. This method does not
     * call player.start; onPlayerPrepared does that once the player reports it is prepared.
     */
    public void start(PlayerInfo info) {
        if (player != null) {
            IControllerView controllerView = getControllerView();
            if (controllerView != null) {
                controllerView.setPlayIconVisible(View.GONE);
            }
            player.moveTo(info);
        }
    }


    /**
     * Unlike release, this also detaches the surface and does not release the player.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.setSurface(null);
        }
    }

    public void unBindPlayerView() {
        if (controllerView != null) {
            controllerView.unBindPlayerView();
        }

    }

    /**
     * Same as start(PlayerInfo), but selects the source by the url or vid string that was added,
     * with no credentials.
     */
    public void start(String name) {
        if (player != null) {
            IControllerView controllerView = getControllerView();
            if (controllerView != null) {
                controllerView.setPlayIconVisible(View.GONE);
            }
            player.moveTo(name);
        }
    }


    /**
     * Starting as soon as the player is prepared makes each prepared source play without a further
     * call, and player.start sets the status to Playing.
     */
    private void onPlayerPrepared() {
        LogUtil.e("QJVideoPlayer, Prepared");
        player.start();
    }

    /**
     * Shows the error view with a retry action that calls player.start, and hides the loading view
     * in case loading was in progress.
     */
    private void onPlayerError(int errorCode, String errorMsg) {
        LogUtil.e("QJVideoPlayer, errorCode:" + errorCode + " errorMsg:" + errorMsg);
        controllerView.showErrorView(player::start);
        controllerView.setLoadingViewVisible(View.GONE);
    }

    /**
     * Only CurrentPosition info codes are handled; others are dropped. The controller view is
     * skipped while seekRate is 0 or more, that is during a drag, but positionListener still
     * receives the value.
     */
    private void dispatchCurrentPosition(int infoCode, long value) {
        if (infoCode == InfoCode.CurrentPosition.getValue()) {
            // 拖动进度条时不被播放进度覆盖
            if (controllerView != null && seekRate < 0) {
                controllerView.updatePosition(value, getDuration());
            }
            if (positionListener != null) {
                positionListener.currentPosition(value);
            }
        }
    }


    /**
     * Callback for playback position updates; position is the CurrentPosition info value.
     */
    public interface OnUpdateCurrentPositionListener {
        void currentPosition(long position);
    }
}
