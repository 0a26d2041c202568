/*
 * Centralizes the look of the publish page's date-time picker so every caller gets the same
 * labels, submit text and wheel styling.
 */
package com.lorbefen.android.business.publish.util;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class TimePickerCreator {

    /**
     * 创建时间选择器
     */
    public static TimePickerBuilder create(@NonNull Context context,
                                           @LayoutRes int layoutRes,
                                           @Nullable OnTimeSelectListener listener,
                                           @Nullable CustomListener customListener) {
        // Returns the builder, not a built picker, so callers can still add settings and must call
        // build themselves; wheels loop, tapping outside cancels, five rows show, and the divider
        // color has zero alpha, so it is invisible.
        return new TimePickerBuilder(context, listener).setLayoutRes(layoutRes, customListener)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setSubmitText(DisplayUtil.getString(R.string.button_ok))
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setContentTextSize(16)
            .setLineSpacingMultiplier(3.0f)
            .setDividerColor(0x00000000)
            .setItemVisibleCount(5)
            .isAlphaGradient(true);
    }
}
