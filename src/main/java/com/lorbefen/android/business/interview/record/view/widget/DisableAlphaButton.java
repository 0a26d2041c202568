/*
 * A text view that dims to 30% opacity while disabled and returns to full opacity when enabled. It
 * can also widen itself to fit its current text on one line.
 */
package com.lorbefen.android.business.interview.record.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DisableAlphaButton extends androidx.appcompat.widget.AppCompatTextView {
    public DisableAlphaButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Opacity is reset on every setEnabled call, so an alpha set elsewhere is overwritten the
        // next time the enabled state changes.
        setAlpha(enabled ? 1.0f : 0.3f);
    }

    public DisableAlphaButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableAlphaButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按文字内容初始化按钮宽度，保证文字单行完整显示
     */
    public void initWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // The width is the measured text width rounded up, plus the left and right padding.
            // For example, 87.2px of text with 12px padding on each side gives 88 + 24 = 112px.
            // Without layout params nothing happens, and the result reflects only the text set at
            // the time of the call.
            params.width = (int) Math.ceil(getPaint().measureText(getText().toString())) + getPaddingLeft() + getPaddingRight();
            setLayoutParams(params);
        }
    }
}
