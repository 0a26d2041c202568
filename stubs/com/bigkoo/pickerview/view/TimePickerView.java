// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): small working replacement.
//
// show() opens an android.app.AlertDialog holding, top to bottom: the custom layout given to
// TimePickerBuilder.setLayoutRes (inflated once; the CustomListener wires its buttons, which call
// returnData()/dismiss()), an android.widget.DatePicker (when year/month/day are picked) and a 24-hour
// android.widget.TimePicker (when hour/minute are picked).
// A confirm is returnData(): it reads the pickers, keeps the date inside the range (setRangDate) and reports
// it to OnTimeSelectListener.onTimeSelect(date, contentView). Fields that are not picked keep the value of
// the current date (setDate / builder date / now).
// Driving it from a test: picker.setDate(calendar) to choose, then either picker.returnData(), or after
// show() click the dialog's positive button:
//     picker.getDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
// (or the custom layout's own confirm button, e.g. R.id.finishButton in the app's layout). The negative
// button just dismisses.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;
    private Calendar selected;
    private AlertDialog dialog;
    private LinearLayout contentView;
    private View customView;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        this.selected = clamp(options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance());
    }

    public void show() {
        if (dialog == null) {
            createDialog();
        }
        syncPickers();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Confirms: reports the picked date (kept inside the range) to the OnTimeSelectListener. */
    public void returnData() {
        Calendar picked = (Calendar) selected.clone();
        if (datePicker != null) {
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, currentHour());
            picked.set(Calendar.MINUTE, currentMinute());
        }
        selected = clamp(picked);
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(selected.getTime(), customView != null ? customView : contentView);
        }
    }

    /** Chooses the date shown by the pickers (kept inside the range). */
    public void setDate(Calendar date) {
        selected = clamp(date != null ? (Calendar) date.clone() : Calendar.getInstance());
        syncPickers();
    }

    /** The dialog show() displays (null before the first show()). */
    public AlertDialog getDialog() {
        return dialog;
    }

    private void createDialog() {
        Context context = options.context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            try {
                customView = LayoutInflater.from(context).inflate(options.layoutRes, contentView, false);
                contentView.addView(customView);
            } catch (RuntimeException e) {
                Log.w("TimePickerView", "custom layout could not be inflated", e);
                customView = null;
            }
            if (customView != null && options.customListener != null) {
                options.customListener.customLayout(customView);
            }
        }
        boolean[] type = options.type;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (options.endDate != null) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            if (options.startDate != null
                    && (options.endDate == null || !options.startDate.after(options.endDate))) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            contentView.addView(datePicker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            contentView.addView(timePicker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String confirm = options.textContentConfirm != null ? options.textContentConfirm : context.getString(android.R.string.ok);
        String cancel = options.textContentCancel != null ? options.textContentCancel : context.getString(android.R.string.cancel);
        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        returnData();
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
    }

    private void syncPickers() {
        if (datePicker != null) {
            datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        }
        if (timePicker != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(selected.get(Calendar.MINUTE));
            } else {
                timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            }
        }
    }

    private int currentHour() {
        return Build.VERSION.SDK_INT >= 23 ? timePicker.getHour() : timePicker.getCurrentHour();
    }

    private int currentMinute() {
        return Build.VERSION.SDK_INT >= 23 ? timePicker.getMinute() : timePicker.getCurrentMinute();
    }

    private Calendar clamp(Calendar date) {
        if (options.startDate != null && date.before(options.startDate)) {
            return (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && date.after(options.endDate)) {
            return (Calendar) options.endDate.clone();
        }
        return date;
    }
}
