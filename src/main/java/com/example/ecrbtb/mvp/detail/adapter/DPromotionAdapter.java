/*
 * Renders each Promotion with a label chosen by its DiscountMode and its name followed by a 详情>>
 * hint. A tap opens the promotion through IPromotionListener. When Constants.IS_SUPPLIER_LOGIN is
 * set, the plain name is shown without the hint and taps do nothing.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public class DPromotionAdapter extends BaseQuickAdapter<Promotion, BaseViewHolder> {
    private IPromotionListener mListener;

    public interface IPromotionListener {
        void startPromotionDetail(Promotion promotion);
    }

    /**
     * The listener is optional. Until it is set, taps on the promotion text are ignored.
     */
    public void setPromotionListener(IPromotionListener listener) {
        mListener = listener;
    }

    public DPromotionAdapter(Context context, int layoutResId, List<Promotion> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Promotion item) {
        helper.setText(R.id.ic_promotion, getPromotionName(item.DiscountMode));

        // The last four characters are exactly 详情>>, which the lighter color span targets through
        // length - 4. The two spaces before them stay in the darker gray.
        String detailStr = item.Name + "  详情>>";
        SpannableString detailSpan = new SpannableString(detailStr);
        detailSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, detailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //灰色区域
        detailSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, detailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //末尾"详情>>"为浅灰色
        detailSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), detailSpan.length() - 4, detailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_promotion, Constants.IS_SUPPLIER_LOGIN ? item.Name : detailSpan);

        // Divider visibility is set in both branches because recycled holders keep their previous
        // state.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.item_divide, false);
        } else {
            helper.setVisible(R.id.item_divide, true);
        }

        //点击促销文字进入详情
        helper.setOnClickListener(R.id.tv_promotion, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The supplier flag is read at click time, not when the row was bound.
                if (mListener != null && !Constants.IS_SUPPLIER_LOGIN) {
                    mListener.startPromotionDetail(item);
                }
            }
        });


    }


    /**
     * Modes 1 and 4 map to 满减 and modes 2 and 5 map to 打折. Any other value falls through to 优惠.
     */
    private String getPromotionName(int discountMode) {
        if (discountMode == 1 || discountMode == 4) {
            return "满减";
        }
        if (discountMode == 2 || discountMode == 5) {
            return "打折";
        }
        return "优惠";
    }
}
