/*
 * A popup tip shown under an anchor, shifted 20dp upward, at most once: the stored "firstShow"
 * preference flag blocks any later showing. After it appears, a main-thread runnable dismisses it
 * after 3000 ms. A dismiss listener removes that runnable however the window closes.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWindow;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * 拖动提示
 */
public class MoveItemTips extends AbstractWindow {
    public final QJRunnable dismissRunnable;

    public MoveItemTips(Context context) {
        super(context, 0, -DisplayUtil.dp2px(20));
        dismissRunnable = new QJRunnable(() -> dismissWindow(), "MoveItemTips");
        mWindow.setOnDismissListener(() -> onWindowDismissed());
    }

    @Override
    public int layout() {
        return R.layout.pop_tips_gallery;
    }

    public void showAsDropDown(View anchor) {
        final String key = "firstShow";
        // The flag is written before the window is shown. A second call therefore does nothing,
        // even within the same session.
        if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
            PreferencesUtils.putBoolean(key, Boolean.TRUE);
            super.showAsDropDown(anchor, Gravity.BOTTOM);
            QJMainThreadExecutor.postDelayed(dismissRunnable, 3000);
        }
    }

    private void dismissWindow() {
        // The check lets the delayed runnable do nothing harmless if the window has already
        // closed.
        if (getWindow().isShowing()) {
            getWindow().dismiss();
        }
    }

    private void onWindowDismissed() {
        // Removing the pending runnable stops a later timed dismiss from running after the window
        // has already been closed by hand.
        QJMainThreadExecutor.removeCallbacks(dismissRunnable);
    }
}
