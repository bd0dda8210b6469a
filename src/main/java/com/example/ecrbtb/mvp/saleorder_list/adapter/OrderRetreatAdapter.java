/*
 * Binds return, exchange and repair records and their goods into one flat RecyclerView list that
 * holds two kinds of entries: a record row and a goods row. The constructor registers a layout for
 * each type. For each row, convert casts the entry to the bean that matches its view type and
 * fills the views. Record rows turn the numeric ReType and Status codes into Chinese labels, and
 * any code not listed falls back to a default label. The adapter does no grouping, so goods appear
 * under a record only because of where the caller places them in the list.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreatGoods;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 退换货
 */
public class OrderRetreatAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each entry's getItemType must return one of these values, and convert casts by that value:
     * an entry that reports 0 must be an OrderRetreat, and one that reports 1 must be an
     * OrderRetreatGoods.
     */
    public static final int TYPE_ORDER_RETREAT = 0;
    public static final int TYPE_ORDER_RETREAT_PRODUCT = 1;

    public OrderRetreatAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_ORDER_RETREAT, R.layout.item_order_retreat);
        addItemType(TYPE_ORDER_RETREAT_PRODUCT, R.layout.item_order_retreat_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // A view type other than the two registered ones matches no case, so its views are left as
        // they were.
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_RETREAT: {
                OrderRetreat orderRetreat = (OrderRetreat) item;
                helper.setText(R.id.retreat_no, orderRetreat.OddNumber);
                helper.setText(R.id.retreat_time, orderRetreat.AddTime);
                helper.setText(R.id.retreat_reason, orderRetreat.Reason);
                //0 退货   2换货  3 返修
                switch (orderRetreat.ReType) {
                    case 2: {
                        helper.setText(R.id.retreat_type, "换货");
                        break;
                    }
                    case 3: {
                        helper.setText(R.id.retreat_type, "返修");
                        break;
                    }
                    // The default covers type 0 and every unlisted code. For example, a ReType of
                    // 1 also reads "退货" (return).
                    default: {
                        helper.setText(R.id.retreat_type, "退货");
                        break;
                    }
                }

                //-10 审核失败  -20已取消  10已审核  20待收货  30已收货待发货/待退款 40已发货/完成退款 50已完成
                switch (orderRetreat.Status) {
                    case -20: {
                        helper.setText(R.id.retreat_status, "已取消");
                        break;
                    }
                    case -10: {
                        helper.setText(R.id.retreat_status, "审核失败");
                        break;
                    }
                    case 10: {
                        helper.setText(R.id.retreat_status, "已审核");
                        break;
                    }
                    case 20: {
                        helper.setText(R.id.retreat_status, "待收货");
                        break;
                    }
                    case 30: {
                        helper.setText(R.id.retreat_status, "待发货/退款");
                        break;
                    }
                    case 40: {
                        helper.setText(R.id.retreat_status, "已发货/退款");
                        break;
                    }
                    case 50: {
                        helper.setText(R.id.retreat_status, "已完成");
                        break;
                    }
                    // Codes outside the listed set fall here, so 0 or any unknown value reads
                    // "待审核" (awaiting review). Every branch writes the label, so a recycled row
                    // never keeps the text from the previous record.
                    default: {
                        helper.setText(R.id.retreat_status, "待审核");
                        break;
                    }
                }
                break;
            }
            case TYPE_ORDER_RETREAT_PRODUCT: {
                OrderRetreatGoods goods = (OrderRetreatGoods) item;
                helper.setText(R.id.return_product, goods.GoodsName);
                // The quantity goes through the shared quantity formatter, so it matches how other
                // lists show quantities.
                helper.setText(R.id.return_quantity, MoneyUtil.convertQuantityFormat(goods.Quantity));
                break;
            }
        }
    }
}
