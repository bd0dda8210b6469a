/** Stand-in for FlycoDialog_Lib's FlipVerticalExit (not served by any registry): flips away around the X axis while fading out. */
package com.flyco.animation.FlipExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalExit extends BaseAnimatorSet {
    public FlipVerticalExit() {
        duration = 300;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
