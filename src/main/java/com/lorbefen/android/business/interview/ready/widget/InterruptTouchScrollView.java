/*
 * A ScrollView that claims every touch gesture for itself, so its child views are kept from
 * reacting to touches and the ScrollView handles them instead.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description: 拦截ScrollView下属View的触摸动作
 */
public class InterruptTouchScrollView extends ScrollView {

    public InterruptTouchScrollView(@NonNull Context context) {
        this(context, null);
    }

    public InterruptTouchScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterruptTouchScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterruptTouchScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true for every event, ACTION_DOWN included, routes each gesture to this view's own
     * onTouchEvent instead of to a child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
