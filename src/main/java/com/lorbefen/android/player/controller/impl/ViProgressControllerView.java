/*
 * Player progress controller that adapts its parent's seek bar, touch-to-seek mapping and time
 * label to a full-screen-width layout. The parent presumably calls getInterceptRect to decide
 * which touches it handles and getSeekRate to turn a touch into a playback fraction.
 * updatePosition refreshes the bar and the "elapsed/total" text together, and the progress layout
 * is shown or hidden together with the play icon.
 */
package com.lorbefen.android.player.controller.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.TimeUtils;

/**
 * Desc：播放控制器进度条
 */
public class ViProgressControllerView extends ProgressControllerView {
    public ViProgressControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ViProgressControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViProgressControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Rect getInterceptRect() {
        // The rectangle is in screen coordinates, matching the raw touch coordinates used by
        // getSeekRate.
        int[] location = new int[2];
        mSeekBar.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.set(location[0], location[1], location[0] + mSeekBar.getWidth(), location[1] + mSeekBar.getHeight());
        return rect;
    }

    @Override
    public float getSeekRate(MotionEvent event) {
        // Assumes the bar spans the screen with 16dp on each side. At density 3 on a 1080px
        // screen, a touch at x=540 gives (540-48)/(1080-96) = 0.5; touches inside the margins give
        // values below 0 or above 1.
        return (event.getRawX() - DisplayUtil.dp2px(16f)) / (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(32f));
    }

    @Override
    public void setPlayIconVisible(int visibility) {
        super.setPlayIconVisible(visibility);
        mProgressLayout.setVisibility(visibility);
    }

    @Override
    public void viewInflate(View view) {
        super.viewInflate(view);
        // The loading view is visible as soon as the layout is inflated.
        setLoadingViewVisible(VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProgressLayout.getLayoutParams();
        // Lifts the progress layout 62dp above the bottom edge.
        layoutParams.bottomMargin = DisplayUtil.dp2px(62f);
    }

    @Override
    public void updatePosition(long current, long total) {
        // Progress is a 0 to 100 percentage: 30000 of 120000 ms gives 25; a total of 0 shows 0
        // instead of dividing by zero.
        mSeekBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        mTimeText.setText(String.format("%s/%s",
                TimeUtils.formatDurationTime(current),
                TimeUtils.formatDurationTime(total)));
    }
}
