/*
 * Drives autoplay for a RecyclerView of interview cards. onScrolled records the first and last
 * visible positions and passes them to the listener's releaseVideo. When scrolling stops on Wi-Fi,
 * onScrollStateChanged runs checkAndPlayVideo over that stored range. checkAndPlayVideo asks the
 * listener to play the first ProceedInterviewViewHolder whose video is enough on screen. The range
 * is filled only by onScrolled, so it stays at 0 to 0 until the first scroll event.
 */
package com.lorbefen.android.business.interview.widget;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.interview.adapter.InterviewAdapter;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.NetworkUtils;

/*
* 视频列表滚动监听：
* 在滚动停止时确定屏幕中视频位置，自动播放满足条件的视频
* */
public class VideoScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final IVideoPlayControlListener listener;
    public int lastVisible;
    public int firstVisible;

    public VideoScrollListener(LinearLayoutManager layoutManager, IVideoPlayControlListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    /**
     * Two thirds of the video height; for example, a 300px video gives 200px.
     */
    public final int getPlayThreshold(int videoHeight) {
        return videoHeight * 2 / 3;
    }

    public final void checkAndPlayVideo(RecyclerView recyclerView) {
        // 遍历当前屏幕中可见的 item
        for (int i = firstVisible; i <= lastVisible; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                // 检查是否是目标 ViewHolder
                if (holder instanceof InterviewAdapter.ProceedInterviewViewHolder) {
                    InterviewAdapter.ProceedInterviewViewHolder targetHolder = (InterviewAdapter.ProceedInterviewViewHolder) holder;
                    FrameLayout videoContainer = targetHolder.getVideoContainer();
                    int videoTop = itemView.getTop();
                    int videoHeight = videoContainer.getHeight();
                    // 计算当前视频位置
                    int startVm = videoTop + DisplayUtil.dp2px(55);
                    int endVm;
                    // A negative start means the video top is above the list. endVm is then how
                    // many pixels are cut off, and the video plays when at most two thirds is
                    // hidden. For example, with a height of 300 and 150 hidden, 150 ≤ 200, so it
                    // plays.
                    if (startVm < 0) {
                        endVm = Math.abs(startVm);
                        if (endVm <= getPlayThreshold(videoHeight)) {
                            if (listener != null) {
                                listener.playVideo(i, targetHolder);
                            }
                            // The break stops the loop, so at most one video is started for each
                            // scroll stop.
                            break;
                        }
                    } else {
                        // Here the offset is 66dp, and endVm is start minus the list height. It is
                        // negative whenever the video top lies inside the list, so for example a
                        // start of 400 in a 1000px list gives −600 < 200, and the video plays.
                        startVm = itemView.getTop() + DisplayUtil.dp2px(66);
                        endVm = startVm - recyclerView.getHeight();
                        if (endVm < getPlayThreshold(videoHeight)) {
                            if (listener != null) {
                                listener.playVideo(i, targetHolder);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Object networkTypeObj = RunTime.getInstance().get("gNetworkType");
        // The cached "gNetworkType" runtime value is used when present; otherwise the type is
        // queried from NetworkUtils.
        int networkType = networkTypeObj != null ? (int) networkTypeObj : NetworkUtils.getNetworkState(recyclerView.getContext());
        if (newState == RecyclerView.SCROLL_STATE_IDLE && networkType == ConnectivityManager.TYPE_WIFI) {
            // 停止滚动，找出可见视频位置
            checkAndPlayVideo(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
        // Called on every scroll frame, so the listener can release videos relative to the current
        // visible range.
        if (listener != null) {
            listener.releaseVideo(firstVisible, lastVisible);
        }
    }

    public interface IVideoPlayControlListener {
        void playVideo(int position, InterviewAdapter.ProceedInterviewViewHolder holder);

        void releaseVideo(int first, int last);
    }
}
