package com.lorbefen.android.business.base.ui.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的 LayoutManager（类似 ViewPager），通过 {@link OnViewPagerListener} 回调
 * 初始化完成、页面选中、页面释放以及在首/尾页继续拖动时的退出
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    /** 在首/尾页越界拖动超过页面尺寸的该比例时回调退出 */
    public static final float EXIT_THRESHOLD_RATIO = 0.15f;

    public final PagerSnapHelper mPagerSnapHelper;
    @Nullable
    public OnViewPagerListener mOnViewPagerListener;
    @Nullable
    public RecyclerView mRecyclerView;
    /** 最近一次滚动的位移，>=0 表示向下一页，<0 表示向上一页 */
    public int mDrift;
    /** 拖动过程中在边界处未被消费的位移 */
    public int mOverScroll;
    public boolean mInitCompleted;
    public int mSelectedPosition = RecyclerView.NO_POSITION;

    public PagerLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mPagerSnapHelper = new PagerSnapHelper();
    }

    public void setOnViewPagerListener(@Nullable OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (mRecyclerView != view) {
            if (mRecyclerView != null) {
                mRecyclerView.removeOnChildAttachStateChangeListener(this);
            }
            mRecyclerView = view;
            mPagerSnapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        mPagerSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!mInitCompleted && getChildCount() > 0 && mOnViewPagerListener != null) {
            mInitCompleted = true;
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                mSelectedPosition = getPosition(snapView);
            }
            mOnViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            mOverScroll = 0;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            checkExit();
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView == null || mOnViewPagerListener == null) {
                return;
            }
            int position = getPosition(snapView);
            if (position != mSelectedPosition) {
                mSelectedPosition = position;
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1, snapView);
            }
        }
    }

    public final void checkExit() {
        int overScroll = mOverScroll;
        mOverScroll = 0;
        if (mOnViewPagerListener == null || overScroll == 0) {
            return;
        }
        int pageSize = getOrientation() == VERTICAL ? getHeight() : getWidth();
        if (Math.abs(overScroll) >= pageSize * EXIT_THRESHOLD_RATIO) {
            // overScroll < 0：在首页继续向前拖动（顶部）；> 0：在尾页继续向后拖动（底部）
            mOnViewPagerListener.onExit(overScroll < 0);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        recordOverScroll(dy, consumed);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        recordOverScroll(dx, consumed);
        return consumed;
    }

    public final void recordOverScroll(int delta, int consumed) {
        if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            mOverScroll += delta - consumed;
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (mOnViewPagerListener == null) {
            return;
        }
        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view), view);
    }
}
