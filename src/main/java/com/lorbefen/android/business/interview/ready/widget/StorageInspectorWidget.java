/*
 * Shows the storage check row in one of two modes chosen by a layout attribute: a storage
 * permission item or a free-space item. The constructor reads the mode, and initView looks up the
 * child views and wires the clean button to an optional Listener. onAttachedToWindow sets the icon
 * and, in free-space mode, measures the available space and calls changeStatus. changeStatus maps
 * the four status codes to title, info, tick and clean button states, and needs initView to have
 * run first.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 存储空间检测项
 *
 */
public class StorageInspectorWidget extends AbstractWidget{

    /**
     * Required free space, in the unit FileManagerUtil works in; below it the row warns and shows
     * how much is missing.
     */
    public static final int THRESHOLD_STORAGE_VOLUME_M = 800;

    // 存储读写权限和存储空间检测状态码
    public static final int STORAGE_VOLUME_WIDGET_STATUS_CODE_NO_PERMISSION  = 0;
    public static final int STORAGE_VOLUME_WIDGET_STATUS_CODE_HAS_PERMISSION = 1;
    public static final int STORAGE_VOLUME_WIDGET_STATUS_CODE_NORMAL         = 2;
    public static final int STORAGE_VOLUME_WIDGET_STATUS_CODE_LOW            = 3;

    public TextView  title;
    public TextView  info;
    public ImageView arrow;
    public ImageView icon;
    public TextView  cleanButton;
    /**
     * A value of 0 selects the permission item; any other value selects the free-space item and
     * triggers a space check on attach.
     */
    public int       styleMode;

    public Listener  mListener;

    public StorageInspectorWidget(Context context) {
        this(context, null);
    }

    public StorageInspectorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StorageInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Read here so that styleMode is already set when the view is attached and
        // onAttachedToWindow reads it.
        readStyleAttributes(context, attrs);
    }

    @Override
    public int layout() {
        return R.layout.layout_widget_storage;
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StorageInspectorStyleable);
        // Index 0 is the first attribute in the styleable; when that attribute has no value, the
        // mode falls back to 0.
        styleMode = typedArray.getInt(0, 0);
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // The two permission cases change only the title, info and arrow background, so the
        // visibility of info, arrow and clean button stays as earlier calls left it.
        switch (status) {
            case STORAGE_VOLUME_WIDGET_STATUS_CODE_HAS_PERMISSION:
                title.setText(getContext().getResources().getString(R.string.interview_ready_storage_permission_title));
                info.setText(getContext().getResources().getString(R.string.interview_ready_storage_permission_info));
                arrow.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_red));
                break;
            case STORAGE_VOLUME_WIDGET_STATUS_CODE_NORMAL:
                title.setText(getContext().getResources().getString(R.string.interview_ready_storage_volume_title));
                // With enough space, the info line is hidden and the red tick is shown in place of
                // the clean button.
                info.setVisibility(GONE);
                arrow.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_red));
                arrow.setVisibility(VISIBLE);
                cleanButton.setVisibility(GONE);
                break;
            case STORAGE_VOLUME_WIDGET_STATUS_CODE_LOW:
                title.setText(getContext().getResources().getString(R.string.interview_ready_storage_volume_title_warn));
                // The missing amount is the threshold minus the available size. For example, 800 -
                // 300 = 500 is formatted into the warning text.
                info.setText(getContext().getResources().getString(R.string.interview_ready_storage_volume_info_warn,
                        (THRESHOLD_STORAGE_VOLUME_M - FileManagerUtil.getExternalStorageAvailableSize())));
                arrow.setVisibility(GONE);
                cleanButton.setVisibility(VISIBLE);
                break;
            case STORAGE_VOLUME_WIDGET_STATUS_CODE_NO_PERMISSION:
                title.setText(getContext().getResources().getString(R.string.interview_ready_storage_permission_title_warn));
                info.setText(getContext().getResources().getString(R.string.interview_ready_storage_permission_info_warn));
                arrow.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tick_black));
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.storageVolumeWidgetTitle);
        cleanButton = (TextView) findViewById(R.id.storageVolumeWidgetCleanButton);
        ViewUtil.onClick(cleanButton, this::onCleanClicked);
        info = (TextView) findViewById(R.id.downloadWidgetInfo);
        arrow = (ImageView) findViewById(R.id.storageVolumeWidgetArrow);
        icon = (ImageView) findViewById(R.id.storageWidgetIcon);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (styleMode == 0) {
            icon.setBackground(DisplayUtil.getDrawable(R.drawable.icon_storage_permission_black));
        } else {
            icon.setBackground(DisplayUtil.getDrawable(R.drawable.icon_storage_volume_black));
            // Runs on every attach, so the free-space result is refreshed whenever the view is
            // added to a window again.
            checkStorageVolume();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void onCleanClicked(Object obj) {
        if (mListener != null) {
            mListener.onCleanButtonClicked();
        }
    }

    /**
     * Hides the whole row when there is enough space and shows it with the LOW warning otherwise,
     * so in this mode the row is visible only to flag a shortage.
     */
    public final void checkStorageVolume() {
        if (FileManagerUtil.isThereEnoughAvailableSize(THRESHOLD_STORAGE_VOLUME_M)) {
            this.setVisibility(GONE);
            changeStatus(STORAGE_VOLUME_WIDGET_STATUS_CODE_NORMAL);
        } else {
            this.setVisibility(VISIBLE);
            changeStatus(STORAGE_VOLUME_WIDGET_STATUS_CODE_LOW);
        }
    }

    public interface Listener {
        void onCleanButtonClicked();
    }
}
