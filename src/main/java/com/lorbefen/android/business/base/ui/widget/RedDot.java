package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * 未读数红点：数量大于 0 时显示数量（超过 99 显示 99+），为 0 时隐藏
 */
public class RedDot extends FrameLayout {

    public static final int MAX_COUNT = 99;

    public TextView countText;
    public int count;

    public RedDot(@NonNull Context context) {
        this(context, null);
    }

    public RedDot(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDot(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        int size = DisplayUtil.dip2px(context, 16);
        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countText.setTextColor(getResources().getColor(R.color.qj_red_dot_text));
        countText.setGravity(Gravity.CENTER);
        countText.setSingleLine(true);
        countText.setIncludeFontPadding(false);
        countText.setMinWidth(size);
        countText.setMinHeight(size);
        int padding = DisplayUtil.dip2px(context, 4);
        countText.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.qj_red_dot_background));
        background.setCornerRadius(size / 2f);
        countText.setBackground(background);
        addView(countText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * 设置未读数
     *
     * @param count 数量，小于等于 0 时隐藏
     */
    public void setText(int count) {
        this.count = count;
        if (count <= 0) {
            countText.setText("");
            setVisibility(GONE);
        } else {
            countText.setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }

    public int getCount() {
        return count;
    }
}
