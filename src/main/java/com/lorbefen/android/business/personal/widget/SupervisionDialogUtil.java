/*
 * Builds a bottom sheet from the supervision layout, in which each of four number fields dials the
 * number it shows when tapped. showSupervisionDialog inflates the layout, binds each field to its
 * handler through a lambda that captures the context, then shows the sheet with a localized title.
 * Every handler reads the tapped view's text, passes it to DeviceUtil.callPhone and then records
 * the click with the Sensors Data tracker.
 */
package com.lorbefen.android.business.personal.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.QJBottomSheetDialog;
import com.lorbefen.android.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SupervisionDialogUtil {
    public static void showSupervisionDialog(Context context) {
        // Inflated without a parent, so the sheet attaches it through addToContentView instead.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.supervision_page, null);
        dialogView.findViewById(R.id.illegal_phone_number).setOnClickListener(v -> onIllegalPhoneClick(context, v));
        dialogView.findViewById(R.id.adolescent_phone_number).setOnClickListener(v -> onAdolescentPhoneClick(context, v));
        dialogView.findViewById(R.id.supervision_phone_number_1).setOnClickListener(v -> onSupervisionPhoneOneClick(context, v));
        dialogView.findViewById(R.id.supervision_phone_number_2).setOnClickListener(v -> onSupervisionPhoneTwoClick(context, v));

        new QJBottomSheetDialog(context)
                .addToContentView(dialogView)
                .setTitle(context.getString(R.string.supervision_and_report))
                .show();
    }

    @SensorsDataInstrumented
    public static void onIllegalPhoneClick(Context context, View v) {
        // The cast requires the view with this id in the layout to be a TextView, and the number
        // dialed is exactly its current text.
        TextView tv = (TextView) v;
        String phoneNumber = tv.getText().toString();
        DeviceUtil.callPhone(context, phoneNumber);
        // Tracking runs after the dial call, so it is skipped if callPhone throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onAdolescentPhoneClick(Context context, View v) {
        TextView tv = (TextView) v;
        String phoneNumber = tv.getText().toString();
        DeviceUtil.callPhone(context, phoneNumber);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onSupervisionPhoneOneClick(Context context, View v) {
        TextView tv = (TextView) v;
        String phoneNumber = tv.getText().toString();
        DeviceUtil.callPhone(context, phoneNumber);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onSupervisionPhoneTwoClick(Context context, View v) {
        TextView tv = (TextView) v;
        String phoneNumber = tv.getText().toString();
        DeviceUtil.callPhone(context, phoneNumber);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
