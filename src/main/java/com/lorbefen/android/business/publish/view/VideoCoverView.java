/*
 * A widget shows a local video's cover image with a close button and starts playback when the
 * cover is tapped. initView looks up the child views and binds their clicks. bindData then stores
 * the path, loads the cover through ImageBinder and sizes the cover to the frame's orientation.
 * Closing hides the widget and notifies the listener; tapping the cover passes the stored path to
 * the listener's onPlay.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 本地视频封面控件
 * 通过一个 View 展示本地视频预览封面前，进行删除操作，视频封面点击操作
 */
public class VideoCoverView extends AbstractWidget {

    public VideoCoverView(Context context) {
        this(context, null, 0, 0);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageView coverView;
    /**
     * Optional. Both click handlers check it for null, so before a listener is set a close only
     * hides the widget and a cover tap does nothing.
     */
    public @Nullable UIClickListener clickListener;

    public String videoPath;

    /**
     * The widget hides itself before notifying, so the listener sees it already gone.
     */
    private void onCloseClick(final Object closeButton) {
        setVisibility(GONE);
        if (clickListener != null) clickListener.onClosed();
    }

    private void onPlayClick(final Object clickSource) {
        if (clickListener != null) clickListener.onPlay(videoPath);
    }

    /**
     * 绑定 UI 点击监听器
     *
     * @param listener 监听器
     */
    public void setUIClickListener(@NonNull UIClickListener listener) {
        clickListener = listener;
    }

    /**
     * 封面赋值
     *
     * @param videoPath 视频地址
     */
    public void bindData(@NonNull String videoPath) {
        this.videoPath = videoPath;
        // coverView is set in initChildViews. If bindData runs before that, only the path is
        // stored, and no image or size is applied.
        if (coverView != null) {
            ImageBinder.bind(coverView, videoPath);

            int width = MediaUtils.getVideoFrameWidth(videoPath);
            int height = MediaUtils.getVideoFrameHeight(videoPath);

            // A frame width or height of zero or less leaves the existing layout size untouched.
            if (width > 0 && height > 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                // Example: on a 1080px screen at density 3, the limit is 1080 - 360 = 720. A
                // landscape 1920x1080 video gets a 720x540 cover. Portrait and square videos both
                // take the else branch and get 540x720.
                int limit = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(120);
                if (width > height) {
                    layoutParams.width = limit;
                    layoutParams.height = (int) (limit *0.75f);
                } else {
                    layoutParams.width = (int) (limit * 0.75f);
                    layoutParams.height = limit;
                }
            }
        }
    }

    @Override
    public int layout() {
        return R.layout.video_cover;
    }

    public final void initChildViews() {
        coverView = findViewById(R.id.videoCover);

        ImageView closeButton = findViewById(R.id.closeButton);
        // The close icon's touch area is enlarged by 10dp, making it easier to hit.
        ViewUtil.expandTouchZone(closeButton, DisplayUtil.dp2px(10));
        ViewUtil.onClick(closeButton, this::onCloseClick);

        ViewUtil.onClick(coverView, this::onPlayClick);
    }

    @Override
    public void initView() {
        super.initView();

        // The child lookups run only after super.initView has finished.
        initChildViews();
    }

    /**
     * UI 点击交互监听器
     */
    public interface UIClickListener {
        void onClosed();

        void onPlay(String videoPath);
    }

}
