/*
 * Shows one recorded interview video with a cover image, a title bar with back and help buttons,
 * and a player bound to a container view. The setters store their value in a field and apply it
 * only when the matching view or player already exists. After the first resume, the views and the
 * player are built and the stored values are replayed, so values set earlier are not lost. Pause
 * saves the player status and pauses playback, resume restarts only a player that was playing, and
 * destroy releases it.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.interview.ready.present.RecorderPlayPresent;
import com.lorbefen.android.business.interview.widget.AttachmentInfo;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.Objects;

public class RecorderVideoFragment extends BaseFragment {
    public static final String TAG = "RecorderVideoFragment";
    @Nullable
    public String coverUrl;
    public ImageView coverImage;
    public ImageView subtitleInfoButton;

    @Nullable
    public String videoUrl;
    public QJVideoPlayer videoPlayer;
    public FrameLayout playerContainer;
    public TextView titleView;
    public String title;
    /**
     * Set in onPause before pausing; onResume restarts playback only when this was Playing, so a
     * paused or stopped player stays as it was.
     */
    public PlayerStatus playerStatus;

    public boolean subtitleInfoShown;
    public AttachmentInfo attachmentInfo;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_video_player;
    }

    private void hideCoverImage() {
        coverImage.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        addPresenter(new RecorderPlayPresent(this));
        super.onCreate(savedInstanceState);
        // Deferred to after resume because initViews needs mRootView and mActivity to be ready.
        addAfterResumeAction(new QJRunnable(this::applyPendingData, TAG));
    }

    /**
     * Order matters: initViews finds playerContainer, which initPlayer binds to, and setVideoUrl
     * does nothing while videoPlayer is still null.
     */
    private void applyPendingData() {
        initViews();
        initPlayer();
        setVideoUrl(videoUrl);
        setCoverUrl(coverUrl);
        setTitle(title);
        showSubtitleInfo(subtitleInfoShown);
    }

    public final void initPlayer() {
        videoPlayer = new QJVideoPlayer(mActivity, 4);
        videoPlayer.setScaleType(ScaleType.SCALE_ASPECT_FILL);
        videoPlayer.bindPlayerView(playerContainer);

        // The cover stays over the container until the first frame renders, then it is hidden.
        videoPlayer.setOnRenderingStartListener(() -> {
            hideCoverImage();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        RelativeLayout.LayoutParams statusBarLayoutParams = (RelativeLayout.LayoutParams) mRootView.findViewById(R.id.interviewVideoPlayerStatusBar).getLayoutParams();
        // Sizes the placeholder to the device status bar; requireNonNull throws if the fragment
        // has no activity.
        statusBarLayoutParams.height = DisplayUtil.getStatusBarHeight(Objects.requireNonNull(mActivity));

        ImageView videoBackButton = mRootView.findViewById(R.id.interviewVideoPlayerTitleBackButton);
        ViewUtil.onClick(videoBackButton, RecorderVideoFragment::onBackButtonClicked);

        playerContainer = mRootView.findViewById(R.id.interviewVideoPlayerContainer);
        TextView resubmitButton = mRootView.findViewById(R.id.interviewVideoPlayerResubmitButton);
        // Resubmit and attachment buttons are never shown on this screen.
        resubmitButton.setVisibility(View.GONE);
        TextView attachmentButton = mRootView.findViewById(R.id.interviewVideoPlayerAttachmentButton);
        attachmentButton.setVisibility(View.GONE);
        coverImage = (ImageView) mRootView.findViewById(R.id.interview_video_cover);
        titleView = mRootView.findViewById(R.id.interviewVideoPlayerTitleContent);
        attachmentInfo = new AttachmentInfo(mActivity);
        subtitleInfoButton = mRootView.findViewById(R.id.interviewVideoPlayerTitleHelp);
        ViewUtil.onClick(subtitleInfoButton, this::onHelpButtonClicked);
    }

    private void onHelpButtonClicked(Object view) {
        attachmentInfo.showAsDropDown(subtitleInfoButton, Gravity.CENTER);
    }

    /**
     * Static, so it does not use this fragment; it removes whatever activity ActivityMgr has on
     * top.
     */
    public static void onBackButtonClicked(Object view) {
        ActivityMgr.get().removeTopActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null && playerStatus == PlayerStatus.Playing) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            playerStatus = videoPlayer.getPlayerStatus();
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoPlayer) {
            videoPlayer.release();
        }
    }

    public void setVideoUrl(@Nullable String videoUrl) {
        LogUtil.d(TAG, "setVideoUrl-videoUrl:" + videoUrl);
        this.videoUrl = videoUrl;
        // A null or empty URL also takes the else branch, so it only logs and does not start
        // playback; a valid URL is added and then started at once.
        if (videoPlayer != null && !FP.empty(videoUrl)) {
            videoPlayer.addUrl(videoUrl);
            videoPlayer.startWithUrl(videoUrl);
        } else {
            LogUtil.w(TAG, "setVideoUrl-mVideoPlayer:NULL");
        }
    }

    public void setCoverUrl(@Nullable String coverUrl) {
        LogUtil.d(TAG, "setCoverUrl-coverUrl:" + coverUrl);
        this.coverUrl = coverUrl;
        if (coverImage != null && !FP.empty(coverUrl)) {
            // A non-empty URL makes the cover visible again, even if rendering had already hidden
            // it.
            coverImage.setVisibility(View.VISIBLE);
            ImageBinder.bind(coverImage, coverUrl);
        } else {
            LogUtil.w(TAG, "setCoverUrl-ivCover:NULL");
        }
    }

    public void setTitle(String title) {
        LogUtil.d(TAG, "setTitle-title:" + title);
        this.title = title;
        // Null titles are passed through to setText unchanged.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            LogUtil.w(TAG, "setTitle-tvTitle:NULL");
        }
    }

    public void showSubtitleInfo(boolean showSubtitleInfo) {
        LogUtil.d(TAG, "showSubtitleInfo-showSubtitleInfo:" + showSubtitleInfo);
        this.subtitleInfoShown = showSubtitleInfo;
        if (subtitleInfoButton != null) {
            // GONE rather than INVISIBLE, so the hidden help button takes no space in the title
            // bar.
            subtitleInfoButton.setVisibility(showSubtitleInfo ? View.VISIBLE : View.GONE);
        } else {
            LogUtil.w(TAG, "showSubtitleInfo-ivSubtitleInfo:NULL");
        }
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        // Page name reported with page-view statistics for this screen.
        pvInfo.pageName("interview_quscheck_video");
        return pvInfo;
    }
}
