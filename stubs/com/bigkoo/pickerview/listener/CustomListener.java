// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): small working replacement.
// A time picker dialog returning the picked date within the given range; see view/TimePickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the inflated custom layout (TimePickerBuilder.setLayoutRes) so the app can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
