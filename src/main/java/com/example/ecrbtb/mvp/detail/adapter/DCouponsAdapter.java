/*
 * Renders each Coupon as one line of sized discount text and forwards row clicks by adapter
 * position to an optional MyItemClickListener. DiscountMode 1 and 4 show a ¥ amount. Every other
 * mode shows DiscountValue times ten followed by 折.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class DCouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    private Context mContext;
    private MyItemClickListener mListener;

    public DCouponsAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {
        String firstCouponPet = "";
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            // A DiscountValue of zero or below skips formatting and yields the literal 0, so the
            // text becomes ¥0.
            firstCouponPet = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountValue)) : 0);
        } else {
            // Multiplying by ten turns 0.85 into 8.5, shown as 8.5折. A zero or negative value
            // gives 0折.
            firstCouponPet = (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.formatBigDecimalByRoundHalfUp(item.DiscountValue * 10)) : 0) + "折";
        }
        SpannableString firstPetSpan = new SpannableString(firstCouponPet);
        if (firstCouponPet.contains("折")) {
            // For 8.5折 (length 4), indices 0–3 get 20dip and the final 折 at 3–4 gets 12dip. The
            // true flag makes the sizes dip units.
            firstPetSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, firstPetSpan.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstPetSpan.setSpan(new AbsoluteSizeSpan(12, true), firstPetSpan.length() - 1, firstPetSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The leading ¥ is 12dip and the amount from index 1 to the end is 20dip, so ¥0 splits
            // into 0–1 and 1–2.
            firstPetSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstPetSpan.setSpan(new AbsoluteSizeSpan(20, true), 1, firstPetSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        helper.setText(R.id.tv_coupon, firstPetSpan);
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // The position is read at click time rather than captured at bind time.
                    // RecyclerView reports -1 once the holder is no longer bound to data.
                    mListener.onItemClick(view, helper.getAdapterPosition());
                }
            }
        });


    }

}
