/*
 * Binds one price tier per row, showing "minimum quantity + unit 以上" next to the tier price. The
 * tier whose Price exactly equals the product's NowPrice is highlighted with a green background,
 * white text and a triangle marker. When no product has been set, the first row is highlighted
 * instead.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class GroupRulesAdapter extends BaseQuickAdapter<GroupPriceRule, BaseViewHolder> {
    /**
     * Optional. When it is null, the unit falls back to "件" and the first row is highlighted.
     */
    private GroupProduct product;

    public GroupRulesAdapter(Context context, int layoutId, int txLayoutId,
                             @Nullable List<GroupPriceRule> data) {
        super(layoutId, txLayoutId, data);
        mContext = context;
    }


    public void setGroupProduct(GroupProduct product) {
        this.product = product;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupPriceRule item) {
        // The unit comes from the product when it has a non-empty unit and falls back to "件"
        // otherwise.
        helper.setText(R.id.tv_rules, MoneyUtil.convertQuantityFormat(item.MinQuantity) + (product != null && !StringUtils.isEmpty(product.Unit) ? product.Unit : "件") + "以上");
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));
        // Prices are compared with == on the stored values, so a tier is highlighted only on an
        // exact match. More than one tier can be highlighted if several share the current price.
        if ((product != null && product.NowPrice == item.Price) || (product == null && helper.getAdapterPosition() == 0)) {
            helper.setBackgroundRes(R.id.tv_price, R.drawable.green_btn_bg);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.ic_triangle, R.drawable.ic_green_triangle);
        } else {
            // Every background and color is reset in the else branch, because recycled rows would
            // otherwise keep the highlight of a row shown earlier.
            helper.setBackgroundRes(R.id.tv_price, R.color.transparent);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.follow_text_color));
            helper.setBackgroundRes(R.id.ic_triangle, R.color.transparent);
        }
    }
}
