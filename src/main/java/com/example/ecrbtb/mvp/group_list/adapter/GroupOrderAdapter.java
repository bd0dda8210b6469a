/*
 * Binds an order's item list with two view types: type 0 rows show a supplier header and type 1
 * rows show an ordered product. convert casts each item by its view type, so type 0 items must be
 * SupplierInfo and type 1 items must be OrderGoods. The GroupOrder given at construction decides
 * whether a deposit line is shown, and it must not be null when a product row is bound.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private GroupOrder mGroupOrder;

    public GroupOrderAdapter(Context context, GroupOrder groupOrder, @Nullable List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        mGroupOrder = groupOrder;

        // 添加不同的布局
        addItemType(0, R.layout.item_order_header);
        addItemType(1, R.layout.item_order_product);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            case 1:
                OrderGoods goods = (OrderGoods) item;
                SquareDraweeView dv = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(dv, goods.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, goods.ProductName);
                // The spec text is blanked when it is empty or one of the placeholders "无", "-" or
                // "null".
                helper.setText(R.id.tv_spec, (StringUtils.isEmpty(goods.SpecValue) || goods.SpecValue.equals("无") || goods.SpecValue.equals("-") || goods.SpecValue.equals("null") ? "" : goods.SpecValue));
                // The deposit line is left out only when the order's Flag is 2 and its GroupType
                // is 1. Every other combination appends the Earnest amount, rounded half-up, on a
                // second line.
                helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(goods.GroupPrice) + (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1 ? "" : "\n含定金：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(goods.Earnest)));
                // The unit is appended as it stands, so a null unit shows as the text "null".
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(goods.Quantity) + goods.Unit);

                break;
        }
    }
}
