/*
 * Shows the user's interview list with pull-to-refresh and plays interviewer intro videos inline
 * through one shared player. refreshData checks connectivity, hides the empty page and triggers
 * the refresh layout, whose listener calls loadList; the response either shows the empty page,
 * opens the invitation input, or fills the adapter and queues video ids on the player. Playback
 * state lives in playingPosition and playingHolder: autoPlayFirstVideo, playVideoAt and
 * releaseVideoOutsideRange move the single player between view holders, while dialogs and
 * pause/resume save and restore its status. onViewCreated creates the player before the first
 * refresh is requested.
 */
package com.lorbefen.android.business.interview;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.InterviewProgress;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewBean;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.interview.adapter.InterviewAdapter;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.interview.widget.VideoScrollListener;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.NetworkUtils;
import com.lorbefen.android.utils.ViewUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class InterviewMainFragment extends BaseFragment {

    public static final String TAG = "InterviewMainFragment";

    public SmartRefreshLayout refreshLayout;
    public VerticalRecyclerView recyclerView;
    /**
     * Holder the player is currently bound to, paired with playingPosition; null when nothing
     * plays.
     */
    public InterviewAdapter.ProceedInterviewViewHolder playingHolder;
    public InterviewAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RelativeLayout emptyLayout;
    public TextView addButton;
    public TextView createButton;
    public TextView emptyTitle;

    public QJVideoPlayer videoPlayer;

    /**
     * Status captured by savePlayerStatusAndPause and read by resumePlayback; while it is null,
     * resume does nothing.
     */
    public PlayerStatus playerStatus;

    public InterviewBeanData interviewData;
    /**
     * Adapter position of the playing item, -1 when none; compared with positions from the scroll
     * listener so the same item is not restarted.
     */
    public int playingPosition = -1;
    public boolean showEmptyOnNoData;  // show the empty page instead of the invitation input when there is no data

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_interview_main;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the interview progress event; onDestroy unregisters.
        EventBusHelper.register(this);
        initView(view);
        bindListeners();
        initVideoPlayer();
        // false: an empty first load opens the invitation input instead of showing the empty page.
        refreshData(false);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("homepage");
        return pvInfo;
    }

    public final void initView(View view) {
        emptyLayout = view.findViewById(R.id.interviewMainEmptyLayout);
        createButton = emptyLayout.findViewById(R.id.interviewMainEmptyCreateInterviewButton);
        ViewUtil.onClick(createButton, this::onCreateClicked);
        emptyTitle = view.findViewById(R.id.interviewMainTitle);
        addButton = view.findViewById(R.id.interviewMainAddBtn);
        refreshLayout = view.findViewById(R.id.interviewMainSmartRefreshLayout);
        recyclerView = view.findViewById(R.id.interviewMainRecyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        adapter = new InterviewAdapter(this, layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void bindListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setCallback(new InterviewAdapter.InterviewAdapterCallback() {
            @Override
            public void onDialogShowed() {
                // Remembers whether the player was playing before pausing, so dismissing the
                // dialog restores the same state.
                savePlayerStatusAndPause();
            }

            @Override
            public void onDialogDismissed() {
                resumePlayback();
            }

            @Override
            public void onInterviewButtonClicked(String interviewID, String companyID, String jobTitle, long jobID, boolean isContinued) {
                QJLauncher.launchInterviewQuestionListPage(mActivity, interviewID, companyID, jobTitle,
                        jobID);
            }

            @Override
            public void onRefreshButtonClicked() {
                refreshLayout.autoRefresh();
            }
        });
        ViewUtil.onClick(addButton, this::onAutoCreateClicked);
        // 强制自动播放视频
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Runs for every attached child, but autoPlayFirstVideo acts only while the
                // recycler has exactly one child.
                autoPlayFirstVideo();
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        VideoScrollListener.IVideoPlayControlListener listener = new VideoScrollListener.IVideoPlayControlListener() {
            @Override
            public void playVideo(int position, InterviewAdapter.ProceedInterviewViewHolder holder) {
                playVideoAt(position, holder);
            }

            @Override
            public void releaseVideo(int firstVisibleItemPosition, int lastVisibleItemPosition) {
                releaseVideoOutsideRange(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        };
        // The same listener goes to the adapter and to the scroll listener, so both routes share
        // playingPosition and playingHolder.
        adapter.setPlayerListener(listener);
        recyclerView.addOnScrollListener(new VideoScrollListener(layoutManager, listener));
    }

    private void onCreateClicked(Object o) {
        QJLauncher.launchInterviewInput(mActivity, false);
    }

    private void onAutoCreateClicked(Object o) {
        QJLauncher.launchInterviewInput(mActivity, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the invitation input with the refresh result code and a true flag
        // reloads; refreshData(true) then shows the empty page if the list is still empty.
        if (requestCode == InterviewInputFragment.REQUEST_CODE_INTERVIEW_INPUT && data != null) {
            if (resultCode == InterviewInputFragment.RESULT_CODE_INTERVIEW_INPUT_REFRESH) {
                boolean shouldRefresh = data.getBooleanExtra(InterviewInputFragment.INTENT_KEY_RESULT_SHOULD_REFRESH, false);
                if (shouldRefresh) {
                    refreshData(true);
                }
            }
        }
    }

    public final void refreshData(boolean showEmptyOnNoData) {
        // Offline: the adapter shows a network warning, no request is made and showEmptyOnNoData
        // keeps its previous value.
        if (!NetworkUtils.isNetworkConnectedRealTime()) {
            adapter.showNetworkWarn();
            return;
        }
        this.showEmptyOnNoData = showEmptyOnNoData;
        setEmptyPageVisibility(View.GONE);
        // autoRefresh fires the listener bound in bindListeners, which loads the list; the flag
        // stored above decides the no-data outcome.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Passes an empty invitation code, so pull-to-refresh always requests the plain list.
        loadList("");
    }

    public final void loadList(String invitationCode) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/interview/myList")
                .param("invitationCode", invitationCode)
                .entityType(InterviewBean.class)
                .success((ISuccess<InterviewBean>) this::onListLoaded)
                .failure(this::onListFailed)
                .build()
                .request();
    }

    private void onListLoaded(InterviewBean entity) {
        // Ends the refresh animation before branching, so every outcome leaves the header idle.
        refreshLayout.finishRefresh();
        interviewData = entity.data;
        // No data object, or both lists empty, counts as no interviews; the stored flag picks the
        // empty page or the invitation input.
        if (interviewData == null || (FP.empty(interviewData.proceedList) && FP.empty(interviewData.completedList))) {
            if (showEmptyOnNoData) {
                setEmptyPageVisibility(View.VISIBLE);
            }
            else {
                QJLauncher.launchInterviewInput(mActivity, false);
            }
        }
        else {
            updateTitle(interviewData);
            addButton.setVisibility(View.VISIBLE);
            EventbusUtil.updateHomeFloatBtnVisible(View.VISIBLE);
            // 添加待面试列表的视频id到播放器
            if (!FP.empty(interviewData.proceedList)) {
                // Each upcoming interview's intro video id is queued on the player; items without
                // a video are logged and skipped.
                for (InterviewBeanData.Interview interview : interviewData.proceedList) {
                    InterviewBeanData.Interviewer interviewer = interview.interviewer;
                    Video video =
                            (Video) InterviewDataUtil.filterMediaByType(interviewer != null ? interviewer.interviewerSelfIntroMedia : null, MediaType.VIDEO);
                    if (video != null) {
                        videoPlayer.addVid(video.videoId);
                    }
                    else {
                        LogUtil.w(TAG, "loadData-video:NULL");
                    }
                }
            }
            adapter.setData(interviewData);
            // 停止当前播放
            if (FP.empty(interviewData.proceedList)) {
                stopPlayingVideo();
            }
        }
    }

    private void onListFailed(QJHttpException e) {
        // Failure only ends the refresh; the current list and empty page stay as they were.
        refreshLayout.finishRefresh();
    }

    private void setEmptyPageVisibility(int visibility) {
        emptyTitle.setVisibility(visibility);
        emptyLayout.setVisibility(visibility);
    }

    public final void updateTitle(InterviewBeanData data) {
        // Upcoming interviews win over completed ones for the title text; with neither, the title
        // is hidden.
        if (!FP.empty(data.proceedList)) {
            emptyTitle.setVisibility(View.VISIBLE);
            emptyTitle.setText(getString(R.string.interview_main_enable_title));
            return;
        }
        if (!FP.empty(data.completedList)) {
            emptyTitle.setVisibility(View.VISIBLE);
            emptyTitle.setText(getString(R.string.interview_main_disable_title));
            return;
        }
        emptyTitle.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);

        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Subscribe
    public void onInterviewProgressChanged(Event<InterviewProgress> event) {
        // Only events with the progress code and an InterviewProgress payload update the matching
        // item in the adapter.
        if (EventCode.EVENT_CODE_INTERVIEW_PROGRESS == event.getCode() && event.getData() instanceof InterviewProgress) {
            adapter.notifyItemByInterviewID(event.getData());
        }
    }

    public void onNewIntent(Intent intent) {
        // Called from HomeActivity.onNewIntent; reloads with the empty page as the no-data
        // outcome.
        refreshData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        savePlayerStatusAndPause();
        // Exposure reports for both the upcoming and the finished interview ids are sent each time
        // the fragment pauses.
        InterviewReportManager.reportHomePageInterviewListExposeEvent(adapter.getInterviewProcessedIDs());
        InterviewReportManager.reportHomePageEndInterviewListExposeEvent(adapter.getInterviewFinishedIDs());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    private void setMute(boolean mute) {
        videoPlayer.setPlayerMute(mute);
    }

    private void pauseVideo() {
        videoPlayer.pause();
    }

    public final void savePlayerStatusAndPause() {
        if (videoPlayer != null) {
            playerStatus = videoPlayer.getPlayerStatus();
            videoPlayer.pause();
        }
    }

    public final void resumePlayback() {
        if (videoPlayer != null) {
            // Playing resumes; Paused resumes and then posts a pause to the main thread, so the
            // player ends paused again once that queued task runs. Any other status, including
            // null, leaves the player untouched.
            if (playerStatus == PlayerStatus.Playing) {
                videoPlayer.resume();
            }
            else if (playerStatus == PlayerStatus.Paused) {
                videoPlayer.resume();
                QJMainThreadExecutor.post(new QJRunnable(this::pauseVideo, ""));
            }
        }
    }

    // 进入视野时播放
    public final void autoPlayFirstVideo() {
        // Proceeds only when the recycler holds exactly one child view.
        if (recyclerView.getChildCount() != 1) {
            return;
        }
        // auto play only on wifi
        Object cacheNetworkType = RunTime.getInstance().get("gNetworkType");
        // A network type cached in RunTime under gNetworkType wins over a live query; anything
        // other than Wi-Fi stops autoplay.
        int networkType =
                cacheNetworkType != null ? ((int) cacheNetworkType) : NetworkUtils.getNetworkState(mActivity);
        if (networkType != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        if (interviewData == null || FP.empty(interviewData.proceedList)) {
            return;
        }
        // Only layout position 0 is tried, paired with the first entry of proceedList; a holder of
        // another type at position 0 means no autoplay.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);
        if (viewHolder instanceof InterviewAdapter.ProceedInterviewViewHolder) {
            InterviewAdapter.ProceedInterviewViewHolder holder = (InterviewAdapter.ProceedInterviewViewHolder) viewHolder;
            InterviewBeanData.Interviewer interviewer = interviewData.proceedList.get(0).interviewer;
            Video video = (Video) InterviewDataUtil.filterMediaByType(interviewer != null ? interviewer.interviewerSelfIntroMedia : null, MediaType.VIDEO);
            if (video != null) {
                startVideo(holder, video.videoId);
                playingPosition = 0;
                playingHolder = holder;
            }
            else {
                LogUtil.w(TAG, "autoPlayVideo-video:NULL");
            }
        }
    }

    public final void playVideoAt(int position, InterviewAdapter.ProceedInterviewViewHolder holder) {
        // Same position requested again: keep the current video running instead of restarting it.
        if (playingPosition == position) {
            return;
        }
        // stop the previously playing video first
        if (playingPosition != -1 && playingHolder != null) {
            // The old holder gets its cover back and the player is unbound and stopped before the
            // new item starts.
            stopVideo(playingHolder);
        }
        if (interviewData == null || FP.empty(interviewData.proceedList)) {
            return;
        }
        List<InterviewBeanData.Interview> data = interviewData.proceedList;
        // position indexes proceedList directly. playingPosition and playingHolder are updated
        // even when no video is found, so a later call for the same position returns early.
        InterviewBeanData.Interviewer interviewer = data.get(position).interviewer;
        Video video = (Video) InterviewDataUtil.filterMediaByType(interviewer != null ? interviewer.interviewerSelfIntroMedia : null, MediaType.VIDEO);
        if (video != null) {
            startVideo(holder, video.videoId);
        }
        else {
            LogUtil.w(TAG, "playCurrentVideo-video:NULL");
        }
        playingPosition = position;
        playingHolder = holder;
    }

    public final void startVideo(InterviewAdapter.ProceedInterviewViewHolder holder, String videoId) {
        // Binds the shared player to this holder's container before starting; the rendering-start
        // listener captures this holder to hide its cover, and the adapter's mute toggle is routed
        // to the shared player.
        videoPlayer.bindPlayerView(holder.getVideoContainer());
        videoPlayer.start(videoId);
        // hide the cover once the video starts rendering
        videoPlayer.setOnRenderingStartListener(() -> hideCover(holder));
        adapter.setMuteListener(mute -> setMute(mute));
    }

    public static void hideCover(InterviewAdapter.ProceedInterviewViewHolder holder) {
        holder.getVideoCover().setVisibility(View.GONE);
    }

    public final void stopVideo(InterviewAdapter.ProceedInterviewViewHolder viewHolder) {
        // show the cover again before detaching the player
        viewHolder.getVideoCover().setVisibility(View.VISIBLE);
        videoPlayer.unBindPlayerView();
        videoPlayer.stop();
    }

    public final void releaseVideoOutsideRange(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Stops the video once its position leaves the visible range; for example, visible 3..6
        // with playingPosition 1 stops it, while 4 keeps it. With nothing playing (-1),
        // stopPlayingVideo finds no holder and does nothing.
        if (playingPosition < firstVisibleItemPosition || playingPosition > lastVisibleItemPosition) {
            stopPlayingVideo();
        }
    }

    public final void stopPlayingVideo() {
        // Position is reset to -1 only alongside a holder, so a later playVideoAt for the old
        // position is not skipped.
        if (playingHolder != null) {
            stopVideo(playingHolder);
            playingPosition = -1;
            playingHolder = null;
        }
    }

    // single shared player, muted by default
    public final void initVideoPlayer() {
        // Releases any previous instance before replacing the reference; the new player starts
        // muted with aspect-fill scaling until the adapter's mute listener changes it.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = new QJVideoPlayer(getContext(), 2);
        videoPlayer.setPlayerMute(true);
        videoPlayer.setScaleType(ScaleType.SCALE_ASPECT_FILL);
    }
}
