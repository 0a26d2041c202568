/*
 * Bottom dialog that offers six preset avatars in a three-column grid plus a cancel button.
 * initView creates the AvatarSelectAdapter, then bindListeners routes its selections and the
 * cancel click to the dialog's OptionSelectListener. release clears that listener, so later taps
 * reach no one.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AvatarSelectDialog extends AbstractDialog {
    public interface OptionSelectListener {
        void onSelect(@DrawableRes int avatarDrawableRes, String avatarUrl);
        void onCancel();
    }

    public AvatarSelectAdapter adapter;
    public TextView cancelButton;
    public OptionSelectListener listener;

    @Override
    public void initView(View root) {
        super.initView(root);
        RecyclerView avatarSelectRecycler = root.findViewById(R.id.avatar_select_recycler);
        // Three columns lay the six avatars out as two rows of three.
        avatarSelectRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AvatarSelectAdapter();
        avatarSelectRecycler.setAdapter(adapter);
        cancelButton = root.findViewById(R.id.avatar_select_cancel_btn);
        // Must run after adapter and cancelButton are assigned, since bindListeners uses both.
        bindListeners();
    }

    public final void bindListeners() {
        cancelButton.setOnClickListener(this::onCancelClick);
        // The adapter reports to this dialog, not straight to the outside listener, so a listener
        // set or cleared after initView still takes effect.
        adapter.setListener(this::notifyAvatarSelected);
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        listener = null;
    }

    @Override
    public int layout() {
        return R.layout.dialog_publish_avatar_select;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public boolean isBottom() {
        return true;
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the adapter's drawable id and address through unchanged; does nothing once release
     * has cleared the listener.
     */
    private void notifyAvatarSelected(@DrawableRes int avatarDrawableRes, String avatarUrl) {
        if (listener != null) {
            listener.onSelect(avatarDrawableRes, avatarUrl);
        }
    }
}
