// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): small working replacement.
// A time picker dialog returning the picked date within the given range; see view/TimePickerView.
// The settings collected by TimePickerBuilder. Only context, listener, layout, type, range, date, submit text
// and outside-cancelable change behaviour; the look settings (labels, sizes, colours, offsets...) are kept only.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    /** year, month, day, hour, minute, second: which columns are shown. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public String textContentConfirm;
    public String textContentCancel;
    public boolean cancelable = true;
    public boolean outSideCancelable = true;

    // kept, not rendered
    public String[] labels;
    public boolean cyclic;
    public int textSizeContent;
    public float lineSpacingMultiplier;
    public int dividerColor;
    public int itemsVisibleCount;
    public boolean alphaGradient;
    public int[] textXOffsets;
}
