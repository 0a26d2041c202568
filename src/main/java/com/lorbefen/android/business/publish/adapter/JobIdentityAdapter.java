/*
 * RecyclerView adapter for a single-choice list of job identities, each row showing a company name
 * with selected or unselected styling. bindData replaces the list and preselects the first entry.
 * Clicks do not change selection themselves: they tell the listener the tapped position and the
 * opposite of its current state, so selection changes only through setIdentitySelect or bindData.
 * selectItem keeps at most one item selected by clearing the others whenever one is selected, and
 * each change refreshes the whole list.
 */
package com.lorbefen.android.business.publish.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class JobIdentityAdapter extends RecyclerView.Adapter<JobIdentityAdapter.JobIdentityViewHolder> {
    /**
     * Backing list; bindData copies the caller's items into it, so later changes to the caller's
     * list itself do not reach the adapter.
     */
    public final List<JobIdentity> identities = new ArrayList<>();

    @Nullable
    public IdentitySelectListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public void bindData(@NonNull List<JobIdentity> data) {
        // A list that FP.length reports as empty is ignored, and the current items and selection
        // are kept.
        if (FP.length(data) > 0) {
            identities.clear();
            identities.addAll(data);
            // Preselecting index 0 also clears any selected flags carried in, e.g. input [A
            // selected, B selected] ends as [A selected, B unselected].
            selectItem(0, true);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setIdentitySelect(int position, boolean select) {
        // position must be a valid index. select true clears every other item; select false
        // unselects only this one, which can leave nothing selected.
        selectItem(position, select);
        notifyDataSetChanged();
    }

    public static class JobIdentityViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView companyIcon;
        public TextView companyName;

        public JobIdentityViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public final void findViews(View itemView) {
            rootLayout = itemView.findViewById(R.id.root);
            companyIcon = itemView.findViewById(R.id.companyIcon);
            companyName = itemView.findViewById(R.id.companyName);
        }

    }

    @NonNull
    @Override
    public JobIdentityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_job_identity_item, parent, false);
        return new JobIdentityViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull JobIdentityViewHolder holder, int position) {
        if (FP.length(identities) > 0) {
            // The handler is attached again on each bind and reads the holder's adapter position
            // at click time, so a recycled holder reports its current row.
            ViewUtil.onClick(holder.rootLayout, v -> onItemClick(holder, v));
            holder.companyName.setText(identities.get(position).companyName);
            // The style comes only from the item's selected flag, so after a flag change a rebind
            // is needed to show it.
            if (identities.get(position).selected) {
                holder.rootLayout.setBackground(DisplayUtil.getDrawable(R.drawable.bg_job_identity_select));
                holder.companyIcon.setImageDrawable(DisplayUtil.getDrawable(R.drawable.icon_jobidentity_select));
                holder.companyName.setTextColor(DisplayUtil.getColor(R.color.red_f6));
            } else {
                holder.rootLayout.setBackground(DisplayUtil.getDrawable(R.drawable.bg_job_identity_unselect));
                holder.companyIcon.setImageDrawable(DisplayUtil.getDrawable(R.drawable.icon_identity_unselect));
                holder.companyName.setTextColor(DisplayUtil.getColor(R.color.gray_first_step));
            }
        }
    }

    private void onItemClick(JobIdentityViewHolder holder, Object v) {
        // Proposes the toggled state: tapping a selected item reports false, tapping an unselected
        // one reports true.
        boolean selected = !identities.get(holder.getAdapterPosition()).selected;
        // Copied to a local so the null check and the call use the same reference.
        IdentitySelectListener listener = this.listener;
        if (listener != null) {
            listener.onSelect(holder.getAdapterPosition(), selected);
        }
    }

    @Override
    public int getItemCount() {
        return identities.size();
    }

    public List<JobIdentity> getData() {
        return identities;
    }

    /**
     * Selecting runs deselectOthers, e.g. selecting index 2 in [true, false, false] gives [false,
     * false, true]; the caller must notify the adapter afterwards.
     */
    public final void selectItem(int position, boolean select) {
        identities.get(position).selected = select;
        if (select) {
            deselectOthers(position);
        }
    }

    /**
     * Clears every flag except the one at position, whatever its current value.
     */
    public final void deselectOthers(int position) {
        for (int i = 0; i < identities.size(); i++) {
            if (i != position) {
                identities.get(i).selected = false;
            }
        }
    }

    public void setIdentitySelectListener(@NonNull IdentitySelectListener listener) {
        this.listener = listener;
    }

    public interface IdentitySelectListener {
        void onSelect(int position, boolean select);
    }
}
