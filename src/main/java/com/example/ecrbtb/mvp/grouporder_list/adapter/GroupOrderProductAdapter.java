/*
 * Binds GroupOrderProduct items to one caller-supplied layout, showing an 80dp image, name, spec,
 * quantity and a price with an optional deposit line. It is a single-type sibling of the product
 * rows in GroupOrderListAdapter, but decides the deposit line per item from item.Flag rather than
 * from an adapter-wide flag, and colours the deposit text #666666 instead of #999999.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderProductAdapter extends BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> {

    public GroupOrderProductAdapter(Context context, int layoutResId, List<GroupOrderProduct> data) {
        super(layoutResId, data);
        // mContext is set here because convert uses it to convert 80dp to pixels for the image
        // size.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupOrderProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null")) ? item.SpecValue : "");
        String priceStr = "¥" + MoneyUtil.convertMoneyFormat(item.GroupPrice);
        // No deposit line only when the item's own Flag is 2 and GroupType is 1; every other
        // combination appends the deposit amount.
        SpannableString priceSpan = new SpannableString(priceStr + ((item.Flag == 2 && item.GroupType == 1) ? "" : "\n含定金：" + "¥" + MoneyUtil.convertMoneyFormat(item.Earnest)));
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),0,priceSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Added after the red span, this recolours only the text past the price, so the deposit
        // line is grey and the price stays red.
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),priceStr.length(),priceSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, priceSpan);
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity));
    }

}
