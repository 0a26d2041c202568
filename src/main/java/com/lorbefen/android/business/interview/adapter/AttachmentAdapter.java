/*
 * Shows a list of question attachments, each with an upload state of uploaded, uploading or
 * failed. It shows the delete, progress, retry or warning view that matches that state. Callers
 * load rows with setData and then push upload updates through setItemStatus and setItemProgress,
 * which find a row by its file path and file id and rebind only that row. Taps on a row, its
 * delete button or its retry button are forwarded to an optional ItemClickListener. A delete tap
 * also removes the row from the adapter's own list copy before the listener is told.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionAttachment;
import com.lorbefen.android.business.interview.widget.RoundProgressBar;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "AttachmentAdapter";
    /**
     * Stays null until setData receives a non-empty list, so every access is guarded with
     * FP.empty.
     */
    @Nullable
    public List<QuestionAttachment> attachments;
    @Nullable
    public ItemClickListener itemListener;

    @Override
    public int getItemCount() {
        return FP.empty(attachments) ? 0 : attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a stale position from RecyclerView after the list has shrunk.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        // The cast holds because onCreateViewHolder only ever creates AttachmentViewHolder
        // instances.
        AttachmentViewHolder attHolder = (AttachmentViewHolder) holder;
        QuestionAttachment attachment = attachments.get(position);
        // Writes the holder's current adapter position back onto the model object, so listeners
        // receive an attachment that knows its row.
        attachment.position = holder.getAdapterPosition();
        // Holders are recycled, so the click handler is rebound on every bind to capture this
        // row's attachment.
        ViewUtil.onClick(attHolder.root, v -> selectItem(attachment, v));

        attHolder.nameText.setText(attachment.name);
        // status: 1 uploaded, 2 uploading, 3 failed
        switch (attachment.status) {
            case 1:
                attHolder.deleteButton.setVisibility(View.VISIBLE);
                // The lambda captures the bind-time position; removeItem rebinds later rows so
                // their captured positions stay current after a delete.
                ViewUtil.onClick(attHolder.deleteButton, v -> deleteItem(position, attachment, v));
                attHolder.progressBar.setVisibility(View.GONE);
                attHolder.retryButton.setVisibility(View.GONE);
                attHolder.warnText.setVisibility(View.GONE);
                break;
            case 2:
                attHolder.deleteButton.setVisibility(View.GONE);
                attHolder.progressBar.setVisibility(View.VISIBLE);
                attHolder.progressBar.setProgress(attachment.progress);
                attHolder.retryButton.setVisibility(View.GONE);
                attHolder.warnText.setVisibility(View.GONE);
                break;
            case 3:
                attHolder.deleteButton.setVisibility(View.GONE);
                attHolder.progressBar.setVisibility(View.GONE);
                attHolder.retryButton.setVisibility(View.VISIBLE);
                ViewUtil.onClick(attHolder.retryButton, v -> retryItem(attachment, v));
                attHolder.warnText.setVisibility(View.VISIBLE);
                break;
            default:
                attHolder.deleteButton.setVisibility(View.GONE);
                attHolder.progressBar.setVisibility(View.GONE);
                attHolder.retryButton.setVisibility(View.GONE);
                attHolder.warnText.setVisibility(View.GONE);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_attachment, parent, false);
        return new AttachmentViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<QuestionAttachment> attachments) {
        // A null or empty list leaves the current rows in place, but the adapter is still
        // notified.
        if (!FP.empty(attachments)) {
            // 拷贝一份列表，外部列表的增删不影响此处显示
            this.attachments = new ArrayList<>(attachments);
        }

        notifyDataSetChanged();
    }

    public void setItemListener(@Nullable ItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Only the first row whose filePath equals uri and whose fileID equals fileID is updated and
     * rebound; if nothing matches, nothing changes.
     */
    public void setItemStatus(String uri, String fileID, int status) {
        if (FP.empty(attachments)) {
            return;
        }
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).filePath.equals(uri) && attachments.get(i).fileID.equals(fileID)) {
                attachments.get(i).status = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Uses the same path-and-id match as setItemStatus; the stored progress is shown by the
     * progress bar only while the row's status is 2.
     */
    public void setItemProgress(String uri, String fileID, float progress) {
        if (FP.empty(attachments)) {
            return;
        }
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).filePath.equals(uri) && attachments.get(i).fileID.equals(fileID)) {
                attachments.get(i).progress = progress;
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void selectItem(QuestionAttachment attachment, Object object) {
        if (itemListener != null) {
            itemListener.onItemSelected(attachment);
        }
    }

    /**
     * The row is removed before the listener runs, so the listener gets an attachment that is no
     * longer in the adapter's list.
     */
    private void deleteItem(int position, QuestionAttachment attachment, Object object) {
        removeItem(position);
        if (itemListener != null) {
            itemListener.onItemDeletedButtonClicked(attachment);
        }
    }

    private void retryItem(QuestionAttachment attachment, Object object) {
        if (itemListener != null) {
            itemListener.onItemRetryButtonClicked(attachment);
        }
    }

    /**
     * After removal, the rows that follow are rebound so their positions shift. For example,
     * removing position 1 from 4 rows leaves 3 and rebinds 2 rows starting at position 1.
     */
    public final void removeItem(int position) {
        if (!FP.empty(attachments) && position >= 0 && position < attachments.size()) {
            attachments.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, attachments.size() - position);
        }
    }

    /**
     * Caches the row's child views once, at creation, so binding does no view lookups.
     */
    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView nameText;
        public TextView warnText;
        public RoundProgressBar progressBar;
        public ImageView deleteButton;
        public TextView retryButton;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public final void initView(View root) {
            this.root = root;
            nameText = root.findViewById(R.id.attachmentName);
            warnText = this.root.findViewById(R.id.attachmentWarn);
            progressBar = this.root.findViewById(R.id.attachmentProgress);
            // The progress bar is styled here once per holder rather than on every bind.
            progressBar.setProgressColor(DisplayUtil.getColor(R.color.main_orange));
            progressBar.setStrokeWidth(DisplayUtil.dp2px(2.0f));
            deleteButton = this.root.findViewById(R.id.attachmentDeleteButton);
            retryButton = this.root.findViewById(R.id.attachmentRetryButton);
        }
    }

    /**
     * Callbacks for the three tap targets; each receives the attachment bound to the tapped row.
     */
    public interface ItemClickListener {
        void onItemSelected(QuestionAttachment attachment);

        void onItemDeletedButtonClicked(QuestionAttachment attachment);

        void onItemRetryButtonClicked(QuestionAttachment attachment);
    }
}
