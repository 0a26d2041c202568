/*
 * Shows a popup built from the question-list extra layout. It passes 0 and minus 15dp to
 * AbstractWindow and sets mWindow non-focusable. showAsDropDown shows it only while the stored
 * "firstShow" preference is unset.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWindow;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.utils.DisplayUtil;

public class QuestionExtraWindow extends AbstractWindow {

    public static final String TAG = "QuestionExtraWindow";

    public QuestionExtraWindow(Context context) {
        super(context, 0, -DisplayUtil.dp2px(15));
        mWindow.setFocusable(false);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_question_list_extra;
    }

    public void showAsDropDown(View anchor) {
        // The flag is written before the popup is shown, so once it is set every later call
        // returns without showing anything.
        Boolean firstShow = PreferencesUtils.getBoolean("firstShow", false);
        if (!firstShow) {
            PreferencesUtils.putBoolean("firstShow", true);
            // Delegates to the AbstractWindow version with CENTER gravity.
            super.showAsDropDown(anchor, Gravity.CENTER);
        }
    }
}
