/*
 * Popup built from the interview-ready settings layout, passing 12 and 92 to the AbstractWindow
 * constructor.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWindow;

public class QuestionSettingWindow extends AbstractWindow {
    public QuestionSettingWindow(Context context) {
        super(context, 12, 92);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_ready_setting;
    }
}
