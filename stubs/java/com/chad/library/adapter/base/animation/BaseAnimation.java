package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

/** Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): the animators that bring a row in. */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
