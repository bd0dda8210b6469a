/*
 * Owns the paint, the measuring and the started flag, and passes shape and animation to a
 * LoadPattern that has this view as its target. setLoadType builds a pattern for an id and
 * installs it only when its class differs from the current one. It restarts the animation if
 * startAnimator was already called. Each frame, onDraw hands the canvas and the shared paint to
 * the pattern.
 */
package com.example.ecrbtb.widget.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Loading indicator that draws a {@link LoadPattern} with one paint and runs its animation.
 * {@link LoadType#BALL_PULSE_RISE_IN} is the default; it is also the only pattern in the app,
 * so the other LoadType ids fall back to it.
 */
public class LoadingView extends View {

    private static final int DEFAULT_SIZE = 45;//dp

    private LoadPattern mLoadPattern;
    /**
     * The last id passed to setLoadType; passing the same id again returns at once.
     */
    private int mLoadType = -1;
    private Paint mPaint;
    /**
     * Remembered so a pattern installed later also starts animating. No method in this class
     * clears it, so startAnimator takes effect only once.
     */
    private boolean mAnimatorStarted;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        setLoadType(LoadType.BALL_PULSE_RISE_IN);
    }

    public void setLoadType(int loadType) {
        if (loadType == mLoadType) return;
        mLoadType = loadType;
        // A pattern is built even when the class check below then discards it.
        LoadPattern pattern = createLoadPattern(loadType);
        // 同一种样式保留原来的图形和动画
        if (mLoadPattern != null && mLoadPattern.getClass() == pattern.getClass()) return;
        mLoadPattern = pattern;
        // The target is set before init. The new pattern starts animating only if this view was
        // already started.
        mLoadPattern.setViewTarget(this);
        mLoadPattern.init();
        if (mAnimatorStarted) {
            mLoadPattern.startAnimator();
        }
        invalidate();
    }

    private LoadPattern createLoadPattern(int loadType) {
        switch (loadType) {
            case LoadType.BALL_PULSE_RISE_IN:
            default:
                return new BallPulseRiseIn();
        }
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimator() {
        if (mAnimatorStarted) return;
        mAnimatorStarted = true;
        mLoadPattern.startAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE, getResources().getDisplayMetrics());
        // Prefers 45dp. resolveSize keeps an EXACTLY size, caps at AT_MOST, and uses 45dp when
        // UNSPECIFIED, e.g. 90px at density 2.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every frame uses the shared paint, so setPaintColor recolours the whole pattern.
        mLoadPattern.draw(canvas, mPaint);
    }
}
