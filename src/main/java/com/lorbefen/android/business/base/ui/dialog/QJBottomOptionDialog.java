/*
 * A bottom sheet listing tappable text options above a cancel button. The constructor inflates a
 * fixed layout, turns off dragging and makes cancel dismiss the sheet. addOption appends rows in
 * call order. The dialog uses its own OnShowListener to clear the sheet container background and
 * then calls the listeners collected through addOnShowListener.
 */
package com.lorbefen.android.business.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QJBottomOptionDialog extends BottomSheetDialog {
    public View                            contentView;
    public List<DialogInterface.OnShowListener> showListeners;


    public QJBottomOptionDialog(@NonNull Context context) {
        // The qjBottomDialog style is applied through the BottomSheetDialog constructor before any
        // content is set.
        super(context, R.style.qjBottomDialog);
        initContent(context);
    }

    public final void initContent(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.common_option_bottom_sheet, null);
        setContentView(contentView);
        // With dragging off, the sheet cannot be swiped down, so dismissing goes through cancel or
        // an option's own listener.
        getBehavior().setDraggable(false);
        contentView.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);
        // This takes the dialog's single OnShowListener slot; calling setOnShowListener from
        // outside would replace dispatchOnShow, so extra listeners go through addOnShowListener.
        setOnShowListener(this::dispatchOnShow);
    }

    // Makes the sheet container transparent, then forwards the show event to the added listeners
    private void dispatchOnShow(DialogInterface dialog) {
        // The parent of contentView is the sheet container that BottomSheetDialog wraps around the
        // content, so its background is cleared only once the sheet is shown.
        FrameLayout bottomSheet = (FrameLayout) contentView.getParent();
        bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
        if (null != showListeners && !showListeners.isEmpty()) {
            for (OnShowListener showListener : showListeners) {
                showListener.onShow(dialog);
            }
        }
    }

    /**
     * The list is created on the first call; listeners run in the order added, and the same
     * listener added twice runs twice.
     */
    public QJBottomOptionDialog addOnShowListener(OnShowListener listener) {
        if (null == showListeners) {
            showListeners = new ArrayList<>();
        }
        showListeners.add(listener);
        return this;
    }

    public void removeOnShowListener(OnShowListener listener) {
        if (null != showListeners) {
            // List.remove drops only the first matching entry, and does nothing if the listener
            // was never added.
            showListeners.remove(listener);
        }
    }

    /**
     * 添加一个选项
     *
     * @param resId           选项文字的资源标识
     * @param onClickListener 选项的点击回调
     * @return 返回自身，支持链式调用
     */
    public QJBottomOptionDialog addOption(@StringRes int resId, View.OnClickListener onClickListener) {
        // The four-argument TextView constructor applies BottomSheetOptionText as the default
        // style.
        TextView textView = new TextView(getContext(), null, 0, R.style.BottomSheetOptionText);
        // The option's listener does not dismiss the sheet; only cancel does, unless the caller
        // dismisses in its own listener.
        textView.setOnClickListener(onClickListener);
        textView.setText(resId);
        // Each row is 60dp tall, converted to pixels by DisplayUtil.dp2px.
        textView.setHeight(DisplayUtil.dp2px(60f));
        ((ViewGroup) contentView.findViewById(R.id.option_container)).addView(textView);
        return this;
    }

    @SensorsDataInstrumented
    private void onCancelClick(final View v) {
        // The sheet is dismissed first, then the click is reported to Sensors Analytics.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
