/*
 * Bottom dialog that shows four example avatars and offers camera, album and personalized-avatar
 * options plus a cancel button. initView builds a four-column example grid, then setupOptions adds
 * one styled TextView per option to the option layout. Each click calls the matching
 * OptionSelectListener method when a listener is set, then reports the click to analytics. release
 * drops the listener, so later clicks are only tracked.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AvatarDemoDialog extends AbstractDialog {
    /**
     * One callback per button; the click handlers in this dialog do nothing beyond calling them
     * and tracking the click.
     */
    public interface OptionSelectListener {
        void onAlbum();
        void onCamera();
        void onPersonalized();
        void onCancel();
    }

    public OptionSelectListener listener;
    public LinearLayout optionLayout;
    public TextView cancelButton;

    @Override
    public void initView(View root) {
        super.initView(root);
        RecyclerView avatarDemoRecycler = root.findViewById(R.id.avatar_demo_recycler);
        // Four columns, so the four demo items fill a single row.
        avatarDemoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        avatarDemoRecycler.setAdapter(new AvatarDemoAdapter());
        optionLayout = root.findViewById(R.id.avatar_demo_option_layout);
        cancelButton = root.findViewById(R.id.avatar_demo_cancel_btn);
        // Must run after optionLayout and cancelButton are found, since setupOptions uses both.
        setupOptions();
    }

    public final void setupOptions() {
        cancelButton.setOnClickListener(this::onCancelClick);
        // These calls run in on-screen order: camera, then album, then personalized.
        addOption(R.string.shoot_image,         this::onCameraClick);
        addOption(R.string.choose_from_album,   this::onAlbumClick);
        addOption(R.string.personalized_avatar, this::onPersonalizedClick);
    }

    public final void addOption(@StringRes int labelRes, View.OnClickListener clickListener) {
        // The style is passed as defStyleRes through the four-argument constructor, with
        // defStyleAttr set to 0.
        TextView option = new TextView(getContext(), null, 0, R.style.QuestionSettingDialogTextStyle);
        option.setOnClickListener(clickListener);
        option.setText(labelRes);
        // Each call appends, so running setupOptions twice would show every option twice.
        optionLayout.addView(option);
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // After release, the click handlers find a null listener and only report the click.
        listener = null;
    }

    @Override
    public int layout() {
        return R.layout.dialog_publish_avatar_demo;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public boolean isBottom() {
        return true;
    }

    /**
     * The listener is called before the click is tracked, and the other option handlers below
     * follow the same order.
     */
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onCameraClick(View v) {
        if (listener != null) {
            listener.onCamera();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onAlbumClick(View v) {
        if (listener != null) {
            listener.onAlbum();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onPersonalizedClick(View v) {
        if (listener != null) {
            listener.onPersonalized();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
