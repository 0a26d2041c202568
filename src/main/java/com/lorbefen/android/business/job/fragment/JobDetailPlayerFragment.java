/*
 * Plays a job's videos in a vertical full-screen pager with a job-info card on top, taking the
 * InterviewDetailData, the Video list and a start index from the arguments. onCreate keeps the
 * screen on and queues initAll, which finds views, wires listeners, loads the arguments into the
 * adapter and then builds one QJVideoPlayer holding every video id. PagerLayoutManager callbacks
 * move that single player between page views: playback starts on the first layout and on each
 * newly selected page and stops when the playing page is released, with currentPosition tracking
 * the page that owns the player. The lifecycle methods pause it while hidden, resume it only if it
 * had been playing, and release it on destroy.
 */
package com.lorbefen.android.business.job.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.ui.recyclerview.OnViewPagerListener;
import com.lorbefen.android.business.base.ui.recyclerview.PagerLayoutManager;
import com.lorbefen.android.business.job.adapter.PlayerRecyclerViewAdapter;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class JobDetailPlayerFragment extends BaseFragment {
    /**
     * Argument keys the launcher must use when building this fragment's Bundle.
     */
    public static final String KEY_INTERVIEW_OBJECT = "interview_object";
    public static final String KEY_VIDEO_LIST = "video_list";
    public static final String KEY_VIDEO_POSITION = "selected_position";

    public ImageView backButton;
    public LinearLayout cardLayout;
    public TextView positionText;
    public TextView salaryText;
    public TextView yearText;
    public TextView educationText;
    public TextView departmentText;
    public ImageView jobIcon;

    public RecyclerView recyclerView;
    public PagerLayoutManager pagerLayoutManager;
    public PlayerRecyclerViewAdapter adapter;
    public QJVideoPlayer player;

    public InterviewDetailData interviewDetail;
    public List<Video> videoList = new ArrayList<>();

    /**
     * Index of the page currently bound to the player; it starts at the argument position and
     * changes only in onPageSelected.
     */
    public int currentPosition;
    /**
     * Snapshot taken in onPause so onResume can tell whether the video was playing before the
     * pause.
     */
    public PlayerStatus playerStatus;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_job_detail_player;
    }

    @Override
    public boolean isStatusBarTextDark() { return false; }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("job/video");
        return pvInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置屏幕常亮
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initAll is queued rather than called here; findViews reads mRootView, which must exist
        // before the action runs.
        addAfterResumeAction(new QJRunnable(this::initAll, "JobDetailPlayerFragment:onCreate"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player stays null when the video list was empty, because createPlayer returns early, so
        // every lifecycle hook checks it.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Read before pause() so a video the user had paused is not restarted on return.
            playerStatus = player.getPlayerStatus();
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            if (playerStatus == PlayerStatus.Playing) {
                player.resume();
            }
        }
    }

    /**
     * Order matters: bindListeners needs pagerLayoutManager from findViews, loadArguments needs
     * the adapter, and createPlayer needs the videoList that loadArguments sets.
     */
    private void initAll() {
        findViews();
        bindListeners();
        loadArguments();
        createPlayer();
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        if (null != mActivity) {
            mActivity.finish();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Leaves the card's defaults untouched when no detail was passed; experience shows as, for
     * example, "1-3".
     */
    @SuppressLint("SetTextI18n")
    public final void bindJobInfo() {
        if (interviewDetail != null) {
            ImageBinder.bind(jobIcon, interviewDetail.company.companyLogo);

            positionText.setText(interviewDetail.jobTitle);
            departmentText.setText(interviewDetail.company.companyName);
            salaryText.setText(interviewDetail.jobSalaryName);
            yearText.setText(interviewDetail.jobExperienceLowest + "-" + interviewDetail.jobExperienceHighest);
            educationText.setText(interviewDetail.jobEducationLowest);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            interviewDetail = bundle.getParcelable(KEY_INTERVIEW_OBJECT);
            videoList = bundle.getParcelableArrayList(KEY_VIDEO_LIST);
            // Defaults to the first video when no position was passed.
            currentPosition = bundle.getInt(KEY_VIDEO_POSITION, 0);

            if (!FP.empty(videoList)) {
                adapter.setData(videoList);
                adapter.notifyDataSetChanged();

                // Jumps straight to the tapped video without a scroll animation; playback itself
                // waits for onInitComplete.
                recyclerView.scrollToPosition(currentPosition);
            }

            bindJobInfo();
        }
    }

    @SensorsDataInstrumented
    private void onCardClick(View view) {
        // Opens the detail-more screen with the same detail object this page was built from.
        QJLauncher.launchJobDetailMore(mActivity, interviewDetail);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        cardLayout.setOnClickListener(this::onCardClick);

        pagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Starts the video at the argument position once the first layout is done and its
                // holder exists.
                startPlayback(currentPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {
                // With one shared player, only releasing the page that owns it may stop playback;
                // releasing a neighbour must not.
                if (currentPosition == position) {
                    stopPlayback(position);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View itemView) {
                // Re-selecting the page that is already playing would restart the video, so it is
                // ignored.
                if (currentPosition == position) {
                    return;
                }
                startPlayback(position);
                // Updated after startPlayback; the old page was already stopped by onPageRelease.
                currentPosition = position;
            }

            @Override
            public void onExit(boolean isTop) {
                if (mActivity != null) {
                    mActivity.finish();

                    // Over-scrolling past the top or bottom closes the screen, with the exit
                    // animation matching the direction.
                    if (isTop) {
                        mActivity.overridePendingTransition(R.anim.out_to_top, R.anim.out_to_top);
                    } else {
                        mActivity.overridePendingTransition(R.anim.out_to_bottom, R.anim.out_to_bottom);
                    }
                }
            }
        });
    }

    public final void createPlayer() {
        if (FP.empty(videoList)) {
            return;
        }

        // A single player serves every page; addVid registers each video id in list order.
        player = new QJVideoPlayer(mActivity, 1);
        for (Video data: videoList) {
            player.addVid(data.videoId);
        }
    }

    public final void findViews() {
        backButton = mRootView.findViewById(R.id.player_back);

        cardLayout = mRootView.findViewById(R.id.player_card);
        positionText = mRootView.findViewById(R.id.job_video_card_position);
        salaryText = mRootView.findViewById(R.id.job_video_card_salary);
        yearText = mRootView.findViewById(R.id.job_video_card_year);
        educationText = mRootView.findViewById(R.id.job_video_card_education);
        jobIcon = mRootView.findViewById(R.id.player_job_icon);
        departmentText = mRootView.findViewById(R.id.job_video_card_partment);

        recyclerView = mRootView.findViewById(R.id.player_recyclerView);
        pagerLayoutManager = new PagerLayoutManager(mActivity);
        // Prefetch keeps neighbouring pages laid out so their holders can be found when playback
        // moves.
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(pagerLayoutManager);

        adapter = new PlayerRecyclerViewAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    public final void startPlayback(int position) {
        // findViewHolderForLayoutPosition returns null for a page that is not laid out, in which
        // case nothing plays; the same position indexes videoList, which matches the adapter
        // because both hold the same list.
        PlayerRecyclerViewAdapter.PlayerItemViewHolder holder =
                (PlayerRecyclerViewAdapter.PlayerItemViewHolder)recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && !FP.empty(videoList)) {
            Video video = videoList.get(position);
            player.bindPlayerView(holder.getContainerView());
            player.start(video.videoId);
            // The cover hides only once the first frame renders, so the still stays visible until
            // video appears; each start replaces the previous listener.
            player.setOnRenderingStartListener(() -> hideVideoCover(holder));
        }
    }

    public final void stopPlayback(int position) {
        PlayerRecyclerViewAdapter.PlayerItemViewHolder holder =
                (PlayerRecyclerViewAdapter.PlayerItemViewHolder)recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && !FP.empty(videoList)) {
            // The cover is shown again before the player detaches, so the released page shows its
            // still instead of a blank container.
            holder.getVideoCover().setVisibility(View.VISIBLE);
            player.unBindPlayerView();
            player.stop();
        }
    }

    /**
     * Static helper used as the render-start callback; it needs no fragment state.
     */
    public static void hideVideoCover(PlayerRecyclerViewAdapter.PlayerItemViewHolder holder) {
        holder.getVideoCover().setVisibility(View.GONE);
    }
}
