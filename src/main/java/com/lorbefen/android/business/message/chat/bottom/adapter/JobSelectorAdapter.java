/*
 * RecyclerView adapter that shows a list of JobItem entries as single-choice radio rows and tracks
 * the chosen one. setData swaps in a new list and makes its first entry the selected item. A row
 * click sets that item's select flag, clears the flag on every other position, redraws all rows
 * and records the item in selectedItem. Each row's radio state is read only from its item's select
 * flag at bind time.
 */
package com.lorbefen.android.business.message.chat.bottom.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class JobSelectorAdapter extends RecyclerView.Adapter<JobSelectorAdapter.JobViewHolder> {

    public @Nullable
    List<JobItem> items;
    public JobItem selectedItem;

    @Override
    public int getItemCount() {
        return FP.length(items);
    }

    public JobItem getSelectedItem() {
        return selectedItem;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<JobItem> items) {
        // The old list is emptied in place before being replaced; if the new list is null or
        // empty, the list stays empty and selectedItem keeps its previous value.
        if (!FP.empty(this.items)) {
            this.items.clear();
        }
        if (!FP.empty(items)) {
            this.items = items;
            // Only selectedItem is set here; the first item's select flag, which drives its radio
            // button, is left as given.
            selectedItem = items.get(0);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateSelection(int adapterPosition) {
        if (!FP.empty(items)) {
            for (int i = 0; i < items.size(); i++) {
                // With three items and a click on position 1, items 0 and 2 get select=false and
                // item 1 keeps its flag.
                if (adapterPosition != i) {
                    items.get(i).select = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void onItemClick(JobItem item, JobViewHolder holder, Object tag) {
        // The flag is set first because updateSelection clears only the other positions, so the
        // clicked row stays checked after the redraw.
        item.select = true;
        updateSelection(holder.getAdapterPosition());
        selectedItem = item;
    }

    @Override
    public void onBindViewHolder(@NonNull JobViewHolder holder, int position) {
        if (!FP.empty(items)) {
            JobItem item = items.get(position);
            holder.radioButton.setChecked(item.select);
            holder.titleView.setText(item.title);
            holder.infoView.setText(item.info);

            // The listener captures this binding's item, so rebinding a recycled holder replaces
            // it with the current one.
            ViewUtil.onClick(holder.itemView, (view) -> {
                onItemClick(item, holder, view);
            });
        }
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_dialog_interview_radio_item, parent, false);
        return new JobViewHolder(itemView);
    }

    public static class JobViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public TextView titleView, infoView;

        public JobViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public final void initView(View itemView) {
            radioButton = itemView.findViewById(R.id.chat_interview_bottom_radio_button);
            titleView = itemView.findViewById(R.id.chat_interview_bottom_radio_title);
            infoView = itemView.findViewById(R.id.chat_interview_bottom_radio_info);
        }
    }
}
