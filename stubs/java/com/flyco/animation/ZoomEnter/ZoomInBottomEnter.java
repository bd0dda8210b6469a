/** Stand-in for FlycoDialog_Lib's ZoomInBottomEnter (not served by any registry): rises from the screen bottom while growing and fading in. */
package com.flyco.animation.ZoomEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class ZoomInBottomEnter extends BaseAnimatorSet {
    public ZoomInBottomEnter() {
        duration = 600;
    }

    @Override
    public void setAnimation(View view) {
        float fromY = view.getResources().getDisplayMetrics().heightPixels / 2f;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", fromY, 0),
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
