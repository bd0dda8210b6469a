/*
 * Base for loading patterns: holds the View they draw on and gives subclasses its size, a redraw
 * request and dp conversion, each returning 0 or doing nothing while no view is set.
 */
package com.example.ecrbtb.widget.loadingview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class LoadPattern {

    private View mViewTarget;

    public View getViewTarget() {
        return mViewTarget;
    }

    public void setViewTarget(View mViewTarget) {
        this.mViewTarget = mViewTarget;
    }

    public int getWidth() {
        return mViewTarget == null ? 0 : mViewTarget.getWidth();
    }

    public int getHeight() {
        return mViewTarget == null ? 0 : mViewTarget.getHeight();
    }

    public void postInvalidate() {
        if (mViewTarget != null)
            mViewTarget.postInvalidate();
    }

    public int dip2px(float dpValue) {
        if (mViewTarget == null) {
            return 0;
        } else {
            float scale = mViewTarget.getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
            // 0.5, cast to 28 px.
            return (int) (dpValue * scale + 0.5F);
        }
    }

    public abstract void init();

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void startAnimator();
}
