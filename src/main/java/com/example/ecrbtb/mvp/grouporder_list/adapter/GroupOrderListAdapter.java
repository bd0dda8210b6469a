/*
 * Binds a flat list of group-buy or presale order rows to a RecyclerView, where each order shows
 * as a header row, one row per product, and a footer row with the amount and action buttons.
 * convert picks the layout by view type, casts the item to the matching bean and fills it, using
 * the adapter-wide groupFlag to choose labels and footer amount handling. Clicks are forwarded to
 * an optional IGroupOrderListListener, read at click time, so the listener may be set after rows
 * are bound. getItemCountByType counts rows of one kind in the current data.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Null until setGroupOrderListListener is called; every click handler checks it, so clicks do
     * nothing without one.
     */
    private IGroupOrderListListener mListener;
    //1表示拼团  2表示预售
    private int groupFlag = 1;

    /**
     * Each item's getItemType must return 0, 1 or 2 to match the layouts registered here, since
     * convert casts by that type.
     */
    public GroupOrderListAdapter(int groupFlag, List<MultiItemEntity> data) {
        super(data);
        this.groupFlag = groupFlag;
        addItemType(0, R.layout.item_grouporder_header);
        addItemType(1, R.layout.item_grouporder_content);
        addItemType(2, R.layout.item_grouporder_footer);
    }

    public void setGroupOrderListListener(IGroupOrderListListener listener){
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // A type-0 row must be a GroupOrderHeader, or this cast throws.
                GroupOrderHeader orderHeader = (GroupOrderHeader) item;
                helper.setText(R.id.tv_seller, StringUtils.isEmpty(orderHeader.SellerName) ? "" : orderHeader.SellerName);
                helper.setText(R.id.tv_number, (groupFlag == 1 ? "拼团单号：" : "预售单号：") + (StringUtils.isEmpty(orderHeader.GroupNumber) ? "" : orderHeader.GroupNumber));
                helper.setText(R.id.tv_status, orderHeader.GroupStatus);
                // Green only when the status text is exactly "交易成功"; any other status, including
                // other success wording, shows red.
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(orderHeader.GroupStatus.equals("交易成功") ? R.color.text_green : R.color.text_red));
                break;
            case 1:
                final GroupOrderProduct orderProduct = (GroupOrderProduct) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, orderProduct.ProductName);
                String priceStr = "¥" + MoneyUtil.convertMoneyFormat(orderProduct.GroupPrice);
                // The deposit line is added for every row except presale (groupFlag 2) products
                // whose GroupType is 1, where the string is just the price.
                SpannableString priceSpan = new SpannableString(priceStr + ((groupFlag==2 && orderProduct.GroupType==1) ? "" : "\n含定金：" + "¥" + MoneyUtil.convertMoneyFormat(orderProduct.Earnest)));
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),0,priceSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The grey span starts where priceStr ends and is added after the red one, so it
                // recolours only the deposit suffix; e.g. "¥12.00" is 6 chars, so chars 6 onward
                // turn grey and the price stays red.
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),priceStr.length(),priceSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, priceSpan);
                // An empty spec or the placeholder values "无", "-" or "null" show as blank text.
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(orderProduct.SpecValue) && !orderProduct.SpecValue.equals("无") && !orderProduct.SpecValue.equals("-") && !orderProduct.SpecValue.equals("null")) ? orderProduct.SpecValue : "");
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderProduct.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The product row opens the detail of the order it belongs to, through
                            // its groupOrder field, not of the product itself.
                            mListener.startGroupDetail(orderProduct.groupOrder);
                        }
                    }
                });
                break;
            case 2:
                final GroupOrder groupOrder  = (GroupOrder) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString7(groupOrder.AddTime));
                if (groupFlag == 2) {
                    //预售
                    String orderAmountStr = "订单总金额：¥"+MoneyUtil.formatBigDecimalByRoundHalfUp(groupOrder.OrderId>0 ? groupOrder.Payables : groupOrder.OrderAmount);
                    SpannableString orderAmountSpan = new SpannableString(orderAmountStr );
                    // The label "订单总金额：" is exactly 6 chars, so chars 0 to 6 are grey and the "¥"
                    // and amount after them are red.
                    orderAmountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    orderAmountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),6,orderAmountStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_orderamount, orderAmountSpan);
                    helper.setVisible(R.id.tv_orderamount, true);
                } else {
                    //拼团
                    helper.setText(R.id.tv_orderamount, "订单总金额：¥0.00");
                    helper.setVisible(R.id.tv_orderamount, false);
                }

                // Rows are recycled, so all buttons are hidden first; without this a row could
                // keep buttons left visible by an earlier order.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_payment, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_orderinfo, false);

                // Unpaid (PayStatus 0) with Status 1 gets "pay now" tagged 1 plus cancel; only if
                // that fails is the balance payment branch tried.
                if (groupOrder.PayStatus == 0 && groupOrder.Status == 1){
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setText(R.id.btn_payment, "立即付款");
                    helper.setTag(R.id.btn_payment, 1);
                    helper.setVisible(R.id.btn_payment, true);
                    helper.setText(R.id.btn_cancel, groupFlag == 1 ? "取消拼团" : "取消预售");
                    helper.setVisible(R.id.btn_cancel, true);
                } else if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0 && groupOrder.OrderStatus != -1 && groupOrder.Status != -1) {
                    if (groupFlag == 1) {
                        //显示付尾款按钮
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setText(R.id.btn_payment, "支付尾款");
                        helper.setTag(R.id.btn_payment, 2);
                        helper.setVisible(R.id.btn_payment, true);
                    } else {
                        //预售
                        if (groupOrder.GroupType == 2 && groupOrder.PayStatus == 1 && groupOrder.Status == 2) {
                            //显示付尾款按钮
                            helper.setVisible(R.id.layout_order_btn, true);
                            helper.setText(R.id.btn_payment, "支付尾款");
                            helper.setTag(R.id.btn_payment, 2);
                            helper.setVisible(R.id.btn_payment, true);
                        }
                    }
                }

                // The order detail button depends only on OrderId > 0, so it can appear alongside
                // either payment button.
                if (groupOrder.OrderId > 0) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_orderinfo, true);
                }

                //立即付款或付尾款
                helper.setOnClickListener(R.id.btn_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            int payTag = 1;
                            // The tag set on btn_payment (1 for pay now, 2 for balance) becomes
                            // payFlag; with no tag or an empty one it falls back to 1.
                            if (v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString()))
                                payTag = Integer.parseInt(v.getTag().toString());
                            mListener.immediatelyPay(groupOrder, payTag);
                        }
                    }
                });

                //取消拼团或取消预售
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.cancelGroupOrder(groupOrder);
                        }
                    }
                });

                //查看订单
                helper.setOnClickListener(R.id.btn_orderinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startOrderDetail(groupOrder);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 根据类型获取各类型的数量
     * @param type 0是拼团或预售单头部，1是商品，2是订单金额
     */
    public int getItemCountByType(int type) {
        // Scans every item each call, so cost grows with list size; null or empty data gives 0.
        // For one order with two products, type 1 returns 2 and types 0 and 2 each return 1.
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity multiItemEntity : datas) {
                if (multiItemEntity.getItemType() == type)
                    count++;
            }
        }
        return count;
    }

}
