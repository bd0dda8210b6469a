/**
 * Stand-in for FlycoDialog_Lib's BaseDialog (not served by any registry): an android.app.Dialog whose
 * content comes from onCreateView(), sized by widthScale (fraction of the screen width), with
 * optional enter/exit animations played on the content view; dismiss waits for the exit animation.
 */
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    /** Where the window sits on the screen; BottomBaseDialog/TopBaseDialog change it. */
    protected int mGravity = Gravity.CENTER;

    private final boolean mIsPopupStyle;
    private float mWidthScale = -1;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private View mContentView;
    private boolean mIsDismissing;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /** isPopupStyle: true leaves the screen behind the dialog undimmed. */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        mIsPopupStyle = isPopupStyle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 创建对话框内容 */
    public abstract View onCreateView();

    /** 显示前设置界面(每次显示前调用) */
    public abstract void setUiBeforShow();

    /** Dialog width as a fraction of the screen width, for example 0.8f. */
    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        if (mContentView != null) {
            applyWidth(getWindow());
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        setContentView(mContentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mIsPopupStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setGravity(mGravity);
        applyWidth(window);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        if (mContentView != null) {
            BaseAnimatorSet.reset(mContentView);
            if (mShowAnim != null) {
                mShowAnim.playOn(mContentView, null);
            }
        }
    }

    @Override
    public void dismiss() {
        if (mIsDismissing) {
            return;
        }
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        mIsDismissing = true;
        mDismissAnim.playOn(mContentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDismissing = false;
                superDismiss();
            }
        });
    }

    private void superDismiss() {
        super.dismiss();
    }

    private void applyWidth(Window window) {
        // Only the width is scaled here, and a scale of zero or less leaves the window at
        // wrap_content. The library's dialog also offers heightScale, which this stub does not
        // have.
        int width = mWidthScale > 0
                ? (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale)
                : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
