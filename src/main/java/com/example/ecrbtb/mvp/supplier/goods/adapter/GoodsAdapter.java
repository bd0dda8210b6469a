/*
 * Binds each Product to a list row showing a picture, its name, a price string from the registered
 * IGoodsListener, and the available stock. Taps on the picture or the name hand that product back
 * to the same listener to open its detail screen, so setGoodsListener has to be called before rows
 * are bound.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    private Context mContext;
    private IGoodsListener mListener;

    public GoodsAdapter(Context context, int layoutResId, List<Product> lists) {
        super(layoutResId, lists);
        this.mContext = context;

    }

    public void setGoodsListener(IGoodsListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        // The picture is requested at 70dp on each side, converted to pixels for the current
        // screen density.
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, mListener.getProductPrice(item));
        // Shown stock is RealStock minus ZoneRealStock, so 120 and 20 give the stock label
        // followed by the formatted quantity 100.
        helper.setText(R.id.tv_stock, "库存" + MoneyUtil.convertQuantityFormat(item.RealStock - item.ZoneRealStock));
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets taps be ignored while no listener is registered.
                if (mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
    }

}
