/*
 * Provides a fixed number of pages, each an empty black FrameLayout tagged with its position. When
 * the ViewPager sets the primary item, the current page is recorded and its container is handed to
 * the listener, which attaches the player there. primaryItem and primaryPosition are reset when
 * that page is destroyed.
 */
package com.lorbefen.android.business.gallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 视频预览翻页: 每页一个播放器容器, 确定当前页时回调, 由外部把播放器绑定到该容器
 */
public class VideoPagerAdapter extends PagerAdapter {

    public final Context context;
    /**
     * Fixed at construction and returned unchanged by getCount.
     */
    public final int count;
    @Nullable
    public OnPageSelectedListener selectedPageListener;
    @Nullable
    public FrameLayout primaryItem;
    /**
     * -1 means there is no current page.
     */
    public int primaryPosition = -1;

    public interface OnPageSelectedListener {
        /**
         * @param position   当前页
         * @param playerView 当前页的播放器容器
         */
        void onPageSelected(int position, FrameLayout playerView);
    }

    public VideoPagerAdapter(@NonNull Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void setSelectedPageListener(@NonNull OnPageSelectedListener listener) {
        this.selectedPageListener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, so matching is by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        // The tag lets a caller map a container back to its page index.
        playerView.setTag(position);
        container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return playerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Reset when the current page is torn down, so no detached container is kept.
        if (object == primaryItem) {
            primaryItem = null;
            primaryPosition = -1;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // 每次 populate 都会回调, 是否切换了页面由调用方根据 position 判断
        primaryItem = (FrameLayout) object;
        primaryPosition = position;
        if (selectedPageListener != null) {
            selectedPageListener.onPageSelected(position, primaryItem);
        }
    }
}
