/*
 * Custom widget with a dot whose background color pulses between two greens for as long as the
 * view is attached; the animator starts in initView and is cancelled in onDetachedFromWindow.
 */
package com.lorbefen.android.business.interview.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.DisplayUtil;

public class AntiCheatingTip extends AbstractWidget {

    public ValueAnimator dotAnimator;

    public AntiCheatingTip(Context context) {
        super(context);
    }

    public AntiCheatingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntiCheatingTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int layout() {
        return R.layout.layout_anti_cheating_tip;
    }

    @Override
    public void initView() {
        super.initView();
        View dot = findViewById(R.id.anti_cheating_tip_dot);
        dotAnimator = ObjectAnimator.ofInt(dot,
                "backgroundColor",
                DisplayUtil.getColor(R.color.green_assist),
                DisplayUtil.getColor(R.color.green_ad));
        dotAnimator.setDuration(500);
        // ArgbEvaluator blends each color channel separately; ofInt alone would interpolate the
        // packed integers and pass through unrelated colors.
        dotAnimator.setEvaluator(new ArgbEvaluator());
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // An infinite repeat in REVERSE mode runs from one green to the other and back, 500 ms
        // each way, so one full pulse takes 1000 ms.
        dotAnimator.setRepeatMode(ValueAnimator.REVERSE);
        dotAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling on detach stops the endless animation from outliving the view.
        dotAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
