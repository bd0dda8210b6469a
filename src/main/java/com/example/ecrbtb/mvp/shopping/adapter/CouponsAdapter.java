/*
 * Binds each Coupon into a list row with a value label in mixed text sizes, a minimum-use
 * condition, a validity period and a receive button. The button's text, color, background and
 * enabled state depend on remaining stock and the user's claim counts. A click walks the same
 * decision tree to call receivedCoupon or immediateUse on the registered ICouponListener with the
 * row's current adapter position.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class CouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    /**
     * Null until setCouponListener is called; while null, button clicks do nothing.
     */
    private ICouponListener mListener;
    private Context mContext;

    public CouponsAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        String price;
        // Modes 1 and 4 show an amount after a currency sign; any other mode shows a rate, so
        // DiscountValue 0.85 becomes 8.5 before formatting and gets the 折 suffix. A non-positive
        // value prints as 0.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            price = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue)) : 0);
        } else {
            price = (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue * 10)) : 0) + "折";
        }

        SpannableString spannableString = new SpannableString(price);

        // Sizes are in dip (the true flag). A rate label is 24 overall with its last character,
        // the suffix, reduced to 14; an amount label has its first character, the currency sign,
        // at 14 and the rest at 24.
        if (price.contains("折")) {
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_price, spannableString);
        // Modes 1, 2 and 3 state the threshold as money with a 元 suffix; other modes cast
        // MinimumValue to an int count with a 个 suffix, so 3.7 shows as 3. A non-positive
        // threshold prints as 0.0 or 0.
        String discount = "满" + (item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3 ? ((item.MinimumValue > 0 ? MoneyUtil.formatBigDecimalByRoundHalfUp(item.MinimumValue) : 0.0) + "元") : (item.MinimumValue > 0 ? (int) item.MinimumValue : 0) + "个") + "可使用";

        helper.setText(R.id.tv_discount, discount);
        // TermType 0 means a fixed start-to-end date range; any other value shows a window of
        // TermDay days after claiming.
        helper.setText(R.id.tv_term, item.TermType == 0 ? (DateUtils.dateToString2(item.StartTime) + "-" + DateUtils.dateToString2(item.EndTime))
                : ("领取后" + item.TermDay + "天内可以使用"));

        // When claims have reached stock, the button is disabled whatever the user's own counts
        // are.
        if (item.DrawCount >= item.Quantity) {
            helper.setText(R.id.tv_receive, "已领完");
            helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
            helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
            helper.getView(R.id.tv_receive).setEnabled(false);
        } else {

            // A user who has never claimed, or is not logged in, always gets the enabled claim
            // button.
            if (item.PullCount == 0 || item.IsLogin == 0) {
                helper.setText(R.id.tv_receive, "立即领取");
                helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                helper.getView(R.id.tv_receive).setEnabled(true);
            } else {
                if (item.EveryDayNum == 0) {
                    // A RestrictNum of 0 means no per-user cap: with cap 2 and PullCount 2 the
                    // button is disabled, but with cap 0 and PullCount 5 it offers to claim again.
                    if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {
                        helper.setText(R.id.tv_receive, "已领取");
                        helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
                        helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
                        helper.getView(R.id.tv_receive).setEnabled(false);
                    } else {
                        helper.setText(R.id.tv_receive, "继续领取");
                        helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                        helper.getView(R.id.tv_receive).setEnabled(true);
                    }
                } else {
                    // When EveryDayNum is non-zero, IsAgainPull alone decides whether another
                    // claim is offered.
                    if (item.IsAgainPull == 1) {
                        helper.setText(R.id.tv_receive, "立即领取");
                        helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                        helper.getView(R.id.tv_receive).setEnabled(true);
                    } else {
                        helper.setText(R.id.tv_receive, "已领取");
                        helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
                        helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
                        helper.getView(R.id.tv_receive).setEnabled(false);
                    }
                }
            }
        }

        // The listener re-checks stock and repeats the display branches, so branches that showed a
        // claim button call receivedCoupon and the others call immediateUse. getAdapterPosition is
        // read at click time, so it reflects the row's current position.
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && item.DrawCount < item.Quantity) {
                    if (item.PullCount == 0 || item.IsLogin == 0) {
                        mListener.receivedCoupon(item, helper.getAdapterPosition());
                    } else {
                        if (item.EveryDayNum == 0) {
                            if (item.PullCount >= item.RestrictNum && item.RestrictNum != 0) {
                                mListener.immediateUse(item, helper.getAdapterPosition());
                            } else {
                                mListener.receivedCoupon(item, helper.getAdapterPosition());
                            }
                        } else {
                            if (item.IsAgainPull == 1) {
                                mListener.receivedCoupon(item, helper.getAdapterPosition());
                            } else {
                                mListener.immediateUse(item, helper.getAdapterPosition());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing null turns click handling off again.
     */
    public void setCouponListener(ICouponListener listener) {
        this.mListener = listener;
    }
}
