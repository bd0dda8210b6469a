package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): fades and scales a row in together (local addition). */
public class CustomAnimation implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f), ObjectAnimator.ofFloat(view, "scaleX", .8f, 1f), ObjectAnimator.ofFloat(view, "scaleY", .8f, 1f)};
    }
}
