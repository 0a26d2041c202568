// Replacement for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel 2.0.5, served): that AAR is compiled
// against the old support library (android.support NestedScrollingParent, ViewCompat, ...) and cannot load beside
// androidx without jetifier, so this small replacement keeps the same names for what the app uses.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A FrameLayout showing its content child (the first child that is not the header), with pull to refresh / pull
 * to load more:
 * <ul>
 * <li>dragging down while the content cannot scroll further up, past {@link #TRIGGER_DISTANCE_DP} dp (the finger
 * moves twice that, the drag is damped by half), then releasing, starts a refresh when refresh is enabled;</li>
 * <li>dragging up while the content cannot scroll further down, the same way, starts a load-more when load-more is
 * enabled and there is still more data;</li>
 * <li>{@link #autoRefresh()} / {@link #autoLoadMore()} start them at once (synchronously: the listener is called
 * before they return; the library animates first);</li>
 * <li>{@code finishRefresh*} / {@code finishLoadMore*} end them (synchronously when no delay is given) and the state
 * returns to {@link RefreshState#None}.</li>
 * </ul>
 * As in the library, refresh is enabled by default and load-more becomes enabled when a load-more listener is set,
 * unless {@link #setEnableLoadMore(boolean)} was called. A header ({@link #setRefreshHeader}) is shown above the
 * content while pulling / refreshing; there is no footer view.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Damping of the finger movement while pulling. */
    public static final float DRAG_RATE = 0.5f;
    /** Pull distance (after damping) that triggers, in dp. */
    public static final int TRIGGER_DISTANCE_DP = 60;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mFooterNoMoreData = false;
    protected RefreshState mState = RefreshState.None;
    protected RefreshHeader mRefreshHeader;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    protected final int mTouchSlop;
    protected final int mTriggerDistance;
    protected float mDownY;
    /** 1 pulling down (refresh), -1 pulling up (load more), 0 not dragging. */
    protected int mDragDirection;
    protected float mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = Math.round(TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mRefreshHeader == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RefreshHeader) {
                    mRefreshHeader = (RefreshHeader) child;
                    child.setVisibility(GONE);
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------------ settings

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(mState.isHeader ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ------------------------------------------------------------------ state

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(state.isHeader ? VISIBLE : GONE);
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    protected boolean canRefresh() {
        return mEnableRefresh && mState == RefreshState.None;
    }

    protected boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData && mState == RefreshState.None;
    }

    // ------------------------------------------------------------------ programmatic triggers

    @Override
    public boolean autoRefresh() {
        return startRefresh(true);
    }

    /** Shows the refreshing state without calling the listener. */
    @Override
    public boolean autoRefreshAnimationOnly() {
        return startRefresh(false);
    }

    @Override
    public boolean autoLoadMore() {
        return startLoadMore(true);
    }

    /** Shows the loading state without calling the listener. */
    @Override
    public boolean autoLoadMoreAnimationOnly() {
        return startLoadMore(false);
    }

    protected boolean startRefresh(boolean notify) {
        if (!canRefresh()) {
            return false;
        }
        notifyStateChanged(RefreshState.PullDownToRefresh);
        notifyStateChanged(RefreshState.ReleaseToRefresh);
        onRefreshReleased(notify);
        return true;
    }

    protected boolean startLoadMore(boolean notify) {
        if (!canLoadMore()) {
            return false;
        }
        notifyStateChanged(RefreshState.PullUpToLoad);
        notifyStateChanged(RefreshState.ReleaseToLoad);
        onLoadReleased(notify);
        return true;
    }

    protected void onRefreshReleased(boolean notify) {
        notifyStateChanged(RefreshState.RefreshReleased);
        moveSpinner(headerHeight());
        notifyStateChanged(RefreshState.Refreshing);
        if (notify && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void onLoadReleased(boolean notify) {
        notifyStateChanged(RefreshState.LoadReleased);
        moveSpinner(0);
        notifyStateChanged(RefreshState.Loading);
        if (notify && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    protected int headerHeight() {
        if (mRefreshHeader == null) {
            return 0;
        }
        int height = mRefreshHeader.getView().getHeight();
        return height > 0 ? height : mTriggerDistance;
    }

    // ------------------------------------------------------------------ finishing

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, Boolean.FALSE);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, Boolean.FALSE);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, success ? Boolean.FALSE : null);
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        return finishRefresh(0, true, Boolean.TRUE);
    }

    /**
     * Ends a refresh (after {@code delayed} ms, at once when 0).
     *
     * @param noMoreData when not null and a refresh was running, the new no-more-data flag
     */
    public RefreshLayout finishRefresh(int delayed, boolean success, @Nullable Boolean noMoreData) {
        Runnable finish = () -> {
            if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
                notifyStateChanged(RefreshState.RefreshFinish);
                moveSpinner(0);
                notifyStateChanged(RefreshState.None);
                if (noMoreData != null) {
                    setNoMoreData(noMoreData);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** Ends a load-more and marks that there is no more data (load-more does not start again until reset). */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /** Ends a load-more (after {@code delayed} ms, at once when 0); {@code noMoreData} sets the flag in any state. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        Runnable finish = () -> {
            if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
                notifyStateChanged(RefreshState.LoadFinish);
                moveSpinner(0);
                notifyStateChanged(RefreshState.None);
            }
            if (noMoreData) {
                setNoMoreData(true);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    // ------------------------------------------------------------------ touch

    /** The content: the first child that is not the header, or null. */
    @Nullable
    public View getContentView() {
        View headerView = mRefreshHeader == null ? null : mRefreshHeader.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    /** Whether the content (or a visible descendant of it) can still scroll in {@code direction} (-1 up, 1 down). */
    protected static boolean canScroll(@Nullable View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag when the move from the down point goes past the touch slop in a direction that may pull. */
    protected boolean tryStartDrag(float y) {
        float dy = y - mDownY;
        if (Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0 && canRefresh() && !canScroll(getContentView(), -1)) {
            mDragDirection = 1;
        } else if (dy < 0 && canLoadMore() && !canScroll(getContentView(), 1)) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mDownY += mDragDirection * mTouchSlop;
        notifyStateChanged(mDragDirection > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragDirection != 0 || tryStartDrag(ev.getY());
            default:
                return mDragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !tryStartDrag(ev.getY())) {
                    return true;
                }
                onDragMove(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragDirection != 0) {
                    onDragMove(ev.getY());
                    onDragReleased();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mSpinner = 0;
                    onDragReleased();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The parent honours the content's requests, but this layout keeps deciding itself (it only takes vertical
     * drags at the content's edges), as the library does.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    protected void onDragMove(float y) {
        float spinner = (y - mDownY) * DRAG_RATE;
        spinner = mDragDirection > 0 ? Math.max(0, spinner) : Math.min(0, spinner);
        moveSpinner(spinner);
        boolean pastTrigger = Math.abs(spinner) >= mTriggerDistance;
        if (mDragDirection > 0) {
            notifyStateChanged(pastTrigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            notifyStateChanged(pastTrigger ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    protected void onDragReleased() {
        int direction = mDragDirection;
        mDragDirection = 0;
        if (direction > 0) {
            if (mState == RefreshState.ReleaseToRefresh && Math.abs(mSpinner) >= mTriggerDistance) {
                onRefreshReleased(true);
                return;
            }
            notifyStateChanged(RefreshState.PullDownCanceled);
        } else if (direction < 0) {
            if (mState == RefreshState.ReleaseToLoad && Math.abs(mSpinner) >= mTriggerDistance) {
                onLoadReleased(true);
                return;
            }
            notifyStateChanged(RefreshState.PullUpCanceled);
        }
        moveSpinner(0);
        notifyStateChanged(RefreshState.None);
    }

    /** Moves the content by {@code spinner} px (positive: down, showing the header). */
    protected void moveSpinner(float spinner) {
        mSpinner = spinner;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
    }
}
