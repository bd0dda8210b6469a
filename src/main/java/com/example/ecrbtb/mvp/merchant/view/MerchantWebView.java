/*
 * Makes the WebView measure as tall as its content, so an enclosing scroll container does the
 * scrolling; only onMeasure differs from the base view.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 放在滚动布局（NestedScrollView）里的X5 WebView：按内容高度撑开，由外层滚动，
 * 用于商品介绍、售后说明等HTML片段；设置和内容由使用者给出。
 */
public class MerchantWebView extends WebView {

    public MerchantWebView(Context context) {
        super(context);
    }

    public MerchantWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerchantWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec beside
     * its two mode bits; with AT_MOST the view may take any height up to that value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受父布局限制，显示全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
