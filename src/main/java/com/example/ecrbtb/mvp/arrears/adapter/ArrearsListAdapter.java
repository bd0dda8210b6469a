/*
 * Binds each arrears order to a list row showing its checkbox, order number, formatted order time
 * and a price text supplied by an IArrearsListener, and keeps the selection state in each order's
 * own IsChecked flag. Row taps and checkbox toggles go to the listener, while selection queries
 * and the selected total rescan the adapter's data list on every call.
 */
package com.example.ecrbtb.mvp.arrears.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrearsListAdapter extends BaseQuickAdapter<ArrearsOrder, BaseViewHolder> {
    /**
     * Must be set through setArrearsListener before rows are bound, because convert asks it for
     * every row's price text.
     */
    private IArrearsListener mListener;

    public ArrearsListAdapter(Context context, int layoutResId, List<ArrearsOrder> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArrearsOrder item) {
        CheckBox checkBox = helper.getView(R.id.order_check);
        checkBox.setChecked(item.IsChecked);
        helper.setText(R.id.tv_oddnum, "订单编号：" + item.OddNumber);
        helper.setText(R.id.tv_time, "下单时间：" + DateUtils.dateToString7(item.AddTime));
        helper.setText(R.id.tv_payables, mListener.getOrderItemPrice(item));
        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the model itself, so the state survives row recycling and
                // is what the later rebind reads.
                item.IsChecked = !item.IsChecked;
                if (mListener != null) {
                    mListener.checkAllSelected(item.IsChecked);
                }
                // The position is read at click time, because the holder may have moved since it
                // was bound.
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 获取所有选中的还款项目
     */
    public List<ArrearsOrder> getSelectedDealingPay() {
        List<ArrearsOrder> datas = new ArrayList<>();
        for (ArrearsOrder dealingPay : mData) {
            if (dealingPay.IsChecked) {
                datas.add(dealingPay);
            }
        }
        return datas;
    }

    /**
     * 判断是否全选
     */
    public boolean isAllSelected() {
        // An empty list counts as all selected, because the loop never runs to clear the flag.
        boolean allSelected = true;
        for (ArrearsOrder dealingPay : mData) {
            if (!dealingPay.IsChecked) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * 设置全选状态
     */
    public void setAllSelected(boolean isSelected) {
        for (ArrearsOrder dealingPay : mData) {
            dealingPay.IsChecked = isSelected;
        }
        notifyDataSetChanged();
    }

    public void setArrearsListener(IArrearsListener listener) {
        mListener = listener;
    }

    /**
     * For example, checked orders with Payables 120.5 and 30 give 150.5, and no selection gives 0.
     */
    public double getSelectedDealingAmount() {
        List<ArrearsOrder> selectedList = getSelectedDealingPay();
        double selectedPrice = 0;
        for (ArrearsOrder selectedDealingPay : selectedList) {
            if (selectedDealingPay.IsChecked) {
                selectedPrice += selectedDealingPay.Payables;
            }
        }
        return selectedPrice;
    }
}
