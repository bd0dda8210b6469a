/*
 * Reserves a gap after each item in getItemOffsets and paints a filled rectangle into that gap in
 * onDraw, one for each attached child. The orientation value chooses both the side of the gap and
 * the drawing routine, so the two always agree. Any value other than
 * LinearLayoutManager.HORIZONTAL is treated as vertical. ItemDecoration.onDraw runs before the
 * item views are drawn, so the lines lie beneath the items.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider of a fixed thickness and colour. HORIZONTAL draws a horizontal line under
 * every item (for vertical lists); VERTICAL draws a vertical line to the right of every item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mDividerHeight;//分割线高度，单位px
    private int mOrientation;//LinearLayoutManager.HORIZONTAL 或 VERTICAL

    /**
     * @param context       上下文
     * @param orientation   分割线方向
     * @param dividerHeight 分割线高度(px)
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every item gets the gap, the last one included, so the list ends with one divider's
            // worth of extra space.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Zero or negative thickness draws nothing.
        if (mDividerHeight <= 0) return;
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    // 在每个item下方画横线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Lines span the list's inner width between its left and right padding, whatever width the
        // item itself has.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the item's bottom margin and follows translationY, so the line
            // moves with items while they animate.
            final int top = child.getBottom() + layoutParams.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    // 在每个item右侧画竖线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The vertical line covers the item's full height, including its top and bottom
            // margins.
            final int top = child.getTop() - layoutParams.topMargin;
            final int bottom = child.getBottom() + layoutParams.bottomMargin;
            // The right edge plus the right margin plus translationX puts the line in the gap that
            // getItemOffsets reserved on the right.
            final int left = child.getRight() + layoutParams.rightMargin + Math.round(child.getTranslationX());
            final int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
