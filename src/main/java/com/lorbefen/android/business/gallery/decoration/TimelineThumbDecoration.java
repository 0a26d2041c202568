/*
 * Draws a rounded date label near the right edge of a list, placed vertically in proportion to the
 * scroll offset. The constructor registers both the decoration and a scroll listener on the given
 * list. Scrolling shows the label, and a return to idle posts hideRunnable to hide it 1500 ms
 * later.
 */
package com.lorbefen.android.business.gallery.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

/**
 * 相册时间轴滑块: 滑动时在列表右侧随滚动位置显示当前首个可见条目的日期 (mDate, yyyy-MM-dd),
 * 停止滑动一段时间后隐藏. 构造时自动添加到 RecyclerView
 */
public class TimelineThumbDecoration extends RecyclerView.ItemDecoration {
    // 停止滑动后继续显示的时长
    public static final long HIDE_DELAY = 1500L;

    /** 当前显示的日期, 由外部在滑动时更新 */
    @Nullable
    public String mDate;

    public final RecyclerView recyclerView;
    public final Paint textPaint;
    public final Paint thumbPaint;
    public final RectF thumbRect;
    public final int paddingHorizontal;
    public final int thumbHeight;
    public final int marginEnd;
    public final int radius;
    /**
     * Set by the scroll listener, cleared by hideRunnable, and read in onDrawOver.
     */
    public boolean visible;

    /**
     * Clears visibility and invalidates the list, so the next draw leaves out the label.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            visible = false;
            recyclerView.invalidate();
        }
    };

    public TimelineThumbDecoration(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        paddingHorizontal = DisplayUtil.dp2px(10);
        thumbHeight = DisplayUtil.dp2px(28);
        marginEnd = DisplayUtil.dp2px(8);
        // Half the height gives fully round ends.
        radius = thumbHeight / 2;
        thumbRect = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.dp2px(12));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.parseColor("#99000000"));
        thumbPaint.setStyle(Paint.Style.FILL);

        recyclerView.addItemDecoration(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Leaving idle cancels a pending hide, so the label stays up while scrolling
                    // continues.
                    recyclerView.postDelayed(hideRunnable, HIDE_DELAY);
                } else {
                    recyclerView.removeCallbacks(hideRunnable);
                    visible = true;
                    recyclerView.invalidate();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls, where dy is 0, leave the flag alone.
                if (dy != 0) {
                    visible = true;
                }
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (!visible || FP.empty(mDate)) {
            return;
        }
        int range = parent.computeVerticalScrollRange();
        int extent = parent.computeVerticalScrollExtent();
        int offset = parent.computeVerticalScrollOffset();
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        // The ratio is the scrolled share of the scrollable distance, clamped to 0–1, and 0 when
        // the content fits. Example: range 3000, extent 1000 and offset 500 give 0.25; with a 1000
        // px inner height and an 84 px thumb, top is paddingTop + 0.25 × 916 = paddingTop + 229.
        float ratio = range > extent ? (float) offset / (range - extent) : 0f;
        ratio = Math.max(0f, Math.min(1f, ratio));

        float textWidth = textPaint.measureText(mDate);
        float top = parent.getPaddingTop() + ratio * Math.max(0, height - thumbHeight);
        float right = parent.getWidth() - parent.getPaddingRight() - marginEnd;
        // The width is the text width plus padding on both sides, and the label is right-aligned
        // marginEnd inside the right padding.
        thumbRect.set(right - textWidth - paddingHorizontal * 2, top, right, top + thumbHeight);
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centers the text vertically in the rectangle.
        float baseline = thumbRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mDate, thumbRect.left + paddingHorizontal, baseline, textPaint);
    }
}
