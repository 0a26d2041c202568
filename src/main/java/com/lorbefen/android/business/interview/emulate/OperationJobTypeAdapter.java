/*
 * Shows a row of job-type buttons, one per EmulateListModel, each labelled with the model's name.
 * A tap passes the model to the ClickListener, paints the tapped OperationSiteButton in
 * buttonColor and returns the previously highlighted button to its plain style, so at most one
 * button stays highlighted. selectedButton is the state shared between taps: it holds the view
 * instance that was last highlighted, or null once a highlighted button is tapped a second time.
 */
package com.lorbefen.android.business.interview.emulate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.EmulateListModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OperationJobTypeAdapter extends RecyclerView.Adapter<OperationJobTypeAdapter.EmulateTypeViewHolder> {
    public ClickListener clickListener;
    public List<EmulateListModel> jobList;
    /**
     * Null until the first tap, and null again after the highlighted button is tapped a second
     * time.
     */
    public OperationSiteButton selectedButton;
    public String buttonColor;

    public OperationJobTypeAdapter(List<EmulateListModel> jobList, String buttonColor, ClickListener listener) {
        this.clickListener = listener;
        this.jobList = jobList;
        this.buttonColor = buttonColor;
    }

    @Override
    public int getItemCount() {
        return jobList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EmulateTypeViewHolder holder, int position) {
        holder.setText(jobList.get(position).name);
        // The lambda captures the position given to this bind call, and the tap handler uses it to
        // look up the model.
        holder.button.setOnClickListener(v -> handleItemClick(position, holder, v));
    }

    @SensorsDataInstrumented
    private void handleItemClick(int index, EmulateTypeViewHolder holder, View v) {
        EmulateListModel emulateList = jobList.get(index);
        // The listener fires on every tap, including the tap that removes a button's highlight.
        clickListener.onClick(emulateList);
        // set selected
        holder.button.setSelected(buttonColor);
        // Order matters when the tapped button is already the selected one: it is highlighted
        // first and then reset here, so the second tap leaves it plain. Trace: tap A (A on,
        // selected A), tap A again (A on, then off, selected null), tap B (B on, selected B).
        if (selectedButton != null) {
            selectedButton.resetState();
        }
        selectedButton = holder.button.equals(selectedButton) ? null : holder.button;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NonNull
    @Override
    public EmulateTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_emulate_operation_type_list_item, null);
        return new EmulateTypeViewHolder(root);
    }

    public interface ClickListener {
        void onClick(EmulateListModel emulate);
    }

    public static class EmulateTypeViewHolder extends RecyclerView.ViewHolder {
        public OperationSiteButton button;
        public EmulateTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.job_tv);
        }

        public void setText(String content) {
            button.setText(content);
        }
    }
}
