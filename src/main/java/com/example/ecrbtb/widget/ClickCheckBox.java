/*
 * Overrides toggle() with an empty body so that CompoundButton's click handling, which calls
 * toggle(), leaves the checked state unchanged.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * CheckBox whose click does not toggle it: the click only reaches the OnClickListener, and the
 * state changes through {@link #setChecked(boolean)} alone.
 */
public class ClickCheckBox extends AppCompatCheckBox {

    public ClickCheckBox(Context context) {
        super(context);
    }

    public ClickCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept empty on purpose. Code that calls toggle() directly also changes nothing, so every
     * state change has to go through setChecked.
     */
    @Override
    public void toggle() {
        // 点击不切换选中状态，由调用方setChecked决定
    }
}
