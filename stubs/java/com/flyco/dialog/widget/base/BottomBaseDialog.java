/** Stand-in for FlycoDialog_Lib's BottomBaseDialog (not served by any registry): a BaseDialog pinned to the bottom of the screen. */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BottomTopBaseDialog<T> {
    public BottomBaseDialog(Context context, View animateView) {
        super(context, animateView, Gravity.BOTTOM);
    }
}
