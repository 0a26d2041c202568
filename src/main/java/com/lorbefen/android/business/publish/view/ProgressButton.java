/*
 * A button with a progress bar on top. showProgress saves the current label, clears it and shows
 * the bar. hideProgress puts the saved label back and hides the bar. setText also records the
 * label, so a label set while idle is the one restored later.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;

public class ProgressButton extends AbstractWidget {
    public DisableAlphaButton button;
    public ProgressBar progressBar;
    /**
     * The label to restore. It is null until setText or showProgress sets it.
     */
    public String buttonText;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.widget_button_progress;
    }

    @Override
    public void initView() {
        super.initView();
        button = findViewById(R.id.alphaButton);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner button changes. super is not called, so the widget's own enabled state
        // stays as it was.
        button.setEnabled(enabled);
    }

    public void setText(String text) {
        button.setText(text);
        buttonText = text;
    }

    public void showProgress() {
        // The label is captured at call time, so text set directly on the inner button is also
        // restored by hideProgress.
        buttonText = button.getText().toString();
        button.setText("");
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        button.setText(buttonText);
        progressBar.setVisibility(GONE);
    }
}
