/*
 * Loading indicator widget built from the browser_loading layout. PhotoBrowserOverlay creates it
 * as the per-photo loading view. It adds no behaviour of its own.
 */
package com.lorbefen.android.business.browser.overlay;

import android.content.Context;
import android.util.AttributeSet;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;

public class BrowserLoading extends AbstractWidget {

    /**
     * Calls the base four-argument constructor directly with null attributes and zero styles,
     * which is the same state the other constructors reach by chaining.
     */
    public BrowserLoading(Context context) {
        super(context, null, 0, 0);
    }

    public BrowserLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public BrowserLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BrowserLoading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.browser_loading;
    }

}
