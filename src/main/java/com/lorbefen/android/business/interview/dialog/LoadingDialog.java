/*
 * A plain platform Dialog that shows the loading layout over a transparent window background, so
 * only the layout's own drawing is visible.
 */
package com.lorbefen.android.business.interview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorbefen.android.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog( Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflating with a null parent drops the root view's layout_ attributes, so setContentView
        // supplies default layout parameters.
        View view = LayoutInflater.from(context).
                inflate(R.layout.layout_dialog_loading, null);
        setContentView(view);
    }
}
