/*
 * Wraps a popup menu with script, upload and order buttons that forward taps to an
 * InterviewReadyTitle.Listener set by the caller. The constructor inflates the menu and creates
 * the PopupWindow once. showMenu then either toggles the menu or shows or dismisses it by an
 * option code, always at the top right of the window holding the given view.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.ready.widget.InterviewReadyTitle;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class SettingWindow {
    public static final String TAG = "SettingWindow";
    public final PopupWindow popupWindow;
    /**
     * May stay null. Each click handler checks it and does nothing until setListener is called.
     */
    public InterviewReadyTitle.Listener listener;

    public SettingWindow(Context context) {
        LinearLayout popupRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_interview_ready_setting, null);
        TextView scriptBtn = popupRootView.findViewById(R.id.interviewReadySettingAutocueBtn);
        ViewUtil.onClick(scriptBtn, this::onScriptClick);
        TextView uploadBtn = popupRootView.findViewById(R.id.interviewReadySettingUploadBtn);
        ViewUtil.onClick(uploadBtn, this::onUploadClick);
        TextView orderBtn = popupRootView.findViewById(R.id.interviewReadySettingOrderBtn);
        ViewUtil.onClick(orderBtn, this::onOrderClick);
        popupWindow = new PopupWindow(popupRootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable and outside-touchable, it closes on a touch outside it or
        // on back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void onScriptClick(Object ignore) {
        if (listener != null) {
            listener.onScriptButtonClicked();
        }
    }

    private void onUploadClick(Object ignore) {
        if (listener != null) {
            listener.onUploadButtonClicked();
        }
    }

    private void onOrderClick(Object ignore) {
        if (listener != null) {
            listener.onOrderButtonClicked();
        }
    }

    public void setListener(InterviewReadyTitle.Listener listener) {
        this.listener = listener;
    }

    public void showMenu(View view) {
        LogUtil.d(TAG, "showMenu:" + popupWindow.isShowing());
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Placed 12 dp in from the right edge and 92 dp down from the top.
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dp2px(12), DisplayUtil.dp2px(92));
        }
    }

    public void showMenu(View view, int option) {
        // Option 0 shows the menu and any other value dismisses it, without checking the current
        // state as the one-argument overload does.
        if (option == 0) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dp2px(12), DisplayUtil.dp2px(92));
        } else {
            popupWindow.dismiss();
        }
    }

}
