/*
 * Shows a swipeable, looping preview of videos handed over through the shared DataHolder, plays
 * only the page in view, and closes the host activity with a result. onCreate defers initPage
 * until after resume. initPage must run findViews, initData, bindListeners and setupPlayer in that
 * order, because each step uses views, data or the adapter that the step before it set up. The
 * adapter reports page changes to onPageSelected, which moves the single player from one page view
 * to the next. onDestroy clears the DataHolder and releases the player.
 */
package com.lorbefen.android.business.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.gallery.adapter.VideoPagerAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.PlayerStatus;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布视频预览
 */
public class VideoPreviewFragment extends BaseFragment {

  public ImageView backButton;
  public RelativeLayout addLayout;
  public DisableAlphaButton addButton;
  public ImageView deleteButton;
  public ViewPager viewPager;
  /**
   * Index of the page whose video is playing. onPageSelected keeps it current, and onAddClick
   * reads it to pick the URL it returns.
   */
  public int selectedPosition;
  /**
   * Player status saved in onPause and read by onResume to decide whether to resume playback.
   */
  public PlayerStatus playerStatus;
  public VideoPagerAdapter pagerAdapter;
  public QJVideoPlayer player;
  public List<String> videoList = new ArrayList<>();
  /**
   * These request codes also serve as the source codes stored under KEY_VIDEO_SOURCE, which
   * initData compares against.
   */
  public static final int REQUEST_CODE_PUBLISH = 1000;
  public static final int REQUEST_CODE_GALLERY = 1001;
  public static final int REQUEST_CODE_H5 = 1002;
  public static final String KEY_VIDEO_LIST = "video_list";
  public static final String KEY_VIDEO_POSITION = "selected_position";
  public static final String KEY_VIDEO_SOURCE = "video_source";
  public static final String RESULT_VIDEO = "result_video";
  public static final String RESULT_VIDEO_DEL = "result_video_del";

  @Override
  public int setLayoutResourceId() {
    return R.layout.fragment_video_preview;
  }

  @Override
  public boolean isStatusBarTextDark() {
    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Page setup runs only after resume, so until then player is null, and the null checks in
    // onPause, onResume and onDestroy allow for that.
    addAfterResumeAction(new QJRunnable(this::initPage, "VideoPreviewFragment:onCreate"));
  }

  private void initPage() {
    findViews();
    initData();
    bindListeners();
    setupPlayer();
  }

  @Nullable
  @Override
  public PVInfo getPageInfo() {
    PVInfo pvInfo = new PVInfo();
    pvInfo.pageName("publish_video_preview");
    return pvInfo;
  }

  public final void initData() {
    videoList = DataHolder.getInstance().getStringArray(KEY_VIDEO_LIST);
    selectedPosition = DataHolder.getInstance().getInt(KEY_VIDEO_POSITION, 0);
    // When FP.empty reports the list empty, no adapter is made. pagerAdapter then stays null, so
    // bindListeners registers no page listener and startPlayback returns early.
    if (!FP.empty(videoList)) {
      pagerAdapter = new VideoPagerAdapter(mActivity, videoList.size());
      viewPager.setAdapter(pagerAdapter);
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
    // 根据来源调整按钮显示和底部间距
    int sourceCode = DataHolder.getInstance().getInt(KEY_VIDEO_SOURCE, 0);
    // Example: from publish (1000) only delete shows and the pager sits 65dp above the bottom.
    // From gallery (1001) only the add layout shows, with 5dp. From H5 (1002) neither shows, with
    // 65dp. The default 0, or any other code, leaves visibility and margin as the layout sets
    // them.
    if (sourceCode == REQUEST_CODE_PUBLISH) {
      addLayout.setVisibility(View.GONE);
      deleteButton.setVisibility(View.VISIBLE);
      layoutParams.bottomMargin = DisplayUtil.dp2px(65);
    } else if (sourceCode == REQUEST_CODE_GALLERY) {
      addLayout.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.GONE);
      layoutParams.bottomMargin = DisplayUtil.dp2px(5);
    } else if (sourceCode == REQUEST_CODE_H5) {
      addLayout.setVisibility(View.GONE);
      deleteButton.setVisibility(View.GONE);
      layoutParams.bottomMargin = DisplayUtil.dp2px(65);
    }
  }

  public final void bindListeners() {
    backButton.setOnClickListener(this::onBackClick);
    addButton.setOnClickListener(this::onAddClick);
    deleteButton.setOnClickListener(this::onDeleteClick);

    if (pagerAdapter != null) {
      pagerAdapter.setSelectedPageListener(this::onPageSelected);
    }
  }

  private void onPageSelected(int position, FrameLayout playerView) {
    // A repeat report of the same page does nothing. Otherwise the old video is stopped and
    // unbound before the new page's view gets the player, and only then is the index recorded.
    if (selectedPosition != position) {
      stopPlayback();
      startPlayback(position, playerView);
      selectedPosition = position;
    }
  }

  @SensorsDataInstrumented
  private void onBackClick(View view) {
    Activity activity = mActivity;
    if (activity != null) {
      activity.finish();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @SensorsDataInstrumented
  private void onAddClick(View v) {
    // 视频时长不能超过 5 分钟
    if (player.getDuration() > 300000L) {
      new QJToast(getContext()).setNoImageMode().setText(R.string.publish_upload_video_length_limit);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }
    Intent intent = new Intent();
    // The caller receives the URL of the page currently showing.
    intent.putExtra(RESULT_VIDEO, videoList.get(selectedPosition));
    mActivity.setResult(Activity.RESULT_OK, intent);
    mActivity.finish();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onDeleteClick(View view) {
    Intent intent = new Intent();
    // Only a true flag is returned, with no URL or index.
    intent.putExtra(RESULT_VIDEO_DEL, true);
    mActivity.setResult(Activity.RESULT_OK, intent);
    mActivity.finish();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  public final void setupPlayer() {
    player = new QJVideoPlayer(mActivity, 5);
    player.setScaleType(ScaleType.SCALE_ASPECT_FIT);
    player.setOnRenderingStartListener(null);
    player.setLoop(true);
    // Every URL is registered with the player up front, and startPlayback later starts one by its
    // index.
    for (String url : videoList) {
      player.addUrl(url);
    }
    viewPager.setCurrentItem(selectedPosition);
    // Reset after the jump so the first page the adapter reports differs from this value, and
    // onPageSelected starts its playback even when it is the stored position.
    selectedPosition = -1;
  }

  public final void findViews() {
    backButton = mRootView.findViewById(R.id.video_preview_back);
    deleteButton = mRootView.findViewById(R.id.video_preview_delete);
    addButton = mRootView.findViewById(R.id.video_preview_add);
    addLayout = mRootView.findViewById(R.id.video_preview_add_layout);
    viewPager = mRootView.findViewById(R.id.video_preview_view_pager);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the shared holder so this preview's list, position and source do not carry over to a
    // later one.
    DataHolder.getInstance().clearData();
    if (player != null) {
      player.release();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (player != null) {
      // Status is captured before pause changes it, so onResume resumes only a video that was
      // playing.
      playerStatus = player.getPlayerStatus();
      player.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (player != null && playerStatus == PlayerStatus.Playing) {
      player.resume();
    }
  }

  /**
   * 开始播放当前页的视频
   */
  public final void startPlayback(int position, FrameLayout playerView) {
    // Returns without playing when there is no adapter, no page view or no videos.
    if (pagerAdapter == null || playerView == null || FP.empty(videoList)) {
      return;
    }
    String videoUri = videoList.get(position);
    // The view is bound before the URL starts so the output renders into the selected page.
    player.bindPlayerView(playerView);
    player.startWithUrl(videoUri);
  }

  /**
   * 停止播放
   */
  public final void stopPlayback() {
    player.unBindPlayerView();
    player.stop();
  }
}
