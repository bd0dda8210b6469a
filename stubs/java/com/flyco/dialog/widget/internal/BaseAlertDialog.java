/** Stand-in for FlycoDialog_Lib's BaseAlertDialog (not served by any registry): keeps the title, content, button count/texts and button listeners of an alert dialog. */
package com.flyco.dialog.widget.internal;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected String mTitle;
    protected String mContent;
    /** 按钮数量 1-3 */
    protected int mBtnNum = 2;
    protected String[] mBtnTexts = {"取消", "确定", "继续"};
    /** Listener per button, in button order; read at click time, so they may be set after show(). */
    protected OnBtnClickL[] mBtnClickLs = new OnBtnClickL[3];

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    /** Number of buttons, 1 to 3. */
    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalArgumentException("btnNum is [1,3]");
        }
        mBtnNum = btnNum;
        return (T) this;
    }

    /** Button texts in button order; fewer texts than buttons keep the defaults for the rest. */
    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        for (int i = 0; i < btnTexts.length && i < mBtnTexts.length; i++) {
            mBtnTexts[i] = btnTexts[i];
        }
        return (T) this;
    }

    /** Listeners in button order; a button without a listener just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        for (int i = 0; i < onBtnClickLs.length && i < mBtnClickLs.length; i++) {
            mBtnClickLs[i] = onBtnClickLs[i];
        }
    }

    /** Runs the listener of button index, or dismisses when it has none. */
    protected void onBtnClicked(int index) {
        if (mBtnClickLs[index] != null) {
            mBtnClickLs[index].onBtnClick();
        } else {
            dismiss();
        }
    }
}
