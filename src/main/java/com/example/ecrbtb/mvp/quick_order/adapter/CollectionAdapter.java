/*
 * Binds each product row in the favourites list, greying the row and showing the invalid marker
 * when the product cannot be bought. Taps on the delete icon go to an optional listener, along
 * with the product and its current adapter position. Until a listener is set, delete taps do
 * nothing.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.adapter.BaseProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public class CollectionAdapter extends BaseProductAdapter {

    private ICancelCollectionListener cancelCollectionListener;

    public void setCancelCollectionListener(ICancelCollectionListener cancelCollectionListener) {
        this.cancelCollectionListener = cancelCollectionListener;
    }

    public CollectionAdapter(Context context, int layoutId, List<Product> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final Product item) {

        // A product is invalid if it is unshelved, its status or supplier status is not 1, or its
        // stock is short while zero-stock buying is off. For example, Stock 3 with BuyLowerLimit 5
        // and ZeroStockBuy 0 is invalid, but the same stock with ZeroStockBuy nonzero stays valid.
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
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCollectionListener != null) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it reflects any rows inserted or removed since then.
                    cancelCollectionListener.cancelCollection(item, helper.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Implemented by the host to remove the product from favourites; position lets it update the
     * matching row.
     */
    public interface ICancelCollectionListener {
        void cancelCollection(Product product, int position);
    }
}
