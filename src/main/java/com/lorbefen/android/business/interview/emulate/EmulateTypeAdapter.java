/*
 * RecyclerView adapter that shows a list of named options as text cells, with at most one cell
 * highlighted. A click first forwards the item to the ClickListener and then swaps styles: the
 * clicked cell is drawn as selected and the previously selected cell, if any, is reset.
 * refreshData replaces the whole list and redraws every row.
 */
package com.lorbefen.android.business.interview.emulate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.EmulateListModel;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class EmulateTypeAdapter extends RecyclerView.Adapter<EmulateTypeAdapter.EmulateTypeViewHolder> {
    public List<EmulateListModel> items;
    public ClickListener listener;
    /**
     * The highlighted cell, or null when none is highlighted. It is compared with equals to detect
     * a repeat tap.
     */
    public TextView selectedView;

    public EmulateTypeAdapter(ClickListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refreshData(List<EmulateListModel> items) {
        // The given list is stored as it is, not copied, and every row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    @SensorsDataInstrumented
    private void onItemClicked(int position, EmulateTypeViewHolder holder, View v) {
        // The listener runs before the styles change, so it gets every click whatever the
        // highlight state.
        listener.onClick(items.get(position));
        holder.textView.setBackground(DisplayUtil.getDrawable(R.drawable.bg_gradient_blue_round));
        holder.textView.setTextColor(DisplayUtil.getColor(R.color.white));
        // When the clicked cell was already selected, it is first highlighted and then reset here,
        // so a second tap leaves it unselected. Example: tap X (X blue, selectedView is X), tap X
        // again (X gray, selectedView null), then tap Y (Y blue, selectedView is Y).
        if (selectedView != null) {
            selectedView.setBackground(DisplayUtil.getDrawable(R.drawable.bg_round_gray_blue));
            selectedView.setTextColor(DisplayUtil.getColor(R.color.deep_gray_blue));
        }
        selectedView = holder.textView.equals(selectedView) ? null : holder.textView;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EmulateTypeViewHolder holder, int position) {
        holder.setText(items.get(position).name);
        holder.textView.setOnClickListener(v -> onItemClicked(position, holder, v));
    }

    @NonNull
    @Override
    public EmulateTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmulateTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_emulate_job_type_list_item, null));
    }

    public static class EmulateTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmulateTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.job_tv);
        }

        public void setText(String text) {
            this.textView.setText(text);
        }
    }

    public interface ClickListener {
        void onClick(EmulateListModel data);
    }
}
