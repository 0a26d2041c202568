package com.lorbefen.android.player.controller;

import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;

public interface IControllerView {

    void setLoadingViewVisible(int visibility);

    void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener);

    void showErrorView(OnErrorRetryListener onErrorRetryListener);

    void hideErrorView();

    void bindPlayerView(ViewGroup parent);

    void unBindPlayerView();

    void setOnGestureListener(OnGestureListener onGestureListener);

    void setPlayIconVisible(int visibility);

    interface SurfaceTextureListener {

        void onSurfaceTextureAvailable(Surface surface);

        boolean onSurfaceTextureDestroyed();

        void onSurfaceTextureSizeChanged();
    }

    interface OnErrorRetryListener {
        void onRetry();
    }

    interface OnGestureListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onClick();
    }

}
