/*
 * Draws a divider Drawable between RecyclerView children and reserves room for it after each item,
 * choosing the axis from a linear orientation that setOrientation checks. getItemOffsets leaves a
 * gap the size of the divider's intrinsic height or width, and onDraw paints the divider into that
 * gap for each attached child except the last. In vertical lists an optional side inset narrows
 * the divider over a white fill.
 */
package com.lorbefen.android.business.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;

public class CustomDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    public int orientation;
    public Drawable divider;
    //对于竖向分割线，设置左右padding的值
    public int dividerPadding;
    public Paint dividerPaint;

    public CustomDecoration(Context context, int orientation, int resId, int dividerPadding) {
        // The drawable's intrinsic height and width set both the size of the reserved gap and the
        // thickness that is drawn.
        divider = context.getResources().getDrawable(resId);
        this.dividerPadding = dividerPadding;

        dividerPaint = new Paint();
        // White fill painted under an inset divider, so the inset margins show white instead of
        // the item background.
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);

        setOrientation(orientation);
    }

    public final void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // The loop stops one short of childCount, so no divider follows the last attached child;
        // the bounds span the parent's height inside its top and bottom padding.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public final void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // With padding, the full-width white strip is drawn first and the divider over it,
            // inset on both sides; for example, width 1080, no parent padding and dividerPadding
            // 30 give a white strip from 0 to 1080 and a divider from 30 to 1050.
            if (dividerPadding > 0) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
                divider.setBounds(left + dividerPadding, top, right - dividerPadding, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        // The gap under each item equals the drawable height that drawHorizontalDivider uses as
        // bottom minus top, so the divider fits the gap exactly.
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawHorizontalDivider(c, parent);
        } else {
            drawVerticalDivider(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
