// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement.
//
// A FrameLayout (usable from XML) holding an androidx ViewPager with one page per item of the bound
// BrowserArticleItem, starting at its index, with the app's overlay views laid over it:
//   - image page: an ImageView (fit-center) loaded with Glide from the item url (file path or URL), with the
//     overlay's photo loading layout over it until the load ends, then its load-fail layout (or network-error
//     page when a remote load failed on I/O) on failure;
//   - video page: the first frame (when Glide can get one) under a container the app's IVideoPlayer is bound
//     into while the page is current (see IVideoPlayer for the call order).
// Overlays: createTopLayout() at the top, createToolbarLayout() and createBottomLayout() at the bottom,
// created once in bindView. UICallback.onPageChanged(total, current 1-based) after bindView (once data is
// bound), on every page change and on deleteImage; onPhotoSelected(drawable) when the current photo is ready.
// Touch: a tap on the photo -> OnPhotoTapListener (fractions of the photo), elsewhere -> OnViewTapListener
// (page pixels); a vertical drag moves the page and reports to OnGestureListener (drag, alpha, release, exit
// when dragged beyond a quarter of the height); vertical flings -> OnScrollListener.onFlingDown/onFlingUp and
// OnGestureListener.onFling. No pinch zoom.
// A test can page with getPager().setCurrentItem(i), tap by dispatching MotionEvents (down/up) to a page
// view (getPager().getChildAt(k)), and read getCurrentPhotoUrl().
package com.jalvavik.android.photobrowser.core.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvavik.android.photobrowser.core.api.bean.BrowserArticleItem;
import com.jalvavik.android.photobrowser.core.api.listener.OnGestureListener;
import com.jalvavik.android.photobrowser.core.api.listener.OnPhotoTapListener;
import com.jalvavik.android.photobrowser.core.api.listener.OnViewTapListener;
import com.jalvavik.android.photobrowser.core.api.listener.UICallback;
import com.jalvavik.android.photobrowser.core.api.view.IPhotoBrowserOverlay;
import com.jalvavik.android.photobrowser.core.model.listener.IVideoPlayer;
import com.jalvavik.android.photobrowser.core.model.listener.OnScrollListener;
import com.jalvavik.base.foundation.utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the item list, the current index and two page references as state shared with the adapter
 * and pages: primaryPage is the page the pager last reported current, and playingPage is the page
 * bound to the IVideoPlayer. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * from bindData, bindView or deleteImage rebuilds all pages. bindData and deleteImage clear
 * primaryPage for this reason, and pages built after bindView get its overlay layouts.
 * setPrimaryItem feeds onPrimaryPage, which stops any other playing video and then starts this
 * page's video or reports its loaded photo. Each video url goes to the player once until the list
 * or player changes, and detaching destroys the player.
 */
public class PhotoBrowser extends FrameLayout {
    private static final String TAG = "PhotoBrowser";

    private final ViewPager pager;
    private final MediaAdapter adapter = new MediaAdapter();
    private final List<BrowserArticleItem.Media> items = new ArrayList<>();
    private final Set<String> preparedVideoUrls = new HashSet<>();
    private final LinearLayout bottomArea;
    private boolean dataBound;
    private int currentIndex;

    private IPhotoBrowserOverlay overlay;
    private UICallback uiCallback;
    private IVideoPlayer videoPlayer;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnGestureListener gestureListener;
    private OnScrollListener scrollListener;

    private View topView;
    private View stateView;
    private PageView primaryPage;
    private PageView playingPage;

    public PhotoBrowser(Context context) {
        this(context, null);
    }

    public PhotoBrowser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != currentIndex) {
                    currentIndex = position;
                    notifyPageChanged();
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomArea = new LinearLayout(context);
        bottomArea.setOrientation(LinearLayout.VERTICAL);
        addView(bottomArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---------------------------------------------------------------- data and views

    public void bindData(BrowserArticleItem item) {
        stopVideo();
        items.clear();
        preparedVideoUrls.clear();
        if (item != null) {
            items.addAll(item.items);
        }
        dataBound = true;
        currentIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(item.index, items.size() - 1));
        primaryPage = null;
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(currentIndex, false);
        updateStateView();
        if (uiCallback != null) {
            notifyPageChanged();
        }
    }

    public void bindView(IPhotoBrowserOverlay overlay, UICallback callback) {
        this.overlay = overlay;
        this.uiCallback = callback;
        if (topView != null) {
            removeView(topView);
            topView = null;
        }
        bottomArea.removeAllViews();
        if (overlay != null) {
            topView = overlay.createTopLayout();
            if (topView != null) {
                detach(topView);
                addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            addToBottom(overlay.createToolbarLayout());
            addToBottom(overlay.createBottomLayout());
        }
        bottomArea.bringToFront();
        updateStateView();
        adapter.notifyDataSetChanged();
        if (dataBound) {
            notifyPageChanged();
        }
    }

    public void setVideoPlayer(IVideoPlayer player) {
        stopVideo();
        this.videoPlayer = player;
        preparedVideoUrls.clear();
        if (player != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child instanceof PageView && ((PageView) child).media.isVideo()) {
                    prepareVideo(((PageView) child).media);
                }
            }
            if (primaryPage != null && primaryPage.media.isVideo()) {
                startVideo(primaryPage);
            }
        }
    }

    public void setPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setGestureListener(OnGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /** The url (or path) of the current item, null when there is none. */
    @Nullable
    public String getCurrentPhotoUrl() {
        return items.isEmpty() ? null : items.get(currentIndex).url;
    }

    /** The duration (ms) the video player reports for the current item when it is a video, else 0. */
    public long getCurrentVideoDuration() {
        if (items.isEmpty() || videoPlayer == null || !items.get(currentIndex).isVideo()) {
            return 0;
        }
        return videoPlayer.getDuration();
    }

    /** Removes the item at index (the current one when index is out of range) and refreshes the pages. */
    public void deleteImage(int index) {
        if (items.isEmpty()) {
            return;
        }
        if (index < 0 || index >= items.size()) {
            index = currentIndex;
        }
        if (playingPage != null && playingPage.media == items.get(index)) {
            stopVideo();
        }
        items.remove(index);
        if (index < currentIndex || currentIndex >= items.size()) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
        primaryPage = null;
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(currentIndex, false);
        updateStateView();
        notifyPageChanged();
    }

    /** The pager showing the pages (for tests: getPager().setCurrentItem(i)). */
    public ViewPager getPager() {
        return pager;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (videoPlayer != null && playingPage != null) {
            if (visibility == VISIBLE) {
                videoPlayer.resume();
            } else {
                videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPlayer != null) {
            stopVideo();
            videoPlayer.destroy();
            videoPlayer = null;
        }
    }

    // ---------------------------------------------------------------- internals

    private void addToBottom(View view) {
        if (view != null) {
            detach(view);
            bottomArea.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void updateStateView() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        if (overlay == null) {
            return;
        }
        if (!dataBound) {
            stateView = overlay.createBrowserLoadingPage();
        } else if (items.isEmpty()) {
            stateView = overlay.createBrowserLoadFailPage();
        }
        if (stateView != null) {
            detach(stateView);
            addView(stateView, indexOfChild(pager) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void notifyPageChanged() {
        if (uiCallback != null) {
            uiCallback.onPageChanged(items.size(), items.isEmpty() ? 0 : currentIndex + 1);
        }
    }

    private void prepareVideo(BrowserArticleItem.Media media) {
        if (videoPlayer != null && preparedVideoUrls.add(media.url)) {
            videoPlayer.bindData(media.url);
        }
    }

    private void startVideo(PageView page) {
        if (videoPlayer == null || playingPage == page) {
            return;
        }
        stopVideo();
        playingPage = page;
        videoPlayer.bindView(page.videoContainer);
        videoPlayer.play(page.media.url);
    }

    private void stopVideo() {
        if (playingPage != null && videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.unbindView();
        }
        playingPage = null;
    }

    private void onPrimaryPage(PageView page) {
        if (page == primaryPage) {
            return;
        }
        primaryPage = page;
        if (playingPage != null && playingPage != page) {
            stopVideo();
        }
        if (page.media.isVideo()) {
            startVideo(page);
        } else if (page.drawable != null && uiCallback != null) {
            uiCallback.onPhotoSelected(page.drawable);
        }
    }

    private boolean isInPlayerRect(PageView page, float x, float y) {
        if (videoPlayer == null || playingPage != page) {
            return false;
        }
        Rect rect = videoPlayer.getInterceptRect();
        return rect != null && rect.contains((int) x, (int) y);
    }

    private final class MediaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PageView page = new PageView(getContext(), items.get(position));
            container.addView(page, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page.load();
            if (page.media.isVideo()) {
                prepareVideo(page.media);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            PageView page = (PageView) object;
            if (page == playingPage) {
                stopVideo();
            }
            if (page == primaryPage) {
                primaryPage = null;
            }
            page.clear();
            container.removeView(page);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            onPrimaryPage((PageView) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /** One page: the photo (or video frame), the video container, and the per-page overlay layouts. */
    private final class PageView extends FrameLayout {
        final BrowserArticleItem.Media media;
        final ImageView imageView;
        final FrameLayout videoContainer;
        final GestureDetector detector;
        final int touchSlop;
        View loadingView;
        View failView;
        Drawable drawable;
        float downX;
        float downY;
        boolean dragging;
        boolean playerTouch;

        PageView(Context context, BrowserArticleItem.Media media) {
            super(context);
            this.media = media;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoContainer = new FrameLayout(context);
            addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (!dragging) {
                        dispatchTap(e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                        return false;
                    }
                    float startX = e1 != null ? e1.getX() : downX;
                    float startY = e1 != null ? e1.getY() : downY;
                    if (gestureListener != null) {
                        gestureListener.onFling(startX, startY, velocityX, velocityY);
                    }
                    if (scrollListener != null) {
                        if (velocityY > 0) {
                            scrollListener.onFlingDown(startX, startY);
                        } else {
                            scrollListener.onFlingUp(startX, startY);
                        }
                    }
                    return true;
                }
            });
            if (overlay != null && !media.isVideo()) {
                loadingView = overlay.createPhotoLoadingLayout();
                if (loadingView != null) {
                    detach(loadingView);
                    addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
            }
        }

        void load() {
            try {
                Glide.with(imageView).load(media.url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onLoadEnded(null, e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onLoadEnded(resource, null);
                        return false;
                    }
                }).into(imageView);
            } catch (RuntimeException e) {
                Logger.e(TAG, "cannot load " + media.url, e);
                onLoadEnded(null, e);
            }
        }

        void clear() {
            try {
                Glide.with(imageView).clear(imageView);
            } catch (RuntimeException ignored) {
                // host already gone
            }
        }

        void onLoadEnded(Drawable result, Exception error) {
            if (loadingView != null) {
                removeView(loadingView);
                loadingView = null;
            }
            drawable = result;
            if (result != null) {
                if (this == primaryPage && uiCallback != null && !media.isVideo()) {
                    uiCallback.onPhotoSelected(result);
                }
                return;
            }
            if (media.isVideo() || overlay == null || failView != null) {
                return;
            }
            boolean remote = media.url != null && (media.url.startsWith("http://") || media.url.startsWith("https://"));
            failView = remote && causedByIo(error) ? overlay.createPhotoNetworkErrorPage() : overlay.createPhotoLoadFailLayout();
            if (failView != null) {
                detach(failView);
                addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        private boolean causedByIo(Exception error) {
            if (error instanceof GlideException) {
                for (Throwable cause : ((GlideException) error).getRootCauses()) {
                    if (cause instanceof IOException) {
                        return true;
                    }
                }
            }
            return error instanceof IOException;
        }

        void dispatchTap(float x, float y) {
            Drawable shown = imageView.getDrawable();
            if (shown != null && shown.getIntrinsicWidth() > 0 && shown.getIntrinsicHeight() > 0) {
                RectF rect = new RectF(0, 0, shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
                imageView.getImageMatrix().mapRect(rect);
                rect.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
                if (rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                    }
                    return;
                }
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(this, x, y);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                playerTouch = isInPlayerRect(this, ev.getX(), ev.getY());
                if (playerTouch && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (playerTouch) {
                return false;
            }
            detector.onTouchEvent(ev);
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 1.5f) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (dragging) {
                        setTranslationY(dy);
                        if (gestureListener != null) {
                            gestureListener.onDrag(dx, dy, 1f);
                            gestureListener.onBackgroundAlphaChangingByGesture(alphaFor(dy));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 4f;
                        if (gestureListener != null) {
                            gestureListener.onDragRelease(out, dx, dy);
                        }
                        if (out && gestureListener != null) {
                            gestureListener.onExit();
                        } else {
                            setTranslationY(0);
                            if (gestureListener != null) {
                                gestureListener.onBackgroundAlphaChangingByGesture(gestureListener.getBackgroundAlphaByGesture());
                            }
                        }
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        private int alphaFor(float dy) {
            int base = gestureListener != null ? gestureListener.getBackgroundAlphaByGesture() : 255;
            float height = Math.max(1, getHeight());
            float fraction = Math.min(1f, Math.abs(dy) / height);
            return Math.max(0, Math.min(255, Math.round(base * (1f - fraction))));
        }
    }
}
