/*
 * Binds a flat list of purchase orders to a RecyclerView in which each order spans three row
 * kinds. A header (type 0, a TradeOrder) carries the merge-pay checkbox, seller, payment name and
 * status label. One content row per item (type 1, an OrderItem) follows, and then a footer (type
 * 2, an Order) with totals and action buttons. Status, pay status and pay type codes decide which
 * label, colour, checkbox and buttons appear. Clicks and price text go to the IOrderListListener
 * given through setTradeOrderListener, and the comment switch is read from the application once,
 * at construction.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.buyorder_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class BuyOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives all row clicks and supplies price text. The click handlers check it for null, but
     * content and footer rows call it directly for prices, so it must be set before rows bind.
     */
    private IOrderListListener orderListener;
    private CommentConfig commentConfig;

    public BuyOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        // Read once here, so a later change to the application's comment config does not reach
        // this adapter.
        commentConfig = MyApplication.getInstance().getCommentConfig();
        // These type numbers must match what each entry's getItemType returns, since convert casts
        // by type: 0 to TradeOrder, 1 to OrderItem, 2 to Order.
        addItemType(0, R.layout.item_tradeorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_tradeorder_footer);
    }

    public void setTradeOrderListener(IOrderListListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final TradeOrder tradeOrder = (TradeOrder) item;
                final Order order = tradeOrder.Order;

                // The cancel reason is visible only when CancelStatus is 0, but its text is set
                // either way.
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);
                helper.setText(R.id.tv_seller, order.SellerName);
                // Restoring the checked state from the model on each bind keeps a recycled row
                // from showing another order's tick.
                helper.setChecked(R.id.pay_check, tradeOrder.IsChecked);
                //未付款且为在线支付或授信支付时才可勾选合并支付
                if (order.Status != 0 && order.Status != 3 && order.Status != 8
                        && order.PayStatus == 0
                        && (order.PayTypeId == 2 || order.PayTypeId == 3)) {
                    // Reached for orders whose Status is not 0, 3 or 8, whose PayStatus is 0 and
                    // whose PayTypeId is 2 or 3; for example Status 2, PayStatus 0, PayTypeId 3
                    // shows the box, while PayTypeId 1 hides it.
                    helper.setVisible(R.id.pay_check, true);
                } else {
                    helper.setVisible(R.id.pay_check, false);
                }
                helper.setOnClickListener(R.id.pay_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener !=null){
                            // The new state is computed from the model, not the view. When
                            // isCheckOrder vetoes checking, the box is forced back to unchecked
                            // and neither the model nor checkOrder is updated; unchecking is never
                            // vetoed.
                            boolean isChecked = !tradeOrder.IsChecked;
                            if (isChecked&&!orderListener.isCheckOrder(order)){
                                helper.setChecked(R.id.pay_check,false);
                            }else {
                                tradeOrder.IsChecked = isChecked;
                                orderListener.checkOrder(order,isChecked);
                            }
                        }
                    }
                });

                if (!TextUtils.isEmpty(order.PayName)) {
                    helper.setText(R.id.tv_payname, order.PayName);
                } else {
                    // PayName wins when present; otherwise the pay type code picks a fixed label,
                    // and an unknown code hides the label.
                    switch (order.PayTypeId) {
                        case 1:
                            helper.setText(R.id.tv_payname, "货到付款");
                            break;
                        case 2:
                            helper.setText(R.id.tv_payname, "在线支付");
                            break;
                        case 3:
                            helper.setText(R.id.tv_payname, "授信支付");
                            break;
                        case 4:
                            helper.setText(R.id.tv_payname, "转账汇款");
                            break;
                        default:
                            helper.setVisible(R.id.tv_payname, false);
                            break;
                    }
                }
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                helper.setText(R.id.tv_parent, "父订单号：" + order.ParentOddNumber);

                //待付款状态优先
                if ((order.PayStatus == 0 || order.PayStatus == 3)
                        && order.PayTypeId > 1
                        && order.Status < 6 && order.Status > 0) {
                    // Branches are tried in order, so a payable order still awaiting payment shows
                    // as awaiting payment before any shipping state. Status 2, PayStatus 0,
                    // PayTypeId 2 lands here, while the same order with PayTypeId 1 fails this
                    // test and reaches the pending-shipment branch through its PayTypeId == 1
                    // check. A Status that matches no branch, such as 9, leaves the label
                    // untouched.
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 0) {
                    helper.setText(R.id.tv_status, "待提交");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status < 6 && order.Status > 0 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));

                } else if (order.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                } else if (order.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }

                helper.setVisible(R.id.tv_parent, false);
                helper.setOnClickListener(R.id.header_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(tradeOrder.Order);
                        }
                    }
                });
                break;
            case 1:
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                // The image is requested at 80dp square, converted to pixels for this context.
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic,
                        CommonUtils.dip2px(mContext, 80f), CommonUtils.dip2px(mContext, 80f));

                helper.setText(R.id.tv_name, orderItem.Name);
                helper.setText(R.id.tv_price, orderListener.getOrderItemPrice(orderItem));
                // Placeholder specs (empty, "无", "-" or the text "null") show as blank. The
                // quantity line after this shows the auxiliary quantity and unit, and it adds the
                // base quantity and unit in parentheses only when AuxRate is above 1; for example,
                // cartons with AuxRate 12 also show their base units.
                helper.setText(R.id.tv_spec, StringUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") || orderItem.SpecValue.equals("null") ? "" : orderItem.SpecValue);
                //订货数量
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + (orderItem.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(orderItem.Quantity) + orderItem.Unit + ")" : ""));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Item rows open the detail of their parent order, reached through the
                            // item's order field.
                            orderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                final Order order2 = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order2.AddTime));
                // Counts kinds as the number of OrderItems (0 when the list is null) and pieces as
                // ProductNum.
                helper.setText(R.id.tv_quantity, "共" + (order2.OrderItems != null ? order2.OrderItems.size() : 0) + "种货品，"
                        + MoneyUtil.convertQuantityFormat(order2.ProductNum) + "件");
                helper.setText(R.id.tv_price, orderListener.getOrderPrice(order2));
                // Every button and the bar holding them are hidden first because rows are
                // recycled. Each rule below only turns its own button on and shows the bar, so
                // several buttons can appear together.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_pay, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_open_comment, false);
                helper.setVisible(R.id.btn_after_sale, false);
                helper.setVisible(R.id.btn_againbuy, false);
                //待付款才有立即支付的
                if (order2.Status != 0 && order2.Status != 3 && order2.Status != 8 && (order2.PayStatus == 0 || order2.PayStatus == 3) && order2.PayTypeId > 1) {
                    // Pay needs Status not 0, 3 or 8, PayStatus 0 or 3 and PayTypeId above 1, so
                    // pay type 1 (labelled 货到付款) never gets this button.
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_pay, true);
                }
                //待收货状态显示立即收货
                if (order2.Status == 6) {
                    // Status 6 and status 10 share one button and the same confirmReceiving
                    // callback; only the caption differs.
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "立即收货");
                }
                //部分发货状态显示部分收货
                if (order2.Status == 10) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                    helper.setText(R.id.btn_receiving, "部分收货");
                }
                //未发货且允许取消时显示取消订单
                if (order2.Status < 6 && (order2.PayStatus != 2 && order2.PayStatus != 3) && (TextUtils.isEmpty(order2.DispatchTime)) && order2.CancelStatus == 1) {
                    // Cancel needs Status below 6, PayStatus not 2 or 3, an empty DispatchTime and
                    // CancelStatus 1.
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                }
                //订单完成、未评价且开启评论时显示评价
                if (order2.Status == 7 && order2.IsComment == 0 && commentConfig != null && commentConfig.OpenComment) {
                    // A null comment config hides the review button.
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_open_comment, true);
                }
                //订单完成、未全部退货且有售后权限时显示售后申请
                if (order2.Status == 7 && order2.RetreatCount != order2.ProductNum && order2.IsRetreatAuthor == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_after_sale, true);
                }

                if (order2.Status == 7 || order2.Status == 8) {
                    // Completed or voided orders can be bought again. Together with the rules
                    // above, a completed order with IsComment 0, comments enabled, RetreatCount 0
                    // of ProductNum 3 and IsRetreatAuthor 1 shows review, after-sale and buy-again
                    // buttons at once.
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_againbuy, true);
                }

                // Listeners are re-registered on each bind so each button acts on the order of the
                // row shown now.
                helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.immediatelyPay(order2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.confirmReceiving(order2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.cancelOrder(order2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_open_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.openComment(order2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_after_sale, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.retreatApply(order2);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener!=null){
                            orderListener.againBuy(order2);
                        }
                    }
                });
                break;
        }
    }

    /***
     * 获取不同Type的数量
     *
     * @param type
     * @return
     */
    public int getItemCountByType(int type) {
        // Counts entries whose getItemType equals type. For example, type 0 gives the number of
        // orders, since each order has one header; null or empty data gives 0.
        int count = 0;
        List<MultiItemEntity> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
