/*
 * Shows the camera check row on the interview preparation screen: initView looks up the title,
 * info and arrow views, and changeStatus swaps their texts and tick drawable between a warning
 * state and a granted state. initView must run before changeStatus, because changeStatus writes to
 * those fields without null checks.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * 摄像头检测项
 *
 */
public class CameraInspectorWidget extends AbstractWidget{

    // 设备相机权限检测状态码
    public static final int CAMERA_WIDGET_STATUS_CODE_NO_PERMISSION     = 0;
    /**
     * Only this code selects the granted texts; changeStatus treats 0 and every other value as the
     * warning case.
     */
    public static final int CAMERA_WIDGET_STATUS_CODE_HAS_PERMISSION    = 1;

    public TextView    title;
    public ImageView   arrow;
    public TextView    info;

    public CameraInspectorWidget(Context context) {
        this(context, null);
    }

    public CameraInspectorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraInspectorWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_widget_camera;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // Any status other than the granted code falls into the warning branch, including unknown
        // values. For example, passing 2 gives the no-permission texts and the black tick.
        if (status != CAMERA_WIDGET_STATUS_CODE_HAS_PERMISSION) {
            title.setText(getContext().getResources().getString(R.string.interview_ready_camera_title_warn));
            info.setText(getContext().getResources().getString(R.string.interview_ready_camera_info_warn));
            arrow.setBackground(DisplayUtil.getDrawable(R.drawable.icon_tick_black));
        } else {
            title.setText(getContext().getResources().getString(R.string.interview_ready_camera_title));
            info.setText(getContext().getResources().getString(R.string.interview_ready_camera_info));
            arrow.setBackground(DisplayUtil.getDrawable(R.drawable.icon_tick_red));
        }
    }

    @Override
    public void initView() {
        super.initView();
        // These lookups fill the fields that changeStatus depends on; the fields stay null until
        // initView runs.
        title = (TextView) findViewById(R.id.cameraWidgetTitle);
        info = (TextView) findViewById(R.id.cameraWidgetInfo);
        arrow = (ImageView) findViewById(R.id.cameraWidgetArrow);
    }
}
