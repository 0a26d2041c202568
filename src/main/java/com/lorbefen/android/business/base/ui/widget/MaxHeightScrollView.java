/*
 * ScrollView that caps its measured height at maxHeight whenever that value is positive. The value
 * comes from the MaxHeightScrollView styleable or from the public field.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lorbefen.android.R;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;

    /**
     * This constructor reads no attributes, so maxHeight stays 0 and no cap applies unless the
     * field is set.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // The current maxHeight, 0 on a new instance, is the default. match_parent and
        // wrap_content come back as negative values, which onMeasure treats as no cap.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if(maxHeight > 0){
            // The parent's height spec is replaced here. Example: with maxHeight 300 and 500 of
            // content, the view measures 300 and the remainder scrolls.
            height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, height);
    }
}
