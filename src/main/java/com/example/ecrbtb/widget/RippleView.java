/*
 * Takes every touch stream in dispatchTouchEvent, passes it to a GestureDetector, and still hands
 * it on to the children. A single tap records the touch point and starts a ValueAnimator that
 * grows a translucent circle from that point. The circle is painted in dispatchDraw after the
 * children. The listener is called when the animation ends. performClick starts the same ripple,
 * from the recorded point or from the centre. Only one ripple runs at a time.
 */
package com.example.ecrbtb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that answers a tap with a ripple spreading from the touch point over its children;
 * when the ripple has finished, the OnRippleCompleteListener is called with this view.
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;
    /**
     * Black at alpha 40 of 255, a light shade over the content.
     */
    private static final int RIPPLE_COLOR = Color.argb(40, 0, 0, 0);

    private Paint mPaint;
    private GestureDetector mGestureDetector;
    private ValueAnimator mAnimator;
    private float mX, mY;//水波纹中心
    private float mTouchX, mTouchY;
    private boolean mTouched;//本次点击是否来自触摸，否则从中心开始
    private float mRadius;
    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(RIPPLE_COLOR);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The point is stored so that a following performClick reuses it instead of
                // starting from the centre.
                mTouched = true;
                mTouchX = e.getX();
                mTouchY = e.getY();
                startRipple(mTouchX, mTouchY);
                return true;
            }
        });
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, dispatch is the default: no gesture tracking and no ripple.
        if (!isEnabled()) return super.dispatchTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // 始终接收整个手势，抬起时才能开始水波纹
        return true;
    }

    @Override
    public boolean performClick() {
        // If a ripple from the tap is still running, startRipple returns without restarting it.
        // Clearing mTouched afterwards makes the next click without a touch ripple from the
        // centre.
        super.performClick();
        if (mTouched) {
            startRipple(mTouchX, mTouchY);
        } else {
            startRipple(getWidth() / 2f, getHeight() / 2f);
        }
        mTouched = false;
        return true;
    }

    private void startRipple(float x, float y) {
        // 上一次水波纹未结束时不重复触发
        if (mAnimator != null && mAnimator.isRunning()) return;
        mX = x;
        mY = y;
        // The radius reaches the farthest corner, so the circle ends up covering the whole view.
        // Example: 200x100 view, tap at (50,30): hypot(150, 70) ≈ 165.5.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        // A new animator with its own listeners is built for every ripple, so listeners never pile
        // up on one instance.
        mAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Radius 0 stops dispatchDraw from drawing the circle. The listener is called
                // after that reset.
                mRadius = 0;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 画在子View之上
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
