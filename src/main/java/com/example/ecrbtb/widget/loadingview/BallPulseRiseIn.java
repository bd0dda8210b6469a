/*
 * Draws five balls sized from the target view, two on a top row and three on a bottom row, and
 * spins the whole view around its X axis as a loading pattern.
 */
package com.example.ecrbtb.widget.loadingview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

public class BallPulseRiseIn extends LoadPattern {

    private float mRadius;
    private float mWidth;
    private float mHeight;


    @Override
    public void init() {
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // getWidth returns an int, so width/10 is integer division; a 100 px view gives radius 10,
        // top balls at x 25 and 75, y 20, bottom balls at x 10, 50 and 90, y height minus 20.
        mRadius = getWidth() / 10;
        mWidth = getWidth();
        mHeight = getHeight();
        // 上排两个球
        canvas.drawCircle(mWidth/4, mRadius *2,mRadius,paint);
        canvas.drawCircle(3*mWidth/4, mRadius *2,mRadius,paint);
        // 下排三个球
        canvas.drawCircle(mRadius,mHeight-mRadius *2 ,mRadius,paint);
        canvas.drawCircle(mWidth/2,mHeight-mRadius *2, mRadius,paint);
        canvas.drawCircle(mWidth -mRadius,mHeight-mRadius *2 ,mRadius,paint);
    }

    @Override
    public void startAnimator() {

        // Rotates the target view itself, not the drawn balls: 0 to 360 degrees on X, linear,
        // every 1500 ms, repeating without end.
        PropertyValuesHolder rotationX = PropertyValuesHolder.ofFloat("rotationX", 0F, 360F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(getViewTarget(), rotationX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.start();
    }
}
