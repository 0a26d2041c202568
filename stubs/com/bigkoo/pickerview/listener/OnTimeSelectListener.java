// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): small working replacement.
// A time picker dialog returning the picked date within the given range; see view/TimePickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** @param v the picker's content view (the custom layout when one was given) */
    void onTimeSelect(Date date, View v);
}
