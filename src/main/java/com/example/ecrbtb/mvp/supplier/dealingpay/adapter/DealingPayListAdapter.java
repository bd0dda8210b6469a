/*
 * Binds DealingPay records to list rows: each row shows the record's number on a checkbox, a type
 * label, and its amount in one of three money columns chosen by Type. Check state is kept in each
 * item's IsChecked field, so the row toggle, select-all and the selection queries all read and
 * write the same list data rather than view state. A toggle reports the item's new state to the
 * optional listener, and callers then read the checked records or their summed Amount.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DealingPayListAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {

    /**
     * Optional; while null, toggles are not reported to anyone.
     */
    private IDealingPayListener mListener;

    public DealingPayListAdapter(Context context, int layoutResId, List<DealingPay> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DealingPay item) {
        CheckBox orderCheck = helper.getView(R.id.order_check);
        orderCheck.setChecked(item.IsChecked);
        orderCheck.setText(StringUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber);
        // Type:1=预存款;2=退款
        if (item.Type == 1) {
            helper.setText(R.id.tv_type, "预存款");
        } else if (item.Type == 2) {
            helper.setText(R.id.tv_type, "退款单");
        } else {
            helper.setText(R.id.tv_type, "订单");
        }
        // Each column shows Amount only when Type matches its value (0, 1 or 2) and a formatted
        // zero otherwise; e.g. Type 1 with Amount 50 gives 0 receivable, 50 advance and 0 payable.
        helper.setText(R.id.tv_receivable, ("¥" + (MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type == 0 ? item.Amount : 0))));
        helper.setText(R.id.tv_advance, ("¥" + (MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type == 1 ? item.Amount : 0))));
        helper.setText(R.id.tv_payable, ("¥" + (MoneyUtil.formatBigDecimalByRoundHalfUp(item.Type == 2 ? item.Amount : 0))));
        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped before notifyItemChanged so the rebind reads the new value
                // into the checkbox.
                item.IsChecked = !item.IsChecked;
                if (mListener != null) {
                    // Passes this item's new state, not whether every row is checked; the listener
                    // can call isAllSelected for that.
                    mListener.checkAllSelected(item.IsChecked);
                }
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }

    /**
     * Returns a new list in data order, empty when nothing is checked.
     */
    public List<DealingPay> getSelectedDealingPay() {
        List<DealingPay> datas = new ArrayList<>();
        for (DealingPay dealingPay : mData) {
            if (dealingPay.IsChecked) {
                datas.add(dealingPay);
            }
        }
        return datas;
    }

    /**
     * Returns true for an empty list, because no unchecked item is found.
     */
    public boolean isAllSelected() {
        for (DealingPay dealingPay : mData) {
            if (!dealingPay.IsChecked) {
                return false;
            }
        }
        return true;
    }

    public void setAllSelected(boolean isSelected) {
        for (DealingPay dealingPay : mData) {
            dealingPay.IsChecked = isSelected;
        }
        // Rebinds every row so all checkboxes match the new model state.
        notifyDataSetChanged();
    }

    public void setDealingPayListener(IDealingPayListener listener) {
        mListener = listener;
    }

    /**
     * Adds Amount of every checked item regardless of Type; returns 0 when none are checked.
     */
    public double getSelectedDealingAmount() {
        List<DealingPay> selectedList = getSelectedDealingPay();
        double selectedPrice = 0;
        for (DealingPay selectedDealingPay : selectedList) {
            if (selectedDealingPay.IsChecked) {
                selectedPrice += selectedDealingPay.Amount;
            }
        }
        return selectedPrice;
    }

    public interface IDealingPayListener {
        void checkAllSelected(boolean isSelected);
    }
}
