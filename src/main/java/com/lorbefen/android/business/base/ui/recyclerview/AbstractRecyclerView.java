/*
 * Configures a RecyclerView with a linear layout manager, a larger offscreen view cache, a
 * high-quality drawing cache, and an item touch listener that decides at the end of a gesture
 * whether to intercept it. Every constructor chains to the three-argument one, which calls
 * initView once. Subclasses choose the orientation by overriding isVerticalOrientation, which
 * initView reads during construction.
 */
package com.lorbefen.android.business.base.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 封装recyclerView
 */
public abstract class AbstractRecyclerView extends RecyclerView {

    public AbstractRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        // initView runs inside the constructor, so an override of isVerticalOrientation must not
        // rely on subclass fields, because they are not yet set at that point.
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 是否垂直RecyclerView
     */
    public boolean isVerticalOrientation() {
        return true;
    }

    /**
     * 初始化view
     */
    public void initView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (isVerticalOrientation()) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        setLayoutManager(layoutManager);
        // Keeps up to 30 offscreen item views cached before they are handed to the recycled view
        // pool.
        setItemViewCacheSize(30);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        addOnItemTouchListener(new OnItemTouchListener() {

            // These coordinates persist across the events of a gesture. Each move replaces the
            // start point, so the offset checked at up or cancel is measured from the last
            // recorded point.
            float startY = 0;
            float startX = 0;
            float endY = 0;
            float endX = 0;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                final int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = e.getX();
                        startY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        startX = e.getX();
                        startY = e.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Example: an offset of dx 40 and dy 2 intercepts. An offset of dx 10 and
                        // dy 10 returns false, as does any offset of 30 or less on both axes.
                        endX = e.getX();
                        endY = e.getY();
                        //偏移量太小不处理事件
                        if (Math.abs(endX - startX) < 6 && Math.abs(endY - startY) < 6) {
                            //由子view去分发
                            return false;
                        }
                        //偏移量较大时拦截事件
                        return Math.abs(endX - startX) > 30 || Math.abs(endY - startY) > 30;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

}
