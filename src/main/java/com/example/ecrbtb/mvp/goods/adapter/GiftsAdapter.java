/*
 * Shows each gift as a line with its name, quantity and a "while stocks last" note, all at 12dp in
 * grey.
 */
package com.example.ecrbtb.mvp.goods.adapter;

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

public class GiftsAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public GiftsAdapter(Context context, int layoutResId, List<Gift> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        SpannableString ss = new SpannableString(item.Name+" X"+ MoneyUtil.convertQuantityFormat(item.Quantity)+"  （赠完为止）");
        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last 6 characters are exactly "（赠完为止）", so only that suffix is drawn in lighter grey
        // over the base #666666.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ss.length()-6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.tv_gift, ss);
    }

}
