/**
 * Stand-in for FlycoDialog_Lib's MaterialDialog (not served by any registry): a material-style alert
 * built in code: a white card with an optional title, the content text and 1-3 flat text buttons
 * aligned right, each calling its OnBtnClickL.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    private TextView mTvTitle;
    private TextView mTvContent;
    private final TextView[] mTvBtns = new TextView[3];

    public MaterialDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(3));
        root.setBackground(bg);

        mTvTitle = new TextView(mContext);
        // This stub fixes the colours, sizes and paddings. The library's alert dialogs let callers
        // change them through setters such as titleTextColor and btnTextColor.
        mTvTitle.setTextColor(Color.parseColor("#DE000000"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setPadding(dp(20), dp(20), dp(20), 0);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTvContent = new TextView(mContext);
        mTvContent.setTextColor(Color.parseColor("#8A000000"));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvContent.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(mTvContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout btnBar = new LinearLayout(mContext);
        btnBar.setOrientation(LinearLayout.HORIZONTAL);
        btnBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        btnBar.setPadding(dp(8), 0, dp(8), dp(8));
        for (int i = 0; i < mTvBtns.length; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setTextColor(Color.parseColor("#468ED0"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setGravity(Gravity.CENTER);
            btn.setMinWidth(dp(64));
            btn.setPadding(dp(8), 0, dp(8), 0);
            btn.setClickable(true);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnClicked(index);
                }
            });
            btnBar.addView(btn, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dp(36)));
            mTvBtns[i] = btn;
        }
        root.addView(btnBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        // The title is hidden whenever it is null or empty. The library's dialog instead starts
        // with a default title and shows it unless isTitleShow(false) is called.
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        for (int i = 0; i < mTvBtns.length; i++) {
            mTvBtns[i].setText(mBtnTexts[i]);
            mTvBtns[i].setVisibility(i < mBtnNum ? View.VISIBLE : View.GONE);
        }
    }

    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
