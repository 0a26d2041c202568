/*
 * A non-draggable bottom sheet with a title, a close button and a root container that callers can
 * extend. The constructor inflates the layout, wires the close button to dismiss and claims the
 * OnShowListener slot. Most setters return the dialog for chaining. On show, dispatchOnShow makes
 * the sheet container transparent and then calls the listeners added through addOnShowListener in
 * order.
 */
package com.lorbefen.android.business.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbefen.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QJBottomSheetDialog extends BottomSheetDialog {

    public View                                 contentView;
    public ImageView                            mCloseBtn;
    public List<DialogInterface.OnShowListener> showListeners;

    public QJBottomSheetDialog(@NonNull Context context) {
        super(context, R.style.qjBottomDialog);
        initContent(context);
    }

    public final void initContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.common_bottom_sheet, null);
        // The close button is cached here because setCloseBtnSite later changes its layout rules.
        mCloseBtn = contentView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this::onCloseClick);
        setContentView(contentView);
        // Dragging is off, so the sheet closes only through the close button or a dismiss call.
        getBehavior().setDraggable(false);
        // This occupies the single OnShowListener slot; outside code should use addOnShowListener,
        // since setOnShowListener would replace dispatchOnShow.
        setOnShowListener(this::dispatchOnShow);
    }

    /**
     * The root of the inflated layout must be a ViewGroup for this cast; the child is added after
     * the views already in it.
     */
    public QJBottomSheetDialog addToContentView(View child) {
        ((ViewGroup) contentView).addView(child);
        return this;
    }

    public QJBottomSheetDialog addToContentView(View child, ViewGroup.LayoutParams params) {
        ((ViewGroup) contentView).addView(child, params);
        return this;
    }

    /**
     * 关闭按钮的位置: Gravity.START 在左侧, 其他在右侧
     */
    public QJBottomSheetDialog setCloseBtnSite(int gravity) {
        // The cast assumes the button sits in a RelativeLayout, as its layout does.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
        // Both alignments are removed first so the two never apply at once.
        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        // Only Gravity.START chooses the start edge; any other value, for example Gravity.END or
        // Gravity.LEFT, aligns to the end.
        params.addRule(gravity == Gravity.START ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        mCloseBtn.setLayoutParams(params);
        return this;
    }

    public QJBottomSheetDialog setTitle(String title) {
        // Looks the title up through the dialog window and skips setting it when the view is not
        // found; this overload takes a String, while a CharSequence call still goes to Dialog's
        // own setTitle.
        TextView titleView = findViewById(R.id.title);
        if (null != titleView) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 显示/隐藏标题栏（标题与关闭按钮）
     *
     * @param visibility View.VISIBLE / View.GONE
     */
    public QJBottomSheetDialog setTitleLayoutVisible(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE and applies the same value to both
        // title and close button.
        contentView.findViewById(R.id.title).setVisibility(visibility);
        contentView.findViewById(R.id.close_btn).setVisibility(visibility);
        return this;
    }

    /**
     * 显示/隐藏标题栏与内容间的分割线
     */
    public QJBottomSheetDialog setDividerVisibility(boolean visible) {
        // Takes effect only when the inflated root is a LinearLayout; otherwise the call changes
        // nothing.
        if (contentView instanceof LinearLayout) {
            ((LinearLayout) contentView).setShowDividers(visible ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        }
        return this;
    }

    public QJBottomSheetDialog setBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
        return this;
    }

    /**
     * 将 BottomSheet 容器背景设为透明, 并通知已添加的 OnShowListener
     *
     * @param dialog 显示的对话框
     */
    private void dispatchOnShow(DialogInterface dialog) {
        FrameLayout bottomSheet = (FrameLayout) contentView.getParent();
        bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Runs after the background change, so listeners see the sheet already transparent.
        if (null != showListeners && !showListeners.isEmpty()) {
            for (OnShowListener showListener : showListeners) {
                showListener.onShow(dialog);
            }
        }
    }

    /**
     * The list is created lazily; listeners run in the order added, and duplicates are kept.
     */
    public QJBottomSheetDialog addOnShowListener(OnShowListener listener) {
        if (null == showListeners) {
            showListeners = new ArrayList<>();
        }
        showListeners.add(listener);
        return this;
    }

    public void removeOnShowListener(OnShowListener listener) {
        if (null != showListeners) {
            // Removes only the first occurrence of the listener.
            showListeners.remove(listener);
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // The sheet is dismissed first, then the click is reported to Sensors Analytics.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
