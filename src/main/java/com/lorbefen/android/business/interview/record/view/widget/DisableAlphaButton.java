package com.lorbefen.android.business.interview.record.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DisableAlphaButton extends androidx.appcompat.widget.AppCompatTextView {
    public DisableAlphaButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.3f);
    }

    public DisableAlphaButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableAlphaButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
