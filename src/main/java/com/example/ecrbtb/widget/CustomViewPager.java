/*
 * Measures the pager twice in each pass. The first measure uses the normal ViewPager rules, so
 * pages get loaded. The second uses an exact height taken from the current page, measured with no
 * height limit. The current page is found by where it sits after layout. Before the first layout
 * it cannot be found, so the tallest loaded page is used instead, and mRemeasure makes onLayout
 * post one more layout request. resetHeight lets callers start that same re-measure for the page
 * just shown.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for use inside a scrolling parent: its height follows the content of the current
 * page. Callers ask for a new measure when the page changes (requestLayout or resetHeight).
 */
public class CustomViewPager extends ViewPager {

    // 页面尚未布局、只能按最高页估算时为true，布局后再测量一次
    private boolean mRemeasure = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 切换到position页后按该页内容重新计算高度
     */
    public void resetHeight(int position) {
        // Only the current item decides the height, so requests for other positions are ignored.
        if (position == getCurrentItem()) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先让ViewPager按原规则测量，页面在这一步加载
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Pages get the pager's inner width exactly and no height limit, so their measured height
        // is their natural content height. Math.max keeps the width from going negative when the
        // padding is wider than the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        View page = findPageView(getCurrentItem());
        if (page != null) {
            page.measure(childWidthSpec, childHeightSpec);
            height = page.getMeasuredHeight();
        } else {
            // 还未布局时取已加载页面中最高的一页
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!isPage(child)) continue;
                child.measure(childWidthSpec, childHeightSpec);
                height = Math.max(height, child.getMeasuredHeight());
                // Set only when at least one page was measured, so a pager with no loaded pages
                // never schedules the extra layout.
                mRemeasure = true;
            }
        }
        // With height 0 (no page found or loaded), the first measure stands. Otherwise padding is
        // added, e.g. a 300px page with 8px top and bottom padding gives an exact 316px.
        if (height > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is cleared first, so only one extra layout follows. Width must be known, so
        // that findPageView can locate the page on the next measure. Posting runs the request
        // after this layout pass has finished.
        if (mRemeasure && getWidth() > 0) {
            mRemeasure = false;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean isPage(View child) {
        // GONE children and decor children, such as title strips, are never treated as pages.
        return child.getVisibility() != GONE && !((LayoutParams) child.getLayoutParams()).isDecor;
    }

    /**
     * ViewPager lays page n out at n page widths (plus page margins) from the left, so the page
     * of a position is the child at that offset; null while pages are not laid out yet.
     */
    private View findPageView(int position) {
        // One page step is the inner width plus the page margin. Example: 1080px wide, no padding
        // and a 20px margin give 1100, so a child whose left is 2200 is position 2.
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        if (pageWidth <= 0) return null;
        View found = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isPage(child)) continue;
            // A child with zero width has not been laid out yet. Two children rounding to the same
            // position also give no clear match. Both cases return null, which sends onMeasure to
            // the tallest-page fallback.
            if (child.getWidth() == 0) return null;
            int childPosition = Math.round((child.getLeft() - getPaddingLeft()) / (float) pageWidth);
            if (childPosition == position) {
                if (found != null) return null;
                found = child;
            }
        }
        return found;
    }
}
