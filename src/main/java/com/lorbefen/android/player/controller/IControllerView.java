/*
 * Contract between the player and the view that draws and controls it. The view hands out the
 * drawing Surface through SurfaceTextureListener, shows loading, error and play-icon states,
 * reports gestures and seeking through OnGestureListener, and can name a screen area where it
 * handles touches itself.
 */
package com.lorbefen.android.player.controller;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;

public interface IControllerView {

    void setLoadingViewVisible(int visibility);

    /**
     * The player receives the Surface to render into through this listener, and hears when it is
     * resized or destroyed.
     */
    void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener);

    /**
     * The listener passed here is the one called when the user asks to retry from the error view.
     */
    void showErrorView(OnErrorRetryListener onErrorRetryListener);

    void hideErrorView();

    void bindPlayerView(ViewGroup parent);

    void unBindPlayerView();

    void setOnGestureListener(OnGestureListener onGestureListener);

    void setPlayIconVisible(int visibility);

    /**
     * 更新播放进度(毫秒)
     */
    void updatePosition(long current, long total);

    /**
     * 需要由控制器自己处理触摸事件的区域(屏幕坐标,如进度条),没有时返回 null
     */
    Rect getInterceptRect();

    interface SurfaceTextureListener {

        void onSurfaceTextureAvailable(Surface surface);

        /**
         * The returned value is passed back to TextureView: true lets it release the
         * SurfaceTexture, false keeps it alive for the caller.
         */
        boolean onSurfaceTextureDestroyed();

        void onSurfaceTextureSizeChanged();
    }

    interface OnErrorRetryListener {
        void onRetry();
    }

    interface OnGestureListener {
        /**
         * Returns whether the fling was consumed.
         */
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onClick();

        /**
         * 拖动进度条
         *
         * @param action 0 开始,2 移动,1 结束
         * @param rate   拖动位置占总进度的比例(移动时有效)
         */
        void onSeek(int action, float rate);
    }

}
