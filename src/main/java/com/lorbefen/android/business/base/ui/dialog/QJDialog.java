/*
 * A centered alert dialog with a title, a content area and two text buttons, built from a fixed
 * layout under the qjDialog style. Views are cached in initView and then set through chainable
 * setters. A button given no listener of its own dismisses the dialog; a listener passed in
 * replaces that default. Outside touches do not cancel the dialog.
 */
package com.lorbefen.android.business.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QJDialog extends Dialog {
    public TextView    titleView;
    public TextView    positiveButton;
    public TextView    negativeButton;
    public FrameLayout contentLayout;

    public QJDialog(Context context) {
        super(context, R.style.qjDialog);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Calls super.setContentView directly, so a setContentView override in a subclass is
        // skipped during construction.
        super.setContentView(inflater.inflate(R.layout.alert_dialog, null));

        titleView = findViewById(R.id.title);
        positiveButton = findViewById(R.id.positive_btn);
        negativeButton = findViewById(R.id.negative_btn);
        contentLayout = findViewById(R.id.content);
        // Touching outside the dialog does not close it; only a button or a dismiss call does.
        setCanceledOnTouchOutside(false);
    }

    public QJDialog setSubTitle(String subTitle) {
        // ContextThemeWrapper applies dialogContentTextStyle, and the color and size set below
        // then override it.
        TextView tv = new TextView(new ContextThemeWrapper(getContext(), R.style.dialogContentTextStyle));
        tv.setText(subTitle);
        tv.setTextColor(DisplayUtil.getColor(R.color.gray_66));
        // setTextSize(float) reads its value as scaled pixels, so the text is 14sp.
        tv.setTextSize(14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Each call adds a new TextView to contentLayout rather than replacing the earlier one.
        addToContentView(tv, layoutParams);
        return this;
    }

    public QJDialog addToContentView(View child, final ViewGroup.LayoutParams params) {
        contentLayout.addView(child, params);
        return this;
    }

    public QJDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public QJDialog setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public QJDialog setNegativeButtonVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
        return this;
    }

    /**
     * With no listener, the negative button falls back to onNegativeClick, which dismisses the
     * dialog.
     */
    public QJDialog setNegativeButton(String text) {
        return setNegativeButton(text, this::onNegativeClick);
    }

    public QJDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setText(text);
        return this;
    }

    public QJDialog setPositiveButton(String text) {
        return setPositiveButton(text, null);
    }

    /**
     * A non-null listener replaces the default dismiss entirely, so the dialog stays open unless
     * that listener dismisses it.
     */
    public QJDialog setPositiveButton(String text, @Nullable View.OnClickListener listener) {
        if (null != listener) {
            positiveButton.setOnClickListener(listener);
        } else {
            positiveButton.setOnClickListener(this::onPositiveClick);
        }
        positiveButton.setText(text);
        return this;
    }

    @SensorsDataInstrumented
    private void onNegativeClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPositiveClick(View v) {
        // The dialog is dismissed first, then the click is reported to Sensors Analytics.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
