/*
 * LinearLayout whose constructors all chain to the three-argument one. That constructor adds the
 * inflated statusbar layout as a full-width child, with the height DisplayUtil reports for the
 * status bar.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class QJStatusBar extends LinearLayout {


    public QJStatusBar(Context context) {
        this(context, null);
    }

    public QJStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QJStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBar(context);
    }


    public final void initStatusBar(Context context) {
        // Inflated with no root, so the layout's own root layout params are dropped and replaced
        // by the params built below.
        View statusView = LayoutInflater.from(context).inflate(R.layout.statusbar,null);
        int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBarHeight);
        addView(statusView,layoutParams);
    }
}
