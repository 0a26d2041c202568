/*
 * A window that shows the window_screen_paint_tip layout, with the base class's construction
 * arguments set to 0 and -10 dp.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWindow;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * Description
 * 类 描 述：截屏提示
 */
public class ScreenPaintTipWindow extends AbstractWindow {

    public ScreenPaintTipWindow(Context context) {
        super(context, 0, DisplayUtil.dp2px(-10));
        // Stops this window from taking focus.
        mWindow.setFocusable(false);
    }

    @Override
    public int layout() {
        return R.layout.window_screen_paint_tip;
    }
}
