/*
 * Shows and hides the soft keyboard through InputMethodManager. The instance methods act on one
 * Activity's window. The static closeKeyboard acts on a Dialog, which has its own window and
 * focus. Every method returns quietly when the service or the target view is unavailable.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtil {

    private final Activity mActivity;
    private final InputMethodManager imm;

    private KeyBoardUtil(Activity activity) {
        mActivity = activity;
        // The service may be null, so each method checks it before use.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 每次返回绑定该 Activity 的新实例，不持有 Activity 的静态引用
     */
    public static KeyBoardUtil getInstance(Activity activity) {
        return new KeyBoardUtil(activity);
    }

    /**
     * 关闭当前 Activity 的软键盘
     */
    public void hide() {
        if (imm == null) {
            return;
        }
        // With nothing focused, the decor view's window token still lets the keyboard of this
        // window be hidden.
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            view = mActivity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     *
     * @param forced true 时强制弹出（SHOW_FORCED），否则为 SHOW_IMPLICIT
     */
    public void openKeyboard(EditText editText, boolean forced) {
        if (imm == null || editText == null) {
            return;
        }
        // Focus is made possible before it is requested, because requestFocus does nothing on a
        // view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The system may ignore a SHOW_IMPLICIT request, which SHOW_FORCED is meant to override.
        imm.showSoftInput(editText, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭对话框中的软键盘（对话框关闭前调用）
     */
    public static void closeKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The dialog's own focus and window are used, because its token differs from the
        // Activity's.
        View view = dialog.getCurrentFocus();
        if (view == null && window != null) {
            view = window.getDecorView();
        }
        // With no focus and no window there is no token, so nothing is done.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
