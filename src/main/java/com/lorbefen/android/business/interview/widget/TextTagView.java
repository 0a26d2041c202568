/*
 * Provides a tag widget that shows a short text on a rounded, coloured background, set up from XML
 * attributes or through its setters. Every constructor funnels into the four-argument one, which
 * applies the styled attributes after the superclass setup. layout() names the layout to inflate,
 * and initView() binds the inner container and text view that the setters change.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.DrawableUtils;

public class TextTagView extends AbstractWidget {

    public FrameLayout tagLayout;
    public TextView tagText;

    public TextTagView(Context context) {
        this(context, null);
    }

    public TextTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * Reads the text, text colour and background colour from the TextTagView styleable at indices
     * 2, 1 and 0. Both colours must resolve to a ColorDrawable, or the cast throws
     * ClassCastException. The values are read before recycle(). tagText and tagLayout are assigned
     * only in initView, so this needs initView to have run inside the superclass constructor.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextTagView);
            String tagText = array.getString(2);
            ColorDrawable textColor = (ColorDrawable) array.getDrawable(1);
            ColorDrawable bgColor = (ColorDrawable) array.getDrawable(0);
            array.recycle();
            setTagText(tagText);
            if (textColor != null) setTagColor(textColor.getColor());
            if (bgColor != null) setBackgroundColor(bgColor.getColor());
        }
    }

    @Override
    public int layout() {
        return R.layout.widget_text_tag;
    }

    @Override
    public void initView() {
        super.initView();
        tagLayout = findViewById(R.id.statusTextLayout);
        tagText = findViewById(R.id.statusText);
    }

    /**
     * Instead of colouring the widget itself, this gives the inner tagLayout a rounded rectangle
     * with a 4dp corner radius in the given colour, replacing any background the layout had.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        tagLayout.setBackground(DrawableUtils.getRoundRectShapeDrawable(DisplayUtil.dp2px(4), color));
    }

    public void setTagColor(@ColorInt int color) {
        tagText.setTextColor(color);
    }

    public void setTagText(String text) {
        tagText.setText(text);
    }
}
