/*
 * Bottom bar with an add-video button. initView() binds the button's click, and each click is
 * forwarded to the optional VideoSelectListener. The listener can be set through
 * setVideoSelectListener or the public field. With no listener set, a click does nothing.
 */
package com.lorbefen.android.business.browser.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.utils.ViewUtil;

public class BrowserVideoBottom extends AbstractWidget {

    /**
     * Null until a listener is assigned; the click handler checks it every time.
     */
    @Nullable
    public VideoSelectListener videoSelectListener;

    public BrowserVideoBottom(@NonNull Context context) {
        super(context);
    }

    @Override
    public int layout() {
        return R.layout.brower_bottom_video;
    }

    @Override
    public void initView() {
        super.initView();
        DisableAlphaButton videoAdd = findViewById(R.id.addVideo);
        // ViewUtil.onClick hands the handler an argument object that the handler ignores.
        ViewUtil.onClick(videoAdd, this::onVideoAddClick);

    }

    /**
     * The null check makes clicks that come before any listener is set a no-op instead of a crash.
     */
    private void onVideoAddClick(Object args) {
        if (videoSelectListener != null) {
            videoSelectListener.onVideoSelected();
        }
    }

    public void setVideoSelectListener(@NonNull VideoSelectListener videoSelectListener) {
        this.videoSelectListener = videoSelectListener;
    }

    /**
     * 录制按键事件
     */
    public interface VideoSelectListener {
        /** 开始录制视频 */
        public void onVideoSelected();

    }
}
