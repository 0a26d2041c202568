/*
 * Lays out the two video windows of the interview room, the recording preview and the question
 * player, switching which one fills the screen and which floats as a small bordered window.
 * initDisplaySize and initView must run first, because every layout method reads the cached 9:16
 * size and the views looked up from the root. Each switch method resizes both windows by editing
 * their existing FrameLayout params. It then removes both windows and adds them back to the shared
 * media container in a new order, so the small window draws above the full-screen one.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * @Description: 录制和播放窗口布局切换工具类
 */
public class MediaSwitchHelper {

    public final Activity activity;
    public FrameLayout recordPreviewLayout;
    public FrameLayout playerLayout;
    public FrameLayout mediaContainer;
    public FrameLayout recordPreviewContainer;
    public FrameLayout playerContainer;
    public CardView recordPreviewCard;
    public CardView playerCard;

    /**
     * Target size of a full-screen window: the device width, and a height of 16/9 of that width.
     * Both are set by initDisplaySize and stay 0 until it runs.
     */
    public int screenWidth;
    public int screenHeight;

    public MediaSwitchHelper(Activity activity) {
        this.activity = activity;
    }

    /*
     * 初始化视频显示尺寸，视图保持 9:16 的比例全屏展示
     */
    public void initDisplaySize() {
        screenWidth = DisplayUtil.getScreenWidth();
        // The float product is truncated: a width of 1080 gives 1920, and 720 gives 1280.
        screenHeight = (int) (16f * screenWidth / 9);
    }

    /*
     * 初始化切换视图对象
     */
    public void initView(ViewGroup rootView) {
        // Every id must exist under the given root. A missing one leaves its field null, and the
        // first layout method that reads that field throws a NullPointerException.
        mediaContainer = rootView.findViewById(R.id.interview_media_container);
        recordPreviewLayout = rootView.findViewById(R.id.interview_record_preview_layout);
        playerLayout = rootView.findViewById(R.id.interview_player_layout);
        recordPreviewContainer = rootView.findViewById(R.id.interview_record_preview_container);
        playerContainer = rootView.findViewById(R.id.interview_player_container);

        recordPreviewCard = rootView.findViewById(R.id.interview_record_preview_card);
        playerCard = rootView.findViewById(R.id.interview_player_card);
    }

    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }

    public FrameLayout getRecordContainer() {
        return recordPreviewContainer;
    }

    /*
     * 设置录制窗口可见性
     */
    public void setRecordWindowVisible(int visible) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, and affects only the
        // record window.
        recordPreviewLayout.setVisibility(visible);
    }

    /*
     * 切换为播放问题状态，播放窗口全屏，录制窗口小窗
     */
    public void switchPlayerStatus() {
        // Both windows are resized before they are reordered. The addView calls in
        // placeRecordOnTop request a new layout, and that layout applies the params edited here.
        setRecordSmallWindow();
        layoutPlayerFullScreen();
        placeRecordOnTop();
    }

    /*
     * 切换为录制状态，录制窗口全屏，播放窗口小窗
     */
    public void switchRecordStatus() {
        layoutRecordFullScreen();
        setPlayerSmallWindow();
        placePlayerOnTop();
    }

    /*
     * 播放窗口全屏
     */
    public final void layoutPlayerFullScreen() {
        // The params object is edited in place, so the cast requires the window's parent to be a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;

        // With 1800 px of content and a 1920 px window the top margin is (1800 - 1920) / 2 = -60,
        // so 60 px are cut at top and bottom and the video stays centred. With 2000 px of content
        // the margin is 0 and 80 px remain below (see getBottomPadding).
        if (params.height <= DisplayUtil.getContentHeight(activity)) {
            params.topMargin = 0;
        } else {
            params.topMargin = (DisplayUtil.getContentHeight(activity) - screenHeight) / 2;
        }

        params.leftMargin = 0;
        // Background resource 0 removes the border drawable, and zero padding and radius undo what
        // the small-window methods set.
        playerLayout.setBackgroundResource(0);
        playerLayout.setPadding(0, 0, 0, 0);
        playerCard.setRadius(0);
    }

    /*
     * 录制窗口小窗
     */
    public final void setRecordSmallWindow() {
        // The small window is 86 x 146 dp, placed 96 dp from the top and 14 dp from the left. The
        // player's small window uses the same values, so after a switch the two windows trade
        // exactly the same spot.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordPreviewLayout.getLayoutParams();
        params.width = DisplayUtil.dp2px(86);
        params.height = DisplayUtil.dp2px(146);
        params.topMargin = DisplayUtil.dp2px(96);
        params.leftMargin = DisplayUtil.dp2px(14);

        // The 1 dp padding lets the background drawable show as a frame around the card, whose
        // corners are rounded to 8 dp.
        int padding = DisplayUtil.dp2px(1);
        recordPreviewLayout.setBackgroundResource(R.drawable.interview_media_background);
        recordPreviewLayout.setPadding(padding, padding, padding, padding);
        recordPreviewCard.setRadius(DisplayUtil.dp2px(8));
    }

    /*
     * 录制窗口全屏
     */
    public final void layoutRecordFullScreen() {
        // Mirror of layoutPlayerFullScreen for the record window, with the same centring margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordPreviewLayout.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;

        if (params.height <= DisplayUtil.getContentHeight(activity)) {
            params.topMargin = 0;
        } else {
            params.topMargin = (DisplayUtil.getContentHeight(activity) - screenHeight) / 2;
        }

        params.leftMargin = 0;
        recordPreviewLayout.setBackgroundResource(0);
        recordPreviewLayout.setPadding(0, 0, 0, 0);
        recordPreviewCard.setRadius(0);
    }

    /*
     * 播放窗口小窗
     */
    public final void setPlayerSmallWindow() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
        params.width = DisplayUtil.dp2px(86);
        params.height = DisplayUtil.dp2px(146);
        params.topMargin = DisplayUtil.dp2px(96);
        params.leftMargin = DisplayUtil.dp2px(14);

        int padding = DisplayUtil.dp2px(1);
        playerLayout.setBackgroundResource(R.drawable.interview_media_background);
        playerLayout.setPadding(padding, padding, padding, padding);
        playerCard.setRadius(DisplayUtil.dp2px(8));
    }

    /*
     * 录制窗口(小窗)显示在顶层，播放窗口(满屏)显示在底层
     */
    public final void placeRecordOnTop() {
        // Both views are removed first so that indexes 0 and 1 are valid whatever the current
        // order. A FrameLayout draws later children on top, so the record window at index 1 covers
        // the full-screen player.
        mediaContainer.removeView(playerLayout);
        mediaContainer.removeView(recordPreviewLayout);
        mediaContainer.addView(playerLayout, 0);
        mediaContainer.addView(recordPreviewLayout, 1);
    }

    /*
     * 播放窗口(小窗)显示在顶层，录制窗口(满屏)显示在底层
     */
    public final void placePlayerOnTop() {
        mediaContainer.removeView(playerLayout);
        mediaContainer.removeView(recordPreviewLayout);
        mediaContainer.addView(recordPreviewLayout, 0);
        mediaContainer.addView(playerLayout, 1);
    }

    /*
     * 获取底部留白空间，面试视频按手机宽度全屏显示，需要处理底部多余空间
     */
    public int getBottomPadding() {
        // Returns the unused space below a full-screen window: 2000 px of content and a 1920 px
        // window give 80. A window taller than the content is cropped by its negative top margin
        // instead, so the result is 0.
        if (screenHeight <= DisplayUtil.getContentHeight(activity)) {
            return DisplayUtil.getContentHeight(activity) - screenHeight;
        }
        return 0;
    }
}
