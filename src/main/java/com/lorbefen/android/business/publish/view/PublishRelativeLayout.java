/*
 * A RelativeLayout checks each touch-down passing through it and hides the soft keyboard when the
 * touch lands outside every registered edit view. Callers register views with addEditView and may
 * set a HideInputListener, which is told after the keyboard is hidden. The event is then
 * dispatched to the children as usual, so the check never consumes the touch.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布亮点
 * 该控件主要用于处理，键盘弹起时候，如果点击其它区域，需要收起键盘的处理逻辑
 */
public class PublishRelativeLayout extends RelativeLayout {

    public PublishRelativeLayout(Context context) {
        this(context, null, 0, 0);
    }

    public PublishRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public PublishRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PublishRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The other three constructors chain to this one, so the list, rect and location buffer
        // exist before any touch arrives.
        initFields();
    }

    public List<View> editViews;
    /**
     * Reused on every check so that no Rect or array is allocated per touch. location holds screen
     * x at index 0 and screen y at index 1.
     */
    public Rect tempRect;
    public int[] location;

    public final void initFields() {
        editViews = new ArrayList<>();
        tempRect = new Rect();
        location = new int[2];
    }

    public void addEditView(@NonNull View editView) {
        editViews.add(editView);
    }

    public final void hideIfTouchOutside(MotionEvent event) {
        if (!FP.empty(editViews)) {
            int sum = 0;
            for (int i = 0; i < editViews.size(); i++) {
                View editView = editViews.get(i);
                editView.getLocationOnScreen(location);
                // Bounds are built in screen coordinates to match getRawX/getRawY. For example, a
                // view at (40, 300) sized 200x50 gives the rect 40,300 to 240,350.
                tempRect.set(location[0], location[1], location[0] + editView.getWidth(), location[1] + editView.getHeight());
                if (!tempRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    sum++;
                }
            }
            // The count equals the list size only when the touch misses every view. A hit on any
            // one of them leaves the keyboard open. With no views registered, the check is skipped
            // entirely.
            if (sum == editViews.size()) {
                ViewUtil.hideKeyboard(editViews.get(0));
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the check, so moves and lifts within the same gesture do not
        // repeat it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideIfTouchOutside(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public HideInputListener listener;

    /**
     * 设置收起键盘的监听器
     *
     * @param listener 收起键盘回调
     */
    public void setListener(HideInputListener listener) {
        this.listener = listener;
    }

    public interface HideInputListener {
        void onHide();
    }

}
