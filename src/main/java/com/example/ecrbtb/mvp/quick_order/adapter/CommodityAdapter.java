/*
 * Binds product rows for the frequently bought list with the same availability check and styling
 * as CollectionAdapter. It registers no click handlers, so rows are display-only here.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.adapter.BaseProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public class CommodityAdapter extends BaseProductAdapter {

    public CommodityAdapter(Context context, int layoutId, List<Product> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final Product item) {

        // Invalid means unshelved, a status or supplier status other than 1, or stock below 1 or
        // below BuyLowerLimit while ZeroStockBuy is 0. Invalid rows hide the stock, show the
        // invalid tag and turn the name and price gray.
        if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1 || ((item.Stock <= 0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0)) {
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.tv_invalid, true);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_sales_price, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.tv_stock, true);
            helper.setVisible(R.id.tv_invalid, false);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_sales_price, mContext.getResources().getColor(R.color.text_red));
        }
    }

}
