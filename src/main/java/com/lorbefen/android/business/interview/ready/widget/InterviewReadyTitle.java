/*
 * Header bar that switches between two layouts by status number. For statuses 1, 2 and 3 only the
 * setting button is visible; for any other status the row of big buttons (back, script, upload,
 * order) is shown and the setting button is hidden. initView wires five click targets to private
 * handlers, and each handler forwards to the matching Listener method when a listener is set. Only
 * settingButton and bigButtonLayout are kept as fields, because they are the only views that
 * changeStatus toggles.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.ViewUtil;

/**
 * Description: 头部Title 控件,用于切换2种状态:
 * <p>
 * 准备开始播放提词器之前
 * |返回 |上传 |录制顺序 |
 * <p>
 * 开始播放提词器之后
 * | 录制面试题 |
 */
public class InterviewReadyTitle extends AbstractWidget implements InterviewReadyStatus {
    public TextView settingButton;
    public LinearLayout bigButtonLayout;
    /**
     * While this is null, every header click is ignored.
     */
    @Nullable
    public Listener listener;

    public InterviewReadyTitle(Context context) {
        this(context, null);
    }

    public InterviewReadyTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewReadyTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewReadyTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_ready_title;
    }

    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        // Statuses 1 to 3 share one case. Anything else, 0 or an unknown value alike, falls to the
        // default case and shows the big buttons.
        switch (status) {
            case 1:
            case 2:
            case 3: {
                settingButton.setVisibility(VISIBLE);
                // The big buttons are hidden as a group through their parent layout rather than
                // one by one.
                bigButtonLayout.setVisibility(GONE);
            }
            break;
            default: {
                settingButton.setVisibility(GONE);
                bigButtonLayout.setVisibility(VISIBLE);
            }
            break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        settingButton = findViewById(R.id.interviewReadyTitleSettingBtn);
        ViewUtil.onClick(settingButton, this::handleSettingClick);
        bigButtonLayout = findViewById(R.id.interviewReadyTitleBigButtonLayout);

        // These four views are only looked up to attach handlers; they are never stored because
        // changeStatus hides them through bigButtonLayout.
        ViewUtil.onClick(findViewById(R.id.interviewReadyTitleBackBtn), this::handleBackClick);
        ViewUtil.onClick(findViewById(R.id.interviewReadyTitleAutocueBigBtn), this::handleScriptClick);
        ViewUtil.onClick(findViewById(R.id.interviewReadyTitleUploadBigBtn), this::handleUploadClick);
        ViewUtil.onClick(findViewById(R.id.interviewReadyTitleOrderBigBtn), this::handleOrderClick);
    }

    /**
     * Each handler checks listener on every click, so replacing the listener later needs no
     * rewiring.
     */
    private void handleSettingClick(Object unused) {
        if (listener != null) {
            listener.onSettingButtonClicked();
        }
    }

    private void handleBackClick(Object unused) {
        if (listener != null) {
            listener.onBackButtonClicked();
        }
    }

    private void handleScriptClick(Object unused) {
        if (listener != null) {
            listener.onScriptButtonClicked();
        }
    }

    private void handleUploadClick(Object unused) {
        if (listener != null) {
            listener.onUploadButtonClicked();
        }
    }

    private void handleOrderClick(Object unused) {
        if (listener != null) {
            listener.onOrderButtonClicked();
        }
    }

    /**
     * Passing null detaches the listener, and the buttons then do nothing when clicked.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * One callback per clickable header view, matching the five handlers that initView attaches.
     */
    public interface Listener {
        void onBackButtonClicked();

        void onScriptButtonClicked();

        void onUploadButtonClicked();

        void onOrderButtonClicked();

        void onSettingButtonClicked();
    }
}
