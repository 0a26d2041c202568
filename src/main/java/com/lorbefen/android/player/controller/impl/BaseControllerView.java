/*
 * Common base for controller views: a FrameLayout that inflates one shared layout holding a
 * TextureView, a play icon, an error view and a loading spinner. It then forwards texture events
 * to an IControllerView.SurfaceTextureListener. Subclasses only pick extra views from the inflated
 * layout in viewInflate and may override the gesture, progress and intercept hooks, which do
 * nothing here.
 */
package com.lorbefen.android.player.controller.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.player.controller.IControllerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class BaseControllerView extends FrameLayout implements IControllerView {

    public TextureView textureView;
    public ImageView playIconView;
    public LinearLayout errorView;
    public ProgressBar loadingView;


    public BaseControllerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens inside the constructor, so the child views exist as soon as the object
        // is built.
        initialize();
    }

    public final void initialize() {
        inflateLayout();
    }

    public final void inflateLayout() {
        // Inflated with no root and added below as one child, so this FrameLayout wraps the whole
        // layout.
        View view = View.inflate(this.getContext(), R.layout.layout_player_controller_view, null);
        // Called from the superclass constructor before the shared fields are set and before the
        // view is attached. A subclass must read its views from the given view and not from this,
        // and its own field initializers have not yet run.
        viewInflate(view);
        textureView = view.findViewById(R.id.controller_player_textureview);
        playIconView = view.findViewById(R.id.iv_play_icon);
        errorView = view.findViewById(R.id.controller_error_view);
        loadingView = view.findViewById(R.id.controller_loading_view);
        addView(view);
    }

    public abstract void viewInflate(View view);

    @Override
    public void setLoadingViewVisible(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener) {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A new Surface wraps the texture each time it becomes available, and the
                    // listener receives that new object.
                    Surface textureSurface = new Surface(surface);
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureAvailable(textureSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureSizeChanged();
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // With no listener, returns true so TextureView releases the SurfaceTexture
                    // itself.
                    return surfaceTextureListener != null ? surfaceTextureListener.onSurfaceTextureDestroyed() : true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    /**
     * Gestures are ignored by default; FlingControllerView overrides this to install a detector.
     */
    @Override
    public void setOnGestureListener(OnGestureListener onGestureListener) {

    }

    @Override
    public void showErrorView(OnErrorRetryListener onErrorRetryListener) {
        errorView.setVisibility(VISIBLE);
        // A click first calls the retry listener, if any, and then reports the click to the
        // Sensors Data analytics helper.
        errorView.setOnClickListener(v -> {
            if (onErrorRetryListener != null) {
                onErrorRetryListener.onRetry();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(GONE);
    }

    @Override
    public void bindPlayerView(ViewGroup parent) {
        ViewParent oldParent = this.getParent();
        // A View can have only one parent, and addView throws if it already has one, so the view
        // is detached first; a null parent just leaves it detached.
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(this);
        }
        if (parent != null) {
            parent.addView(this);
        }
    }

    @Override
    public void unBindPlayerView() {
        ViewParent oldParent = this.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(this);
        }
    }

    @Override
    public void setPlayIconVisible(int visibility) {
        if (playIconView != null){
            playIconView.setVisibility(visibility);
        }
    }

    /**
     * No progress display by default; subclasses that show progress override this.
     */
    @Override
    public void updatePosition(long current, long total) {

    }

    @Override
    public Rect getInterceptRect() {
        // Null means the controller claims no touch area of its own.
        return null;
    }
}
