/*
 * TextView that centres its text together with a left or right compound drawable by shifting the
 * canvas before the normal TextView drawing runs.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Indexes 0 and 2 are the left and right entries of getCompoundDrawables, which
            // returns drawables in left, top, right, bottom order.
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            if (drawableLeft != null || drawableRight != null) {
                float bodyWidth;
                String text = getText().toString();
                float textWidth = getPaint().measureText(text);
                int drawablePadding = getCompoundDrawablePadding();
                // If both drawables are present, only the left one's width is counted. Example: a
                // 200px view with 60px of text, 8px padding and a 24px icon gives a bodyWidth of
                // 92 and a shift of (200 - 92) / 2 = 54.
                if (drawableLeft != null){
                    bodyWidth = textWidth + drawablePadding + drawableLeft.getIntrinsicWidth();
                } else {
                    bodyWidth = textWidth + drawablePadding + drawableRight.getIntrinsicWidth();
                    // With only a right drawable, the right padding is set to the leftover width,
                    // which places the drawable beside the text rather than at the view's right
                    // edge.
                    setPadding(0,0,(int)(getWidth() - bodyWidth),0);
                }
                //平移画布，使文字与图标整体水平居中
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
