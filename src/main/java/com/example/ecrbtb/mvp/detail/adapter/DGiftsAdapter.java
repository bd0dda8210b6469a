/*
 * Renders each Gift as one styled line of name, formatted quantity and a trailing （赠完为止） note,
 * with a divider under every row but the last.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class DGiftsAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public DGiftsAdapter(Context context, int layoutResId, List<Gift> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        String giftStr = item.Name + " X" + MoneyUtil.convertQuantityFormat(item.Quantity) + "  （赠完为止）";
        SpannableString giftSpan = new SpannableString(giftStr);
        // The whole line is 12dip and #666666. The later span over the last six characters covers
        // exactly （赠完为止）, which leaves the two spaces before it darker. That 6 must change if the
        // note text changes.
        giftSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, giftSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //灰色区域
        giftSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, giftSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //末尾提示文字为浅灰色
        giftSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), giftSpan.length() - 6, giftSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_gift, giftSpan);
        // Visibility is set in both branches because holders are recycled. Otherwise a row that
        // was once last would keep its divider hidden.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.item_divide, false);
        } else {
            helper.setVisible(R.id.item_divide, true);
        }


    }
}
