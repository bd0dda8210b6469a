package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): scales a row up from half size. */
public class ScaleInAnimation implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", .5f, 1f), ObjectAnimator.ofFloat(view, "scaleY", .5f, 1f)};
    }
}
