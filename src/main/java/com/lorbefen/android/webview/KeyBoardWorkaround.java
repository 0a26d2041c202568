/*
 * Resizes an activity's content view when the soft keyboard shows or hides. The constructor reads
 * the status bar height, takes the first child of android.R.id.content and registers a global
 * layout listener. On each layout pass the window's visible height is compared with the last one
 * seen. When it changes, the child's height becomes the visible area plus the status bar, or
 * reverts to the height recorded on the first pass.
 */
package com.lorbefen.android.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class KeyBoardWorkaround {
    //setContentView() 所设置的根布局 View
    public final View contentView;
    //记录Activity的原始高度以便键盘消失时，将activity高度调整回去
    public int originalHeight;
    /**
     * Starts at 0, so the first pass with a nonzero visible height always applies a height.
     */
    public int prevVisibleHeight;
    public final FrameLayout.LayoutParams contentParams;
    //状态栏高度
    public final int statusBarHeight;
    public boolean firstLayout = true;

    public static void assistActivity(Activity activity) {
        new KeyBoardWorkaround(activity);
    }

    public KeyBoardWorkaround(Activity activity) {
        // If the identifier is not found it is 0, and getDimensionPixelSize then throws.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);

        FrameLayout content = activity.findViewById(android.R.id.content);
        // Requires setContentView to have run already; otherwise there is no child and the next
        // line fails.
        contentView = content.getChildAt(0);
        //获得 Activity 根布局的 View，也是 setContentView() 所设置的 View
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void onGlobalLayout() {
        if (firstLayout) {
            //获得 Activity 的原始高度
            originalHeight = contentView.getHeight();
            firstLayout = false;
        }
        //当键盘弹出隐藏的时候会 调整 View 的高度
        adjustLayout();
    }

    //重新调整 contentView 的高度
    public final void adjustLayout() {
        //contentView 顶部位置不变，变化的只是当前可见窗口的底部位置
        int visibleHeight = getVisibleHeight();
        //比较获得的高度与之前的高度差
        if (visibleHeight != prevVisibleHeight) {
            //获得根视图的高度
            int rootHeight = contentView.getRootView().getHeight();
            //高度差
            int heightDiff = rootHeight - visibleHeight;
            // Example: root 2000 and visible 1100 give a difference of 900, above 500, so the
            // keyboard counts as shown and the height becomes 1100 plus the status bar. A
            // difference of 100 from system bars alone counts as hidden.
            if (heightDiff > (rootHeight / 4)) {
                //表示键盘弹出
                contentParams.height = rootHeight - heightDiff + statusBarHeight;
            } else {
                //表示键盘隐藏，设置回原来高度
                contentParams.height = originalHeight;
            }
            //contentView 重新设置布局
            contentView.requestLayout();
            // Recording the height means later passes with an unchanged height skip requestLayout,
            // whose own layout pass would otherwise retrigger this listener.
            prevVisibleHeight = visibleHeight;
        }
    }

    //用于获取当前可见窗口区域的高度
    public final int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Measures the window's visible frame, which excludes areas covered by the status bar and
        // the keyboard.
        return rect.bottom - rect.top;
    }
}
