/*
 * A compound button that inflates its own layout into itself and switches between two looks. The
 * highlighted look puts a caller-given color on the container background and the text, and shows
 * an overlay card. The plain look uses fixed gray resources and hides the card. Every constructor
 * ends in the three-argument one, which binds the child views and starts the button in the plain
 * look.
 */
package com.lorbefen.android.business.interview.emulate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class OperationSiteButton extends FrameLayout {
    public FrameLayout container;
    public CardView selectedBg;
    public TextView textView;

    public OperationSiteButton(@NonNull Context context) {
        this(context, null);
    }

    public OperationSiteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationSiteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_operation_site_button,this);
        // This must run before applyUnselectedStyle, which dereferences container, selectedBg and
        // textView.
        bindViews();
        //init state
        applyUnselectedStyle();
    }

    public final void bindViews() {
        container = findViewById(R.id.operation_btn_container);
        selectedBg = findViewById(R.id.operation_btn_selected_bg);
        textView = findViewById(R.id.operation_btn_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * This is an overload beside View.setSelected(boolean). It only restyles and never changes the
     * view's selected flag. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    public void setSelected(String buttonColor) {
        container.setBackgroundColor(Color.parseColor(buttonColor));
        selectedBg.setVisibility(VISIBLE);
        textView.setTextColor(Color.parseColor(buttonColor));
    }

    public final void applyUnselectedStyle() {
        container.setBackgroundColor(DisplayUtil.getColor(R.color.gray_F4F5));
        selectedBg.setVisibility(GONE);
        textView.setTextColor(DisplayUtil.getColor(R.color.gray_20));
    }

    /**
     * This is the same as applyUnselectedStyle. OperationJobTypeAdapter calls it to clear the
     * previous highlight.
     */
    public void resetState() {
        applyUnselectedStyle();
    }
}
