/*
 * A bottom sheet that lists jobs in a vertical recycler view and reports the one the adapter marks
 * as selected. The caller fills the list through setData, which forwards it to the adapter created
 * with the dialog, so data can be set before the view exists. Confirm reads the adapter's selected
 * item, passes it to the callback when one was given, and then dismisses. Cancel only dismisses.
 * Both buttons come from a shared confirm bottom-sheet layout.
 */
package com.lorbefen.android.business.message.chat.bottom.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.message.chat.bottom.adapter.JobSelectorAdapter;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class JobSelectorDialog extends AbstractDialog {
    /**
     * Created together with the dialog, so setData and getSelectedItem work on the same instance
     * that the recycler view displays.
     */
    public final JobSelectorAdapter adapter = new JobSelectorAdapter();
    public final Callback callback;

    /**
     * With this constructor the callback stays null, so confirming dismisses the dialog without
     * reporting a job.
     */
    public JobSelectorDialog() {
        this.callback = null;
    }

    public JobSelectorDialog(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从底部弹出dialog
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            // Anchors the window to the bottom edge. The setLayout call below makes it full width
            // and as tall as its content.
            windowParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        VerticalRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A fixed size lets the list skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    public final void initListeners() {
        rootView.findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        rootView.findViewById(R.id.positiveButton).setOnClickListener(this::onConfirmClicked);
    }

    @SensorsDataInstrumented
    private void onCancelClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConfirmClicked(View v) {
        // Whatever getSelectedItem returns is passed to the callback unchanged, and this happens
        // before the dialog is dismissed.
        JobItem selectedItem = adapter.getSelectedItem();
        if (callback != null) {
            callback.onJobSelected(selectedItem);
        }
        dismiss();
        // The click is reported to the analytics helper after dismiss, in the same way as the
        // cancel handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setData(List<JobItem> list) {
        adapter.setData(list);
    }

    @Override
    public void release() {

    }

    @Override
    public int layout() {
        return R.layout.common_confirm_bottom_sheet;
    }

    /**
     * Receives the chosen job once per confirm tap, before the dialog dismisses.
     */
    public interface Callback{
        void onJobSelected(JobItem jobItem);
    }
}
