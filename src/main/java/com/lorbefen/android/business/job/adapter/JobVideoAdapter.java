/*
 * Feeds a two-column grid of company videos, where each item shows a cover, a title and view and
 * favour counts that are always set to "0". The video list is shared with its owner, which fills
 * it and calls notify. The owner must also call setInterviewDetailBean before a cover is tapped,
 * because the click handler reads that data to report the tap and then opens the player with the
 * same list and the tapped position.
 */
package com.lorbefen.android.business.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JobVideoAdapter extends RecyclerView.Adapter<JobVideoAdapter.JobVideoViewHolder> {
    public final ArrayList<Video> videos;
    /**
     * Held weakly so the adapter does not keep the activity alive; the player is launched with
     * whatever get() returns at click time.
     */
    public final WeakReference<Context> contextRef;
    public InterviewDetailData interviewDetail;

    public JobVideoAdapter(Context context, ArrayList<Video> videos) {
        this.contextRef = new WeakReference<>(context);
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever FP.empty reports the list empty, otherwise the list size.
        return FP.empty(videos) ? 0 : videos.size();
    }

    public void setInterviewDetailBean(InterviewDetailData interview) {
        this.interviewDetail = interview;
    }

    @Override
    public void onBindViewHolder(@NonNull JobVideoViewHolder holder, int position) {
        Video video = videos.get(position);
        if (video != null) {
            String cover = video.coverUrl;
            ImageBinder.bind(JobVideoViewHolder.getCoverView(holder), cover);
            JobVideoViewHolder.getTitleView(holder).setText(video.videoTitle);
            JobVideoViewHolder.getViewCountView(holder).setText("0");
            JobVideoViewHolder.getFavourView(holder).setText("0");

            // The listener captures the video and the bind-time position, and that position
            // becomes the start index handed to the player.
            ViewUtil.onClick(JobVideoViewHolder.getCoverView(holder), (v) -> onVideoClick(video, position, v));
        }
    }

    @NonNull
    @Override
    public JobVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_job_detail_video_item, parent, false);

        return new JobVideoViewHolder(view);
    }

    private void onVideoClick(Video video, int position, Object viewRef) {
        // Integer division drops the remainder, so a duration of 65400 is reported as "65".
        InterviewDetailData detail = this.interviewDetail;
        // duration is reported in seconds
        InterviewReportManager.reportJobDetailPageVideoClickEvent(detail.jobID, detail.jobTitle,
                "2", String.valueOf(video.duration / 1000L), video.videoTitle);
        // The player receives the whole shared list plus the tapped position rather than only the
        // tapped video.
        QJLauncher.launchJobDetailPlayer(contextRef.get(), position, this.interviewDetail, this.videos);
    }

    public static class JobVideoViewHolder extends RecyclerView.ViewHolder{
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView viewCountView;
        public final TextView favourView;
        public JobVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.video_item_cover);
            titleView = itemView.findViewById(R.id.job_detail_video_title);
            viewCountView = itemView.findViewById(R.id.job_detail_video_view_count);
            favourView = itemView.findViewById(R.id.job_detail_video_favour);
            CardView cardView = itemView.findViewById(R.id.video_item_container);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Sizes the card for a two-column grid: half of the screen width left after
            // subtracting 30dp, then a 4:3 height. With a 1080px screen and 90px for 30dp, (1080 -
            // 90) / 2 = 495, times 4 is 1980, divided by 3 gives 660px. The cast needs the card's
            // parent to be a FrameLayout.
            layoutParams.height = ((DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(30)) / 2) * 4 / 3;
        }

        public static ImageView getCoverView(JobVideoViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getTitleView(JobVideoViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getViewCountView(JobVideoViewHolder holder) {
            return holder.viewCountView;
        }

        public static TextView getFavourView(JobVideoViewHolder holder) {
            return holder.favourView;
        }
    }
}
