/*
 * Controller view that turns touches on its container area into fling and click callbacks. Setting
 * a gesture listener builds a GestureDetector and attaches it to the container, forwarding flings
 * and confirmed single taps to that listener.
 */
package com.lorbefen.android.player.controller.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;

public class FlingControllerView extends BaseControllerView {

    public FrameLayout containerView;

    public FlingControllerView(@NonNull Context context) {
        this(context, null);
    }

    public FlingControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlingControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void viewInflate(View view) {
        // Called from the base constructor, so containerView is set before setOnGestureListener
        // can run.
        containerView = view.findViewById(R.id.controller_container_view);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnGestureListener(OnGestureListener onGestureListener) {
        super.setOnGestureListener(onGestureListener);
        // Each call builds a new detector and replaces the container's touch listener, so only the
        // latest gesture listener is used.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes the container keep receiving the rest of
                // the gesture, without which no fling or tap would be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a listener, the default handler reports the fling as not consumed.
                return onGestureListener != null ? onGestureListener.onFling(e1, e2, velocityX, velocityY)
                        : super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onGestureListener != null) {
                    onGestureListener.onClick();
                }
                // A tap is always consumed, with or without a listener.
                return true;
            }
        });
        containerView.setOnTouchListener((v, event) -> {
            // Only touches on the container reach the detector, not touches on the rest of this
            // view.
            boolean result = gestureDetector.onTouchEvent(event);
            return result;
        });
    }

}
