/*
 * A window that shows the layout_attachment_info layout, with the base class's construction
 * arguments set to 0 and 4 dp.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWindow;
import com.lorbefen.android.utils.DisplayUtil;

public class AttachmentInfo extends AbstractWindow {

    public static final String TAG = "AttachmentInfo";

    public AttachmentInfo(Context context) {
        super(context, 0, DisplayUtil.dp2px(4));
        // Turns off focus on the inherited window.
        mWindow.setFocusable(false);
    }

    @Override
    public int layout() {
        return R.layout.layout_attachment_info;
    }

}
