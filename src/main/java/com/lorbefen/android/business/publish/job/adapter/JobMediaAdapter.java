/*
 * Keeps the editable list of job media behind a RecyclerView. Each row shows a cover, a play icon
 * and a duration for videos, a title field and a delete button. bindData replaces the list with
 * copies of the input, while addData, deleteData and moveData change it in place and send the
 * matching fine-grained notifications. Row listeners are attached once per holder and read the
 * current position when they fire, so they stay correct after moves and recycling. Every change to
 * count, order or title ends in notifyDataChanged, which hands the live list to the optional
 * listener.
 */
package com.lorbefen.android.business.publish.job.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位宣传媒体列表: 封面 + 可编辑标题 + 删除, 支持拖动排序 (由外部 ItemTouchHelper 调用 moveData)
 */
public class JobMediaAdapter extends RecyclerView.Adapter<JobMediaAdapter.JobMediaViewHolder> {
    // 标题最大长度
    public static final int MAX_TITLE_LENGTH = 20;

    /**
     * Owned by the adapter and returned as-is by getData, so callers see, and can change, the same
     * list the rows are bound from.
     */
    public final List<JobMedia> data;
    @Nullable
    public IAdapterListener adapterListener;

    public interface IAdapterListener {
        /** 数据 (数量、顺序、标题) 发生变化 */
        void onDataChanged(List<JobMedia> data);

        /** 点击删除 */
        void onDelete(int position, JobMedia data);

        /** 点击封面预览 */
        void onSelect(int position, JobMedia data);
    }

    public JobMediaAdapter() {
        data = new ArrayList<>();
    }

    public void setAdapterListener(@NonNull IAdapterListener listener) {
        this.adapterListener = listener;
    }

    /**
     * 绑定初始数据, 复制一份, 编辑不影响传入的数据 (未完成时退出不保存)
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindData(@Nullable List<JobMedia> medias) {
        // Clearing first means a null or empty argument leaves an empty list. Null entries are
        // skipped and the rest are copied, so title edits never reach the caller's objects.
        data.clear();
        if (!FP.empty(medias)) {
            for (JobMedia media : medias) {
                if (media != null) {
                    data.add(copy(media));
                }
            }
        }
        // A full refresh is used because the whole content is replaced; the listener is then told
        // the new state, even when it is empty.
        notifyDataSetChanged();
        notifyDataChanged();
    }

    public List<JobMedia> getData() {
        return data;
    }

    public void addData(@Nullable List<JobMedia> medias) {
        if (FP.empty(medias)) {
            return;
        }
        int start = data.size();
        // Unlike bindData, the given objects themselves are added rather than copies, so later
        // title edits write into these instances.
        data.addAll(medias);
        // Example: with 3 rows and 2 new items, start is 3, so rows 3 and 4 are reported as
        // inserted.
        notifyItemRangeInserted(start, medias.size());
        notifyDataChanged();
    }

    public void deleteData(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound as well. With 5 rows and position 1 removed, rows
        // 1 to 3 of the remaining 4 get a change notice.
        notifyItemRangeChanged(position, data.size() - position);
        notifyDataChanged();
    }

    public void moveData(int fromPosition, int toPosition) {
        // Out-of-range or equal positions are ignored, with no notification and no listener call.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= data.size()
                || toPosition >= data.size() || fromPosition == toPosition) {
            return;
        }
        // Removing first and then inserting at toPosition leaves the item at index toPosition of
        // the final list. Moving 0 to 2 in [A, B, C, D] gives [B, C, A, D], which matches
        // notifyItemMoved(0, 2).
        JobMedia media = data.remove(fromPosition);
        data.add(toPosition, media);
        notifyItemMoved(fromPosition, toPosition);
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public JobMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_job_media_item, parent, false);
        JobMediaViewHolder holder = new JobMediaViewHolder(root);
        // The filter caps typed titles at MAX_TITLE_LENGTH characters.
        holder.titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
        // The watcher also fires for programmatic setText, which is why onBindViewHolder raises
        // the holder's binding flag around it.
        holder.titleInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                onTitleChanged(holder, s == null ? "" : s.toString());
            }
        });
        ViewUtil.onClick(holder.cover, v -> onCoverClick(holder));
        ViewUtil.onClick(holder.deleteButton, v -> onDeleteClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JobMediaViewHolder holder, int position) {
        JobMedia media = data.get(position);
        boolean isVideo = "video".equals(media.type);
        // A video shows coverUrl when it is non-empty and otherwise falls back to url; other types
        // always use url.
        String cover = isVideo && !FP.empty(media.coverUrl) ? media.coverUrl : media.url;
        ImageBinder.bindRoundCorner(holder.cover, DisplayUtil.dp2px(4.0F), cover, R.drawable.gallery_item_holder);
        holder.playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // A video with duration 0 shows the play icon but no duration label.
        holder.duration.setVisibility(isVideo && media.duration > 0 ? View.VISIBLE : View.GONE);
        holder.duration.setText(isVideo ? TimeUtils.formatDurationTime(media.duration) : "");

        // 绑定过程中设置文本不回写数据
        holder.binding = true;
        String title = media.title == null ? "" : media.title;
        // Skipping setText when the text already matches avoids replacing the text, and with it
        // the cursor position, when a row is rebound with an unchanged title.
        if (!title.equals(holder.titleInput.getText().toString())) {
            holder.titleInput.setText(title);
        }
        holder.binding = false;
    }

    private void onTitleChanged(JobMediaViewHolder holder, String title) {
        // The position is read at event time. Rows being removed report NO_POSITION and are
        // ignored, as are text changes made while binding.
        int position = holder.getAdapterPosition();
        if (holder.binding || position == RecyclerView.NO_POSITION || position >= data.size()) {
            return;
        }
        JobMedia media = data.get(position);
        // A null stored title counts as an empty field, so only a real difference updates the
        // model and notifies the listener.
        if (title.equals(media.title == null ? "" : media.title)) {
            return;
        }
        media.title = title;
        notifyDataChanged();
    }

    private void onCoverClick(JobMediaViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (adapterListener != null && position != RecyclerView.NO_POSITION && position < data.size()) {
            adapterListener.onSelect(position, data.get(position));
        }
    }

    private void onDeleteClick(JobMediaViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (adapterListener != null && position != RecyclerView.NO_POSITION && position < data.size()) {
            // The keyboard is hidden and focus cleared before the listener is called. The row is
            // not removed here; the delete is only reported.
            ViewUtil.hideKeyboard(holder.titleInput);
            holder.titleInput.clearFocus();
            adapterListener.onDelete(position, data.get(position));
        }
    }

    private void notifyDataChanged() {
        if (adapterListener != null) {
            // The live list is passed, not a snapshot, so the listener's reference also reflects
            // later changes.
            adapterListener.onDataChanged(data);
        }
    }

    @NonNull
    private static JobMedia copy(@NonNull JobMedia media) {
        // Only these six fields carry over, and editing the copy's title leaves the source object
        // unchanged.
        JobMedia copy = new JobMedia();
        copy.mediaId = media.mediaId;
        copy.title = media.title;
        copy.type = media.type;
        copy.url = media.url;
        copy.coverUrl = media.coverUrl;
        copy.duration = media.duration;
        return copy;
    }

    public static class JobMediaViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final ImageView playIcon;
        public final TextView duration;
        public final EditText titleInput;
        public final ImageView deleteButton;
        /**
         * True only while onBindViewHolder sets the title, so onTitleChanged ignores that text
         * change.
         */
        public boolean binding;

        public JobMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.jobMediaCover);
            playIcon = itemView.findViewById(R.id.jobMediaPlay);
            duration = itemView.findViewById(R.id.jobMediaDuration);
            titleInput = itemView.findViewById(R.id.jobMediaTitle);
            deleteButton = itemView.findViewById(R.id.jobMediaDelete);
            ViewUtil.expandTouchZone(deleteButton, DisplayUtil.dp2px(8));
        }
    }
}
