/** Stand-in for FlycoDialog_Lib's BottomTopBaseDialog (not served by any registry): common base of the dialogs pinned to the screen bottom or top. */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.View;

public abstract class BottomTopBaseDialog<T extends BottomTopBaseDialog<T>> extends BaseDialog<T> {
    /** View of the caller's screen handed in by the caller; every caller in the app passes null, so nothing animates it. */
    protected View mAnimateView;

    public BottomTopBaseDialog(Context context, View animateView, int gravity) {
        super(context);
        // Only stored here: the library scales this view behind the dialog while it shows, and
        // this stub never does.
        mAnimateView = animateView;
        mGravity = gravity;
    }
}
