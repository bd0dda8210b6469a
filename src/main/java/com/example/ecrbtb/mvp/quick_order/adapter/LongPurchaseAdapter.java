/*
 * Renders past orders as a flat list in which each order is a header row, its item rows and a
 * footer row. The row type picks both the layout and the class that convert casts the entity to:
 * TradeOrder for headers, OrderItem for content, Order for footers. Price text comes from the
 * listener, which is called without a null check while binding. The listener must therefore be set
 * before rows bind, while the click callbacks tolerate its absence. getItemCountByType counts rows
 * of one kind, such as footers, which gives one per order.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class LongPurchaseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_PURCHASE_HEADER = 0;

    public static final int TYPE_PURCHASE_CONTENT = 1;

    public static final int TYPE_PURCHASE_FOOTER = 2;

    private ILongPurchaseListener mListener;

    public void setLongPurchaseListener(ILongPurchaseListener listener) {
        mListener = listener;
    }

    public LongPurchaseAdapter(List<MultiItemEntity> data) {
        super(data);
        // These constants must equal what the entities return from getItemType, since that value
        // selects both the layout and the cast in convert.
        addItemType(TYPE_PURCHASE_HEADER, R.layout.item_purchase_header);
        addItemType(TYPE_PURCHASE_CONTENT, R.layout.item_purchase_content);
        addItemType(TYPE_PURCHASE_FOOTER, R.layout.item_purchase_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_PURCHASE_HEADER:
                // Header rows carry a TradeOrder, and the number shown is read from its nested
                // Order.
                TradeOrder header_model = (TradeOrder) item;
                helper.setText(R.id.tv_number, header_model.Order.OddNumber);
                break;
            case TYPE_PURCHASE_CONTENT:
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80.0F), CommonUtils.dip2px(mContext, 80.0F));
                // Gift lines display Name and ordinary lines display ProductName.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, mListener.getOrderItemPrice(orderItem));
                // Empty spec values and the placeholders "无", "-" and "null" are shown as a blank
                // spec.
                String spec = StringUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") || orderItem.SpecValue.equals("null") || orderItem.SpecValue.equals("null") ? "" : orderItem.SpecValue;
                helper.setText(R.id.tv_spec, spec);
                // With AuxRate above 1 the base quantity is appended in brackets. For example,
                // AuxQty 2 boxes at rate 12 with Quantity 24 pieces shows X, the formatted 2 and
                // box, then the formatted 24 and piece in brackets. With a rate of 1 or less, only
                // the auxiliary part is shown.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + (orderItem.AuxRate > 1 ? ("(" + MoneyUtil.convertQuantityFormat(orderItem.Quantity) + orderItem.Unit + ")") : ""));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Tapping an item opens the detail of the order it belongs to, taken
                            // from the item's order reference rather than from the item itself.
                            mListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case TYPE_PURCHASE_FOOTER:
                final Order order = (Order) item;
                // A null item list counts as zero kinds of goods rather than failing.
                int shop_quantity = order.OrderItems != null ? order.OrderItems.size() : 0;
                SpannableString sql = new SpannableString("共" + shop_quantity + "种货品，" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件");
                // The span starts after the one-character prefix and covers exactly the digits of
                // the count. For 12 kinds it colours indices 1 to 3, which is "12".
                sql.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 1, String.valueOf(shop_quantity).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_quantity, sql);

                String text_price = "商品合计：" + mListener.getOrderPrice(order);
                SpannableString sql_price = new SpannableString(text_price);
                // Index 5 skips the five-character label, so only the price text returned by the
                // listener is coloured.
                sql_price.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 5, text_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, sql_price);

                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Reorder acts on the whole order bound to this footer.
                            mListener.onAgainBuy(order);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Scans every row and counts those whose type matches. A null or empty list gives 0.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> list = getData();
        int number = 0;
        if (list != null && !list.isEmpty()) {
            for (MultiItemEntity entity : list) {
                if (entity.getItemType() == type) {
                    number++;
                }
            }
        }

        return number;
    }
}
