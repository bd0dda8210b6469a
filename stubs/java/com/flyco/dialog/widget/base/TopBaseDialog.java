/** Stand-in for FlycoDialog_Lib's TopBaseDialog (not served by any registry): a BaseDialog pinned to the top of the screen. */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends BottomTopBaseDialog<T> {
    public TopBaseDialog(Context context) {
        super(context, null, Gravity.TOP);
    }
}
