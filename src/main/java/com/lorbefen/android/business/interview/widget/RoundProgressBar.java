/*
 * Draws a circular progress ring. A progress arc starts at twelve o'clock and sweeps clockwise by
 * progress times 360 degrees, and a track arc covers the rest of the circle. Every constructor
 * calls initPaints, which creates the three paints once. The setters change fields, and the
 * progress and colour setters request a redraw. With circleHead set, filled circles are drawn at
 * both ends of the progress arc.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

public class RoundProgressBar extends View {
    public Paint progressPaint;
    public Paint trackPaint;
    public Paint headPaint;
    public RectF arcBounds;
    public boolean circleHead;
    /**
     * Expected in the range 0 to 1, where 1 is a full circle.
     */
    public float progress = 0f;
    /**
     * Default ring thickness of 20dp converted to pixels; setStrokeWidth takes raw pixels.
     */
    public float strokeWidth = DisplayUtil.dp2px(20);
    public int progressColor = DisplayUtil.getColor(R.color.progress_blue_end);
    public int trackColor = DisplayUtil.getColor(R.color.black_alpha_10);

    public RoundProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * The colour is written into the paint here because drawProgress never resets the track
     * paint's colour.
     */
    public void setProgressBackgroundColor(int color) {
        trackColor = color;
        trackPaint.setColor(color);
        invalidate();
    }

    /**
     * 初始化画笔
     */
    public final void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);

        headPaint.setStyle(Paint.Style.FILL);
        arcBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    public final void drawProgress(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2f;
        final float startAngle = -90;
        // For example, progress 0.25 gives a sweep of 90, so the progress arc runs from -90 to 0
        // (top to three o'clock) and the track covers the remaining 270 degrees.
        float sweepAngle = progress * 360;
        // The bounds are inset by half the stroke so the thick stroke stays inside the view; they
        // are recomputed on every draw, so width or size changes need no extra step.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        // The progress colour is applied on every draw, which is why setProgressColor only stores
        // the value.
        progressPaint.setColor(progressColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
        canvas.drawArc(arcBounds, startAngle + sweepAngle, 360 * (1 - progress), false, trackPaint);
        if (circleHead) {
            headPaint.setColor(progressColor);
            // The end cap sits on the ring's centre line at the sweep angle, measured clockwise
            // from the top: x = cx + r·sin, y = cx − r·cos. With progress 0.25 the cap lands at
            // (cx + r, cx), which is three o'clock. Both axes use centerX, so the caps fall on the
            // ring when the view is square.
            canvas.drawCircle((float) (centerX + (centerX - strokeWidth / 2) * Math.sin(Math.toRadians(sweepAngle))),
                    (float) (centerX - (centerX - strokeWidth / 2) * Math.cos(Math.toRadians(sweepAngle))), strokeWidth / 2, headPaint);
            headPaint.setColor(progressColor);
            // The start cap is fixed at the top of the ring, where every arc begins.
            canvas.drawCircle(centerX, strokeWidth / 2, strokeWidth / 2, headPaint);
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度(0.0f-1.0f)
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置进度条颜色
     *
     * @param progressColor 进度条颜色
     */
    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * 设置进度条粗细（单位：像素）
     *
     * @param strokeWidth 进度条粗细，单位：像素
     */
    public void setStrokeWidth(int strokeWidth) {
        // No invalidate here; the new thickness appears on the next redraw.
        this.strokeWidth = strokeWidth;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
    }


    /**
     * No invalidate here either; the caps appear or disappear on the next draw.
     */
    public void setCircleHead(boolean circleHead) {
        this.circleHead = circleHead;
    }
}
