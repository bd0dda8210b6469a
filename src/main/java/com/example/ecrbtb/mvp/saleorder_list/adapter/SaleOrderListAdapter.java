/*
 * Shows sale orders as three-part cards in one flat multi-type list. Each card has a header (type
 * 0, a SaleOrder), content rows for its goods (type 1, OrderItem), and a footer (type 2, Order).
 * For each row, convert reads the row type, casts the entry and fills the views. The header's
 * status label and the footer's action buttons are worked out from the order's Status, PayStatus,
 * PayTypeId, CancelStatus, OrderTypeId and Payables. Price text and every click action go to the
 * ISaleOrderListener given through setSaleOrderListener. Content and footer rows call that
 * listener for prices without a null check, so the listener must be set before those rows are
 * bound.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 订单adapter
 */
public class SaleOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * May be null. Every click handler checks it, and each reads the field when the click happens,
     * so a listener set after binding still receives clicks.
     */
    private ISaleOrderListener saleOrderListener;

    public void setSaleOrderListener(ISaleOrderListener saleOrderListener) {
        this.saleOrderListener = saleOrderListener;
    }

    /**
     * Types 0, 1 and 2 must match the getItemType values of SaleOrder, OrderItem and Order,
     * because convert casts each row by these numbers.
     */
    public SaleOrderListAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(0, R.layout.item_saleorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);

    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: {
                SaleOrder saleOrder = (SaleOrder) item;
                final Order order = saleOrder.Order;
                //订单取消原因
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);
                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);
                //订单号
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                // The branches are checked in order, so an unpaid non-type-1 order reads as
                // awaiting payment even if its Status is 4 or 5. No branch matches other
                // combinations, so those show an empty status.
                if (order.PayStatus == 0 && order.PayTypeId != 1 && order.Status != 8) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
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
                } else {
                    helper.setText(R.id.tv_status, "");
                }
                // Tapping the header opens the order detail through the listener, passing the
                // Order held by the SaleOrder.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onStartDetail(saleOrder.Order);
                        }
                    }
                });
            }
            break;
            case 1: {
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView simpleView = helper.getView(R.id.simple_view);
                // The product image is loaded at 80dp by 80dp, converted to pixels for the current
                // screen density.
                CommonUtils.setDraweeViewImage(simpleView, orderItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));

                helper.setText(R.id.tv_name, orderItem.Name);
                helper.setText(R.id.tv_price, saleOrderListener.getOrderItemPrice(orderItem));
                String spec = "";
                // A spec that is empty or one of the placeholder texts "无", "-" or "null" is shown
                // as blank, so those values never appear as a real spec.
                if (!StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") && !orderItem.SpecValue.equals("null")) {
                    spec = orderItem.SpecValue;
                }
                helper.setText(R.id.tv_spec, spec);
                // With an AuxRate above 1 the base quantity and unit are added in brackets after
                // the auxiliary ones. With an AuxRate of 1 or less, only the auxiliary quantity
                // and unit are shown.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit +
                        (orderItem.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(orderItem.Quantity) + orderItem.Unit + ")" : ""));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            // A content row opens the detail of the order it belongs to, through
                            // the item's own order field rather than any header entry.
                            saleOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
            }
            break;
            case 2: {
                final Order order = (Order) item;
                // The footer shows the order time, the total piece count and the price text that
                // the listener builds.
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order.AddTime));
                helper.setText(R.id.tv_quantity, "共" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件货品");
                helper.setText(R.id.tv_price, saleOrderListener.getOrderPrice(order));

                //先隐藏全部按钮
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_audit_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);

                // Every check below only turns buttons on. The reset above is what clears buttons
                // left over from a recycled row. An unpaid order with Status 5 or lower gets
                // cancel, and it gets price adjustment as well only when OrderTypeId is 0.
                if (order.Status <= 5 && order.PayStatus == 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                    if (order.OrderTypeId == 0) {
                        helper.setVisible(R.id.btn_adjust_price, true);
                    }
                }

                // For example, Status 10 with PayStatus 0, PayTypeId 1 and CancelStatus 1 shows
                // the delivery button. The same order with CancelStatus 0 does not.
                if ((order.Status == 4 || order.Status == 5 || order.Status == 10) &&
                        (order.PayStatus == 1 || order.PayTypeId == 1) && order.CancelStatus != 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_delivery, true);
                }

                //待付款
                if (order.Payables > 0 && order.PayStatus == 0 && order.Status != 8) {
                    // The checks are independent, so several buttons can show at once. An unpaid
                    // Status 4 order with Payables above 0 and PayTypeId 2 shows cancel and
                    // cashier, and price adjustment too if OrderTypeId is 0.
                    helper.setVisible(R.id.layout_order_btn, true);
                    //立即买单
                    helper.setVisible(R.id.btn_cashier, true);
                }

                if (order.Status == 6) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_receiving, true);
                }

                // CancelStatus 0 shows the audit-cancel button whatever the order's other states
                // are.
                if (order.CancelStatus == 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    //取消审核
                    helper.setVisible(R.id.btn_audit_cancel, true);
                }
                // Listeners are attached on every bind, including for hidden buttons, so each
                // button acts on the order of the row it is bound to now, not on one from an
                // earlier use of the view.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onCancelOrder(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_audit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onAuditCancel(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onAdjustPrice(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmDelivery(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmReceive(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmCashier(order);
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * 获取当前分类数量
     */
    public int getItemCountByType(int type) {
        // Counts entries whose getItemType equals type, and returns 0 for a null or empty list.
        // For example, three orders, each with a header, two items and a footer, give 3 for type 0
        // and 6 for type 1.
        int count = 0;
        List<MultiItemEntity> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity data : datas) {
                if (data.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
