/*
 * Shows a volume check card whose title, info text and icon follow a status code. A pluggable
 * IVolumeCalculate strategy reports readings through volumeResultListener. handleVolume maps each
 * reading to a noise or normal code, and changeStatus applies it. Repeated codes are dropped, and
 * view updates are posted to the main thread, so changeStatus may be called from another thread.
 * initView must run before the first update, because updateView writes into the views it looks up.
 */
package com.lorbefen.android.business.interview.ready.widget.volume;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;

public class VolumeInspectorWidget extends AbstractWidget {

    public static final int VOLUME_WIDGET_STATUS_CODE_NONE = -1;
    public static final int VOLUME_WIDGET_STATUS_CODE_NO_PERMISSION = 0;
    public static final int VOLUME_WIDGET_STATUS_CODE_HAS_PERMISSION = 1;
    public static final int VOLUME_WIDGET_STATUS_CODE_NOISE = 2;
    public static final int VOLUME_WIDGET_STATUS_CODE_NORMAL = 3;
    /**
     * Holds the last status applied. It starts at NONE (-1), so the first call with any real code
     * always triggers a view update.
     */
    public int status = VOLUME_WIDGET_STATUS_CODE_NONE;

    public TextView titleView;
    public TextView infoView;
    public ImageView arrowView;

    @Nullable public IVolumeCalculate calculateStrategy;
    /**
     * Bound to this widget's handleVolume, and the same instance is handed to every strategy set
     * through setVolumeCalculateStrategy.
     */
    public final IVolumeResult volumeResultListener = (this::handleVolume);

    public VolumeInspectorWidget(Context context) {
        this(context, null);
    }

    public VolumeInspectorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VolumeInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_widget_volume;
    }

    /**
     * Permission granted and normal share the default title, info and red tick. Noise and
     * no-permission show the warning title with a black tick and differ only in info text. NONE
     * and any unknown code fall through to the permission wording.
     */
    private void updateView(int status) {
        switch (status) {
            case VOLUME_WIDGET_STATUS_CODE_HAS_PERMISSION:
            case VOLUME_WIDGET_STATUS_CODE_NORMAL:
                titleView.setText(getContext().getResources().getString(R.string.interview_ready_volume_title));
                infoView.setText(getContext().getResources().getString(R.string.interview_ready_volume_info));
                arrowView.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_red));
                break;
            case VOLUME_WIDGET_STATUS_CODE_NOISE:
                titleView.setText(getContext().getResources().getString(R.string.interview_ready_volume_title_warn));
                infoView.setText(getContext().getResources().getString(R.string.interview_ready_volume_info_noise));
                arrowView.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_black));
                break;
            case VOLUME_WIDGET_STATUS_CODE_NO_PERMISSION:
            default:
                titleView.setText(getContext().getResources().getString(R.string.interview_ready_volume_title_warn));
                infoView.setText(getContext().getResources().getString(R.string.interview_ready_volume_info_permission));
                arrowView.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_black));
                break;
        }
    }

    private void handleVolume(double db) {
        LogUtil.d("VolumeInspectorWidget", "IVolumeResult:" + db);
        // The 60 threshold is inclusive: 60.0 gives NOISE and 59.9 gives NORMAL.
        if (db >= 60) {
            changeStatus(VOLUME_WIDGET_STATUS_CODE_NOISE);
        } else {
            changeStatus(VOLUME_WIDGET_STATUS_CODE_NORMAL);
        }
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        LogUtil.d("VolumeInspectorWidget", "changeStatus:" + status);
        // A repeated code stops here, though super.changeStatus and the log above still run for
        // it.
        if (this.status == status) {
            return;
        }
        // The lambda captures the parameter, not the field, so the posted update shows this call's
        // code. The field is set at once on the calling thread, so a repeat that arrives before
        // the post runs is already filtered out.
        QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> updateView(status), "VolumeInspectorWidget"));
        this.status = status;
    }

    @Override
    public void initView() {
        super.initView();
        titleView = findViewById(R.id.volumeWidgetTitle);
        infoView = findViewById(R.id.volumeWidgetInfo);
        arrowView = findViewById(R.id.volumeWidgetArrow);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Passing null clears the field but does not detach volumeResultListener from the previous
     * strategy. This widget calls neither startCalculate nor stopCalculate.
     */
    public void setVolumeCalculateStrategy(@Nullable IVolumeCalculate calculateStrategy) {
        this.calculateStrategy = calculateStrategy;
        if (calculateStrategy != null) {
            calculateStrategy.setVolumeResultListener(volumeResultListener);
        }
    }
}
