/*
 * Lists the editable lines of an order under modification, letting the user change each line's
 * unit price and quantity or remove the line. Each edit writes straight into the OrderItem and
 * recomputes Payables as AuxQty times AuxPrice minus Quantity times QuotaDiscount. It then
 * refreshes only that row with a payload and reports the change through IUpdateOrderItemListener.
 * Payload refreshes rebind just the discount and subtotal texts, so the field being typed in is
 * not rebound. Subtotal text comes from the listener, so it must be set before the first bind.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpdateOrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

    private IUpdateOrderItemListener mItemListener;

    public UpdateOrderItemAdapter(Context context, int layoutResId) {
        // Starts with no data; setNewOrderItemList supplies the rows later.
        super(layoutResId, null);
        mContext = context;
    }

    /**
     * Only lines with AuxQty above zero are shown, copied into a new list so the given list keeps
     * every line.
     */
    public void setNewOrderItemList(List<OrderItem> newData) {
        super.setNewData(convertOrderItemList(newData));
    }

    public void setUpdateOrderProductListener(IUpdateOrderItemListener listener) {
        mItemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderItem item) {
        SquareDraweeView simpleView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simpleView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.OrderItemName);
        String spec = "";
        if (!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null")) {
            spec = item.SpecValue;
        }
        helper.setText(R.id.tv_spec, spec);
        helper.setVisible(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null"));
        helper.setText(R.id.tv_auxUnit, MoneyUtil.convertQuantityFormat(item.AuxQty) + item.AuxUnit + (item.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit + ")" : ""));

        // The price is editable only for non-gift lines with a positive price. Zero-priced lines
        // keep the field hidden and disabled.
        boolean isEditPrice = item.AuxPrice > 0 && item.IsGift == 0 ? true : false;
        helper.setVisible(R.id.layout_price, isEditPrice);
        EditText editPrice = helper.getView(R.id.edit_price);
        // The watcher from a previous bind is kept in the tag and removed first. Otherwise setText
        // below would fire it, and a recycled view would write into another row's item.
        if(editPrice.getTag() instanceof  TextWatcher){
            editPrice.removeTextChangedListener((TextWatcher)editPrice.getTag());
        }
        editPrice.setText(MoneyUtil.convertMoneyFormat(item.AuxPrice));
        editPrice.setEnabled(item.AuxPrice > 0);
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input or text that is not a number means price 0.
                try {
                    item.AuxPrice = !StringUtils.isEmpty(s.toString()) ? Double.parseDouble(s.toString()) : 0;
                } catch (NumberFormatException e) {
                    item.AuxPrice = 0;
                }
                // For example AuxQty 2 at AuxPrice 10.5 with Quantity 24 and QuotaDiscount 0.1
                // gives 21 - 2.4 = 18.6, rounded up by formatBigDecimalByRoundUp.
                item.Payables = MoneyUtil.formatBigDecimalByRoundUp(Arith.sub(Arith.mul(item.AuxQty, item.AuxPrice), Arith.mul(item.Quantity, item.QuotaDiscount)));
                // The payload makes onBindViewHolder refresh only the discount and subtotal,
                // leaving the EditText and its cursor alone.
                notifyItemChanged(helper.getAdapterPosition(), "UpdateQuantity");
                if (mItemListener != null) {
                    mItemListener.onUpdateProduct(item, helper.getAdapterPosition());
                }
            }
        };
        editPrice.addTextChangedListener(mTextWatcher);
        editPrice.setTag(mTextWatcher);
        // Sales points take priority over deduction points, and the leading separator appears only
        // when a price is shown before it.
        if(item.AuxSalesIntegral>0){
            helper.setText(R.id.tv_integral, (isEditPrice?" + " : "")+item.AuxSalesIntegral+"积分");
        }else if(item.AuxDeductionIntegral>0){
            helper.setText(R.id.tv_integral, (isEditPrice?" " : "")+"抵扣"+item.AuxDeductionIntegral+"积分");
        }else{
            helper.setText(R.id.tv_integral, "");
        }


        CounterView counterView = helper.getView(R.id.item_num);
        // The counter runs in auxiliary units from 1 upward in steps of 1, so it never brings a
        // line to zero; removal goes through the delete icon.
        counterView.setMinValue(1);
        counterView.setBatchNumber(1);
        counterView.setMaxValue(Integer.MAX_VALUE);
        counterView.setRadixValue(1);
        counterView.setUnit(item.AuxUnit);
        counterView.setBaseUnit(item.Unit);
        counterView.setCountValue(item.AuxQty);
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public void changeCount(String unit, double num, double radixValue) {
                // The base quantity follows the auxiliary count: num 3 with AuxRate 12 sets
                // Quantity 36 before Payables is recomputed.
                item.Quantity = Arith.mul(num, item.AuxRate);
                item.AuxQty = num;
                item.Payables = MoneyUtil.formatBigDecimalByRoundUp(Arith.sub(Arith.mul(item.AuxQty, item.AuxPrice), Arith.mul(item.Quantity, item.QuotaDiscount)));
               notifyItemChanged(helper.getAdapterPosition(), "UpdateQuantity");
                if (mItemListener != null) {
                    mItemListener.onUpdateProduct(item, helper.getAdapterPosition());
                }
            }

            @Override
            public String getUnitPrice(double salePrice, double discountRate) {
                return null;
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });

        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    // Removal is left to the listener; the adapter does not drop the item itself.
                    mItemListener.onRemoveProduct(item, helper.getAdapterPosition());
                }
            }
        });
        convertProuctView(helper, item);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if(mData != null && position < mData.size()){
                convertProuctView(holder, mData.get(position));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }


    protected void convertProuctView(BaseViewHolder helper, OrderItem item) {
        // The discount is Quantity times QuotaDiscount rounded half up, so 24 × 0.1 shows about
        // ¥2.4 as the formatter renders it.
        helper.setText(R.id.tv_discount, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Quantity * item.QuotaDiscount));
        helper.setText(R.id.tv_subtotal, mItemListener.getItemPayables(item));
    }

    private List<OrderItem> convertOrderItemList(List<OrderItem> orderItemList) {
        List<OrderItem> datas = new ArrayList<>();
        if (orderItemList != null && !orderItemList.isEmpty()) {
            for (OrderItem item : orderItemList) {
                if (item.AuxQty > 0) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    /**
     * Host callbacks for line edits and removals, and for the formatted subtotal each row shows.
     */
    public interface IUpdateOrderItemListener {
        void onUpdateProduct(OrderItem orderItem, int position);

        void onRemoveProduct(OrderItem orderItem, int position);

        String getItemPayables(OrderItem orderItem);
    }

}
