/*
 * Redraws a run of text at its own size, given in sp, centred vertically in the line box. getSize
 * and draw both build their paint through createTextPaint, so the reserved width equals the drawn
 * width; getSize does not write to the font metrics it is handed.
 */
package com.lorbefen.android.business.login.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.utils.DisplayUtil;

/**
 * 垂直居中
 */

public class CustomVerticalCenterSpan extends ReplacementSpan {

    public int textSize;

    public CustomVerticalCenterSpan(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        return (int) textPaint.measureText(charSequence.toString());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Glyph-box midpoint, halfway between y+ascent and y+descent: y=50, ascent=-20, descent=5
        // give 42; top=20, bottom=60 give a centre of 40 and an offset of 2, so the text is drawn
        // at baseline 48.
        int baseLine = ((fm.descent + y) + (fm.ascent + y)) / 2;
        int contentCenterY = (bottom + top) / 2;
        int offsetY = baseLine - contentCenterY;
        canvas.drawText(charSequence.toString(), x, y - offsetY, textPaint);
    }

    @NonNull
    public final TextPaint createTextPaint(@NonNull Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(DisplayUtil.sp2px(DisplayUtil.getApplicationContext(), textSize));
        return textPaint;
    }

}
