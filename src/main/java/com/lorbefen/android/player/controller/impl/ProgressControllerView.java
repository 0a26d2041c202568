/*
 * Shows a playback progress bar with elapsed and total time text, and turns touches into click and
 * seek events for an IControllerView.OnGestureListener. viewInflate looks up the child views, and
 * setOnGestureListener must run after it because it attaches touch listeners to those views. Taps
 * on the container go through a GestureDetector. Presses on the seek bar become seek start, move
 * and end events whose rate comes from the touch x position across the screen. updatePosition
 * shows the layout and sets the bar to a 0 to 100 percentage.
 */
package com.lorbefen.android.player.controller.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.player.controller.IControllerView;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.TimeUtils;

/**
 * Desc：播放控制器进度条
 */
public class ProgressControllerView extends BaseControllerView {

    protected RelativeLayout mProgressLayout;
    protected SeekBar mSeekBar;
    protected TextView mTimeText;
    protected FrameLayout controllerContainerView;

    public ProgressControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void viewInflate(View view) {
        controllerContainerView = view.findViewById(R.id.controller_container_view);
        mProgressLayout = view.findViewById(R.id.controller_progress_layout);
        mSeekBar = view.findViewById(R.id.controller_progress_seekbar);
        mTimeText = view.findViewById(R.id.controller_progress_time);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnGestureListener(IControllerView.OnGestureListener listener) {
        super.setOnGestureListener(listener);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture, which
                // single-tap confirmation needs.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onClick();
                }
                return true;
            }
        });
        controllerContainerView.setOnTouchListener(((v, event) -> {
            return dispatchGestureTouch(detector, v, event);
        }));
        mSeekBar.setOnTouchListener(((v, event) -> {
            return handleSeekTouch(listener, v, event);
        }));
    }

    private static boolean dispatchGestureTouch(GestureDetector detector, View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    // 拖动类型：0 开始，2 移动，1 结束
    private boolean handleSeekTouch(IControllerView.OnGestureListener listener, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTimeText.setVisibility(VISIBLE);
                if (listener != null) {
                    // A press sends a start event and then a move at the touch rate, so the seek
                    // target jumps to the finger at once.
                    listener.onSeek(0, 0f);
                    listener.onSeek(2, getSeekRate(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onSeek(2, getSeekRate(event));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag the same way as a lift: the time text is hidden and an
                // end event with rate 0 is sent.
                mTimeText.setVisibility(GONE);
                if (listener != null) {
                    listener.onSeek(1, 0f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the SeekBar's own handling as well.
        return false;
    }

    public float getSeekRate(MotionEvent event) {
        // The rate uses the raw screen x over the screen width, not the bar's bounds; x 540 on a
        // 1080-wide screen gives 0.5.
        return event.getRawX() / DisplayUtil.getScreenWidth();
    }

    @Override
    public void updatePosition(long current, long total) {
        mProgressLayout.setVisibility(VISIBLE);
        // The percentage is computed in long arithmetic, so current 30000 of total 120000 gives
        // 25; a zero or negative total shows 0 instead of dividing by zero.
        mSeekBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        mTimeText.setText(String.format("%s/%s",
                TimeUtils.formatDurationTime(current),
                TimeUtils.formatDurationTime(total)));
    }
}
