/*
 * Draws a horizontal progress bar split into gridCount equal rounded segments separated by gap
 * pixels. The four constructors each call initPaints, which builds one paint from the background
 * color and one from the progress color. onDraw hands the canvas to drawSegments, which reads
 * progress and fills each segment fully, partly or not at all. setProgress and setProgressColor
 * redraw the view through invalidate.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class SeperatedProgressBar extends View {

    /**
     * Only the range 0 to 1 is meaningful: values at or above 1 fill every segment, and values
     * below 0 leave every segment in the background color.
     */
    public float progress = 0; // 0-1

    public int gridCount = 5; // 格子数量

    public int gap = DisplayUtil.dp2px(4.0F);

    public int cornerRadius = DisplayUtil.dp2px(100.0F);

    public int progressColor = DisplayUtil.getColor(R.color.main_orange);
    public final int backgroundColor = DisplayUtil.getColor(R.color.black_alpha_10);

    public Paint backgroundPaint;
    public Paint progressPaint;

    public SeperatedProgressBar(Context context) {
        super(context);
        initPaints();

    }

    public SeperatedProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SeperatedProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public SeperatedProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Each segment is segmentWidth wide and starts at (segmentWidth + gap) * i. Example: width
     * 100, gap 4, gridCount 5 gives (100 - 16) / 5 = 16.8. With progress 0.5, segments 0 and 1 are
     * full, because 0.5 >= 0.2 and 0.5 >= 0.4. Segment 2 is partial, filled to (0.5 * 5 - 2) *
     * 16.8 = 8.4. Segments 3 and 4 stay in the background color.
     */
    public final void drawSegments(Canvas canvas) {

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float segmentWidth = (viewWidth - gap * (gridCount - 1)) / gridCount;

        for (int i = 0; i < gridCount; i++) {

            // 绘制进度条部分
            if (progress >= (float) (i + 1) / gridCount) {
                // 整个格子需要绘制进度颜色
                canvas.drawRoundRect((segmentWidth + gap) * i, 0, i * (segmentWidth + gap) + segmentWidth, viewHeight, cornerRadius, cornerRadius, progressPaint);
            } else if (progress >= (float) i / gridCount) {
                // 整个格子的一部分需要绘制进度颜色
                canvas.drawRoundRect((segmentWidth + gap) * i, 0, (segmentWidth + gap) * i + segmentWidth, viewHeight, cornerRadius, cornerRadius, backgroundPaint);

                // The background is drawn first so that this shorter progress rectangle, starting
                // at the segment's left edge, paints on top of it.
                canvas.drawRoundRect((segmentWidth + gap) * i, 0, (segmentWidth + gap) * i + (progress * gridCount - i) * segmentWidth, viewHeight, cornerRadius, cornerRadius, progressPaint);
            } else {
                canvas.drawRoundRect((segmentWidth + gap) * i, 0, i * (segmentWidth + gap) + segmentWidth, viewHeight, cornerRadius, cornerRadius, backgroundPaint);
            }
        }
    }

    /**
     * Field initializers have already run by the time the constructors call this, so both colors
     * are set.
     */
    public final void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSegments(canvas);
    }

    /**
     * There is no invalidate here, so the new count appears only on the next redraw.
     */
    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(@ColorInt int color) {
        progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

}
