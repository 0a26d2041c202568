/*
 * Shows a centered, content-sized dialog whose date picker starts on today's date and reports date
 * changes to an optional listener. initView fills the picker from a fresh Calendar, and
 * onActivityCreated then places and sizes the window.
 */
package com.lorbefen.android.business.publish.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;

import java.util.Calendar;

public class DatePickerDialog extends AbstractDialog {
    public static final String TAG = "DatePickerDialog";
    /**
     * This is null with the no-argument constructor; DatePicker.init accepts a null listener, so
     * date changes are then simply not reported.
     */
    public final DatePicker.OnDateChangedListener dateChangedListener;

    public DatePickerDialog() {
        this.dateChangedListener = null;
    }

    public DatePickerDialog(@NonNull DatePicker.OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    @Override
    public int layout() {
        return R.layout.dialog_datepicker;
    }

    @Override
    public boolean supportOutsideTouch() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        DatePicker datePicker = rootView.findViewById(R.id.datePicker);
        // Calendar.MONTH is zero-based (January is 0), which is the same convention
        // DatePicker.init expects, so no adjustment is needed; Calendar.DATE is the day of the
        // month.
        Calendar calendar = Calendar.getInstance();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), dateChangedListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the dialog and its window can be null here, so the layout is only applied when both
        // exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void release() {

    }
}
