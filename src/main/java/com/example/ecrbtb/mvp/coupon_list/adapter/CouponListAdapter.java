/*
 * Binds each Coupon to a list row: a sized price label, threshold, device and validity texts, and
 * a receive button whose label and badge follow the coupon's stock and pull counters. The button's
 * click handler repeats the same decision chain to call the ICouponListener with either a receive
 * or a use action, so the two chains must change together.
 */
package com.example.ecrbtb.mvp.coupon_list.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.adapter.ICouponListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    private Context mContext;
    /**
     * Null until setCouponListener runs, and taps on the receive button do nothing in the
     * meantime.
     */
    private ICouponListener mListener;
    public CouponListAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setCouponListener(ICouponListener iCouponListener) {
        mListener = iCouponListener;
    }
    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        // Modes 1 and 4 show an amount with a currency-sign prefix. Every other mode shows a rate
        // multiplied by 10 before formatting, so 0.85 is formatted from 8.5. A non-positive value
        // becomes a literal 0, as in ¥0.
        String price;
        if (item.DiscountMode == 1 || item.DiscountMode == 4)
            price = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue)) : 0);
        else
            price = "折" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(item.DiscountValue * 10)) : 0);
        SpannableString spannableString = new SpannableString(price);
        // Both spans assume a one-character prefix: index 0 is drawn at 14dp and the number from
        // index 1 to the end at 40dp.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(40, true), 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, spannableString);
        helper.setText(R.id.tv_type, item.DiscountMode == 1 || item.DiscountMode == 4 ? "满减" : "满折");

        StringBuilder content = new StringBuilder();
        content.append("满");
        // Modes 1 to 3 state the threshold as money. Other modes state it as a count cast to int,
        // so 2.9 shows as 2. A non-positive value prints 0.0 in the money branch and 0 in the
        // count branch.
        if (item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3) {
            content.append(item.MinimumValue > 0 ? MoneyUtil.doubleTrans(item.MinimumValue) : 0.0).append("元");
        } else {
            content.append(item.MinimumValue > 0 ? (int) item.MinimumValue : 0).append("个");
        }
        content.append("可使用");
        helper.setText(R.id.tv_name, content.toString());
        helper.setText(R.id.tv_limit, item.Name);
        helper.setText(R.id.tv_device, "使用设备（" + (item.Terminal == 2 ? "限移动端" : (item.Terminal == 1 ? "限PC端" :"不限终端")) + "）");
        // TermType 0 shows a fixed start-to-end date range. Any other value shows a day count that
        // runs from when the coupon is received.
        helper.setText(R.id.tv_term, item.TermType == 0 ? DateUtils.dateToString2(item.StartTime) + "-" + DateUtils.dateToString2(item.EndTime) :
                "领取后" + item.TermDay + "天内可以使用");
        // Order matters here. A sold-out coupon (DrawCount at or above Quantity) wins over every
        // pull state. Next, a coupon not yet pulled, or a user not logged in, gets the receive
        // label. After that, a non-zero EveryDayNum defers to IsAgainPull; otherwise RestrictNum
        // caps repeat pulls, with 0 meaning no cap.
        if (item.DrawCount >= item.Quantity) {
            helper.setText(R.id.tv_receive, "已\n领\n完");
            helper.setVisible(R.id.iv_receive, true);
        } else if (item.PullCount == 0 || item.IsLogin == 0) {
            helper.setText(R.id.tv_receive, "立\n即\n领\n取");
            helper.setVisible(R.id.iv_receive, false);
        } else if (item.EveryDayNum != 0) {
            if (item.IsAgainPull == 1) { // 1 - 可以重复领取
                helper.setText(R.id.tv_receive, "立\n即\n领\n取");
                helper.setVisible(R.id.iv_receive, false);
            } else { // 不可以重复领取
                helper.setText(R.id.tv_receive, "立\n即\n使\n用");
                helper.setVisible(R.id.iv_receive, true);
            }
        } else {
            if (item.PullCount < item.RestrictNum || item.RestrictNum == 0) { //是否限制领取数量  0-不受限制
                helper.setText(R.id.tv_receive, "继\n续\n领\n取");
                helper.setVisible(R.id.iv_receive, true);
            } else {
                helper.setText(R.id.tv_receive, "立\n即\n使\n用");
                helper.setVisible(R.id.iv_receive, true);
            }
        }
        // The position is read at click time through getAdapterPosition rather than captured at
        // bind, so it follows the row if items move.
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sold-out coupons get no call. Each remaining branch mirrors the label chosen
                // above: receive labels call receivedCoupon and use labels call immediateUse.
                if (mListener != null && item.DrawCount < item.Quantity) {
                    if (item.PullCount == 0 || item.IsLogin == 0)
                        mListener.receivedCoupon(item, helper.getAdapterPosition());
                    else if (item.EveryDayNum != 0) {
                        if (item.IsAgainPull == 1)  // 1 - 可以重复领取
                            mListener.receivedCoupon(item, helper.getAdapterPosition());
                        else // 不可以重复领取
                            mListener.immediateUse(item, helper.getAdapterPosition());
                    } else {
                        if (item.PullCount < item.RestrictNum || item.RestrictNum == 0) //是否限制领取数量  0-不受限制
                            mListener.receivedCoupon(item, helper.getAdapterPosition());
                        else
                            mListener.immediateUse(item, helper.getAdapterPosition());
                    }
                }
            }
        });
    }
}
