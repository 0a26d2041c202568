/*
 * Shows local videos as square thumbnails with a duration label. A tap reports the tapped
 * position, the whole list and the tapped video to the listener. bindData replaces the videos,
 * while addData appends them and announces only the new range.
 */
package com.lorbefen.android.business.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.gallery.model.VideoModel;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册视频网格: 显示首帧和时长, 点击进入视频预览
 */
public class GalleryVideoAdapter extends RecyclerView.Adapter<GalleryVideoAdapter.GalleryVideoViewHolder> {

    /**
     * This live list is what the listener receives on a tap.
     */
    public final List<VideoModel> videos;
    public final int itemSize;
    @Nullable
    public OnSelectListener selectListener;

    public interface OnSelectListener {
        /**
         * @param position 点击的位置
         * @param videos   当前相册页的全部视频
         * @param selected 点击的视频
         */
        void onSelect(int position, List<VideoModel> videos, VideoModel selected);
    }

    public GalleryVideoAdapter(int itemSize) {
        this.itemSize = itemSize;
        this.videos = new ArrayList<>();
    }

    public void setSelectListener(@NonNull OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Null or empty input simply empties the grid.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindData(@Nullable List<VideoModel> models) {
        videos.clear();
        if (!FP.empty(models)) {
            videos.addAll(models);
        }
        notifyDataSetChanged();
    }

    public void addData(@Nullable List<VideoModel> models) {
        if (FP.empty(models)) {
            return;
        }
        int start = videos.size();
        videos.addAll(models);
        notifyItemRangeInserted(start, models.size());
    }

    @NonNull
    @Override
    public GalleryVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_video_item, parent, false);
        return new GalleryVideoViewHolder(root, itemSize);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryVideoViewHolder holder, int position) {
        VideoModel model = videos.get(position);
        // 本地视频由 Glide 解码首帧
        ImageBinder.bindRoundCorner(holder.image, DisplayUtil.dp2px(4.0F), model.getPath(), R.drawable.gallery_item_holder);
        // The duration arrives as a millisecond string; formatDuration turns bad values into an
        // empty label.
        holder.duration.setText(formatDuration(model.getDuration()));
        // The handler reads the holder's position at tap time, so it stays correct after items are
        // inserted above it.
        ViewUtil.onClick(holder.root, v -> onVideoClick(holder));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    private void onVideoClick(GalleryVideoViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Taps while the position is NO_POSITION, or while no listener is set, are dropped.
        if (position == RecyclerView.NO_POSITION || selectListener == null) {
            return;
        }
        selectListener.onSelect(position, videos, videos.get(position));
    }

    /**
     * 时长 (毫秒) 格式化为 mm:ss
     */
    public static String formatDuration(@Nullable String duration) {
        // Null, empty or non-numeric input such as "abc" yields an empty label instead of an
        // exception. A numeric string is parsed as milliseconds and passed to TimeUtils.
        if (FP.empty(duration)) {
            return "";
        }
        try {
            return TimeUtils.formatDurationTime(Long.parseLong(duration));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static class GalleryVideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView image;
        public TextView duration;

        /**
         * Cells are forced to an itemSize square, whatever size the layout file gives.
         */
        public GalleryVideoViewHolder(@NonNull View itemView, int itemSize) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            root.setLayoutParams(params);
            image = itemView.findViewById(R.id.image);
            duration = itemView.findViewById(R.id.duration);
        }
    }
}
