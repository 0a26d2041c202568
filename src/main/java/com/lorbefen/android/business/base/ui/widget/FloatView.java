/*
 * Builds a small draggable "dev mode" badge that sits on its parent by top and left margins. It
 * keeps its position in static fields on FloatViewManager, so a new badge reopens where the last
 * one was dropped. onTouchEvent moves those margins with the finger, and updateViewPosition copies
 * them into the layout params. A release with little horizontal travel counts as a click.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class FloatView extends FrameLayout {

    /**
     * The raw screen point of ACTION_DOWN; during a drag it is subtracted from the current raw
     * point.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Margins at the start of the current drag; each move offsets from these, not from the last
     * move.
     */
    public int startLeft = 0;
    public int startTop = 0;
    public FrameLayout.LayoutParams layoutParams;
    public float rawX;
    public float rawY;

    /**
     * Only this constructor runs initView, which creates the children and the layoutParams that
     * updateViewPosition writes to.
     */
    public FloatView(Context context) {
        super(context);
        initView();
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initView() {
        setBackgroundResource(R.drawable.drawable_float_developer);
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.ic_float_developer);
        final LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER;
        logoParams.height = DisplayUtil.dp2px(27);
        logoParams.width = DisplayUtil.dp2px(27);
        addView(imageView, logoParams);
        TextView wordView = new TextView(getContext());
        wordView.setText(R.string.dev_mode);
        wordView.setTextColor(getResources().getColor(R.color.white));
        wordView.setTextSize(8);
        wordView.setGravity(Gravity.CENTER);
        addView(wordView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        // A zero margin means no saved position: for example, with a width of 1080 px and
        // dp2px(60) = 180, the badge starts at left 900 and top dp2px(600).
        startTop = FloatViewManager.topMargin == 0 ? DisplayUtil.dp2px(600) : FloatViewManager
                .topMargin;
        startLeft = FloatViewManager.leftMargin == 0 ? (DisplayUtil.getScreenWidth() - DisplayUtil
                .dp2px
                (60)) : FloatViewManager
                .leftMargin;
        FloatViewManager.topMargin = startTop;
        FloatViewManager.leftMargin = startLeft;
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = FloatViewManager.topMargin;
        layoutParams.leftMargin = FloatViewManager.leftMargin;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        // Raw screen coordinates are used because view-local ones would shift as the view itself
        // moves.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at rawX 500 and now at 540 gives endX 40, so leftMargin becomes
                // startLeft + 40.
                int endX = (int) (rawX - touchStartX);
                int endY = (int) (rawY - touchStartY);
                FloatViewManager.topMargin = endY + startTop;
                FloatViewManager.leftMargin = endX + startLeft;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int distance = (int) (rawX - touchStartX);
                //水平位移小于10像素时视为点击
                if (Math.abs(distance) < 10) {
                    performClick();
                } else {
                    int endX1 = (int) (rawX - touchStartX);
                    int endY1 = (int) (rawY - touchStartY);
                    FloatViewManager.topMargin = endY1 + startTop;
                    FloatViewManager.leftMargin = endX1 + startLeft;
                    updateViewPosition();
                    touchStartX = touchStartY = 0;
                    // updateViewPosition has just copied the dropped margins into layoutParams, so
                    // the next drag starts from where this one ended.
                    startTop = layoutParams.topMargin;
                    startLeft = layoutParams.leftMargin;
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    public void updateViewPosition() {
        layoutParams.leftMargin = FloatViewManager.leftMargin;
        layoutParams.topMargin = FloatViewManager.topMargin;
        // Setting the params again makes the parent lay the badge out at the new margins.
        setLayoutParams(layoutParams);
    }
}
