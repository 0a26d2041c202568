/*
 * Builds the title bar shown over a full-screen media browser and relays its taps to an optional
 * UIListener. initView looks up the back, delete, selection-number, checkbox and page-indicator
 * views, and wires the first four to private click handlers. changeStatus decides which of the
 * selection number, page indicator and delete button are visible for each BrowserActivity.Source
 * value. Callers push state in through setIndex, setIndicator and setSelectIndex, and the stored
 * index is what a delete tap reports. The view fields stay null until initView assigns them, so
 * the public setters and changeStatus check each one for null first.
 */
package com.lorbefen.android.business.browser.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @description 大图浏览标题菜单
 */
public class BrowserTitle extends AbstractWidget {

    /** 非选择状态下图片的索引页 */
    public TextView indexText;
    /**
     * Page indicator that shows text such as "2/9"; it is only shown in the NORMAL and
     * PUBLISH_IMAGE sources.
     */
    public TextView indicatorText;
    /**
     * Delete button, only made visible for the PUBLISH_VIDEO and PUBLISH_IMAGE sources.
     */
    public ImageView deleteButton;
    /** 选择状态下图片的选择视图 */
    public TextView checkBoxView;
    /**
     * Stays null until setUIListener is called, so every handler checks it before calling it; taps
     * before that do nothing beyond their own view changes.
     */
    @Nullable
    public UIListener listener;
    /** 标题的索引 */
    public int index;


    public BrowserTitle(Context context) {
        this(context, null, 0, 0);
    }

    public BrowserTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public BrowserTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BrowserTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.browser_title;
    }

    /**
     * The listener runs first and the tap is then passed to the Sensors Data tracking helper, even
     * when no listener is set.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        if (this.listener != null) {
            listener.onBack();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reports the index last stored by setIndex, not the page indicator text, so callers must keep
     * the two in step.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(View view) {
        if (this.listener != null) {
            listener.onDelete(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tapping the selection number clears the selection locally by swapping it for the checkbox
     * before notifying the listener; the argument is ignored.
     */
    private void onIndexClick(Object args) {
        indexText.setVisibility(GONE);
        checkBoxView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onUnselect();
        }
    }

    /**
     * Unlike onIndexClick, this only notifies the listener; the checkbox is swapped for a number
     * only when a caller later passes a positive value to setSelectIndex.
     */
    private void onCheckBoxClick(Object args) {
        if (listener != null) {
            listener.onSelect();
        }
    }

    @Override
    public void changeStatus(int newStatus) {
        super.changeStatus(newStatus);
        // A status not listed here leaves the three views as they were after the superclass
        // handling.
        switch (newStatus) {
            case BrowserActivity.Source.GALLERY_VIDEO:
            case BrowserActivity.Source.AVATAR_EDIT:
                if (indexText != null) {
                    indexText.setVisibility(GONE);
                }
                if (indicatorText != null) {
                    indicatorText.setVisibility(GONE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(GONE);
                }
                break;
            case BrowserActivity.Source.PUBLISH_VIDEO:
                if (indexText != null) {
                    indexText.setVisibility(GONE);
                }
                if (indicatorText != null) {
                    indicatorText.setVisibility(GONE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(VISIBLE);
                }
                break;
            case BrowserActivity.Source.PUBLISH_IMAGE:
                if (indexText != null) {
                    indexText.setVisibility(GONE);
                }
                if (indicatorText != null) {
                    indicatorText.setVisibility(VISIBLE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(VISIBLE);
                }
                break;
            case BrowserActivity.Source.NORMAL:
                if (indexText != null) {
                    indexText.setVisibility(GONE);
                }
                if (indicatorText != null) {
                    indicatorText.setVisibility(VISIBLE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(GONE);
                }

                break;
            // Only the gallery image source shows the selection number, which enables the checkbox
            // and number toggling driven by setSelectIndex.
            case BrowserActivity.Source.GALLERY_IMAGE:
                if (indexText != null) {
                    indexText.setVisibility(VISIBLE);
                }
                if (indicatorText != null) {
                    indicatorText.setVisibility(GONE);
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        ImageView backButton = findViewById(R.id.backButton);
        // Each tappable view gets its touch area widened by 10dp converted to pixels, so small
        // icons are easier to hit.
        ViewUtil.expandTouchZone(backButton, DisplayUtil.dp2px(10.0F));
        backButton.setOnClickListener(v -> onBackClick(v));

        deleteButton = findViewById(R.id.deleteButton);
        ViewUtil.expandTouchZone(deleteButton, DisplayUtil.dp2px(10.0F));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));

        indexText = findViewById(R.id.imageIndex);
        ViewUtil.expandTouchZone(indexText, DisplayUtil.dp2px(10.0F));
        ViewUtil.onClick(indexText, this::onIndexClick);

        checkBoxView = findViewById(R.id.checkBox);
        ViewUtil.expandTouchZone(checkBoxView, DisplayUtil.dp2px(10.0F));
        ViewUtil.onClick(checkBoxView, this::onCheckBoxClick);
        // The indicator gets no click handler; it only displays text.
        indicatorText = findViewById(R.id.indicator);
    }


    /**
     * 设置图片的位置索引
     * @param index - 索引
     */
    public void setIndex(int index) {
        // Only stores the value for onDelete; it does not change any displayed text.
        this.index = index;
    }

    /**
     * 设置当前的索引值
     * @param current - 当前的索引
     * @param total - 总共
     */
    @SuppressLint("DefaultLocale")
    public void setIndicator(int current, int total) {
        if (this.indicatorText != null) {
            // Values are printed as given, with no offset, so the caller decides whether counting
            // starts at 0 or 1; for example current 2 and total 9 give "2/9".
            this.indicatorText.setText(String.format("%d/%d", current, total));
        }
    }

    /**
     * 设置选择的索引值
     * @param selectIndex - 当前的索引
     */
    public void setSelectIndex(int selectIndex) {
        // A positive value means the image is selected: 3 shows "3" and hides the checkbox, while
        // 0 or a negative value hides the number and shows the checkbox.
        if (selectIndex > 0) {
            if (this.indexText != null) {
                this.indexText.setText(String.valueOf(selectIndex));
                this.indexText.setVisibility(VISIBLE);
            }
            if (this.checkBoxView != null) {
                this.checkBoxView.setVisibility(GONE);
            }
        } else {
            if (this.indexText != null) {
                this.indexText.setVisibility(GONE);
            }
            if (checkBoxView != null) {
                this.checkBoxView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置监听器
     * @param listener - 监听器
     */
    public void setUIListener(@NonNull UIListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }

    /**
     * 浏览器头部的监听器
     */
    public interface UIListener {
        /** 返回按键点击 */
        void onBack();

        /**
         * 删除按键点击
         * @param index - 删除按键当点击前所处的索引位置
         */
        void onDelete(int index);

        /**
         * 多选按键选择
         */
        void onSelect();

        /**
         * 多选状态取消选择
         */
        void onUnselect();
    }
}
