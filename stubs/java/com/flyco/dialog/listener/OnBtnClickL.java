/** Stand-in for FlycoDialog_Lib's button listener (not served by any registry): called when a dialog button is clicked. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
