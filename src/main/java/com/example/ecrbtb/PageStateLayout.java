/*
 * Full-size overlay that one page adds on top of its content container to show loading,
 * load-failed or empty states. attach builds it hidden and adds it only to a FrameLayout or
 * RelativeLayout that is not a scrolling view; otherwise it returns null. show then switches the
 * spinner, message and retry button for the requested state and brings the overlay to the front.
 * Tapping the retry button runs the Runnable passed to attach.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.widget.NestedScrollView;

/**
 * 页面状态覆盖层（BaseActivity / BasePageFragment 共用）：盖在 getRootView() 指定的
 * FrameLayout / RelativeLayout 上，1 加载中，2 加载失败（“重新加载”按钮回调 retry），
 * 3 暂无数据（可带文字和图标），0 隐藏。
 */
class PageStateLayout extends FrameLayout {

    /**
     * Used when show receives a null or empty text for state 2 and for state 3 or any other
     * nonzero state.
     */
    private static final String DEFAULT_ERROR_TEXT = "网络不给力，请检查网络后重试";
    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    /**
     * These three children are built once in the constructor; show only toggles their visibility
     * and text.
     */
    private final ProgressBar mProgressBar;
    private final TextView mTvMessage;
    private final Button mBtnRetry;

    private PageStateLayout(Context context, final Runnable retry) {
        super(context);
        // An opaque background, so the page content under the overlay does not show through.
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // 覆盖层显示时拦截点击，避免点到下面的内容
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column is centred inside the overlay, which itself fills the container.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(context);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mTvMessage = new TextView(context);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setTextColor(Color.parseColor("#999999"));
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This sets the gap between the optional icon, drawn above the text, and the text itself.
        mTvMessage.setCompoundDrawablePadding(dp(10));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(10);
        content.addView(mTvMessage, textParams);

        mBtnRetry = new Button(context);
        mBtnRetry.setText("重新加载");
        mBtnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null retry the button still shows for state 2 but a tap does nothing.
                if (retry != null) {
                    retry.run();
                }
            }
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = dp(15);
        content.addView(mBtnRetry, btnParams);

        // The overlay starts hidden, so attaching it does not cover the page until show is called
        // with a nonzero state.
        setVisibility(GONE);
    }

    /**
     * 把覆盖层加到容器里；容器不是 FrameLayout / RelativeLayout（或是滚动布局）时返回 null，
     * 此时页面状态只记录不显示。
     */
    static PageStateLayout attach(View container, Runnable retry) {
        // FrameLayout and RelativeLayout can stack a MATCH_PARENT child over their other children.
        // ScrollView-type layouts are excluded because they accept only one direct child, even
        // though ScrollView is a FrameLayout.
        boolean overlayable = (container instanceof FrameLayout || container instanceof RelativeLayout)
                && !(container instanceof ScrollView)
                && !(container instanceof HorizontalScrollView)
                && !(container instanceof NestedScrollView);
        if (!overlayable) {
            Log.w("PageStateLayout", "no FrameLayout/RelativeLayout for the page state: " + container);
            return null;
        }
        // Built with the container's context, so it picks up the same theme and resources.
        PageStateLayout layout = new PageStateLayout(container.getContext(), retry);
        ((ViewGroup) container).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * @param text 为空时用默认文字
     * @param icon 0 表示无图标
     */
    void show(int state, String text, int icon) {
        // State 0 only hides the overlay; the children keep their last setup until the next
        // nonzero show.
        if (state == 0) {
            setVisibility(GONE);
            return;
        }
        // Example: state 2 hides the spinner, shows the retry button and, with null text, shows
        // the default error text. Any value other than 1 or 2, such as 3, shows neither spinner
        // nor button.
        mProgressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        mBtnRetry.setVisibility(state == 2 ? VISIBLE : GONE);
        String message;
        if (state == 1) {
            message = text != null && text.length() > 0 ? text : "加载中...";
        } else if (state == 2) {
            message = text != null && text.length() > 0 ? text : DEFAULT_ERROR_TEXT;
        } else {
            message = text != null && text.length() > 0 ? text : DEFAULT_EMPTY_TEXT;
        }
        mTvMessage.setText(message);
        // With icon 0 any earlier icon is cleared.
        mTvMessage.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        setVisibility(VISIBLE);
        // 之后加进容器的子View（如Fragment）不能盖住状态层
        bringToFront();
    }

    private int dp(float value) {
        // The +0.5 rounds to the nearest pixel: 10dp at density 1.75 gives 17.5 + 0.5 = 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
