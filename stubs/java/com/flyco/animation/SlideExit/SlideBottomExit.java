/** Stand-in for FlycoDialog_Lib's SlideBottomExit (not served by any registry): slides down off the screen while fading out. */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    public SlideBottomExit() {
        duration = 300;
    }

    @Override
    public void setAnimation(View view) {
        float toY = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, toY),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
