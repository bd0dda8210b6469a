/** Stand-in for FlycoDialog_Lib's animation base (not served by any registry): a set of android.animation animators played on a dialog's content view. */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    /** 动画时长(ms) */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** Subclasses add their ObjectAnimators to animatorSet here. */
    public abstract void setAnimation(View view);

    /** Resets the view's transform, builds the animators and starts them; listener may be null. */
    public void playOn(View view, Animator.AnimatorListener listener) {
        reset(view);
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /** Puts a view back to its untransformed, opaque state. */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
    }
}
