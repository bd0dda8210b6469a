/*
 * Address list dialog in which the user can pick, edit or delete an address. Rows are drawn from
 * mContents, and the checked row comes from each Address's IsChecked flag. Selecting a row marks
 * it locally and notifies the host. Edit and delete only forward the row, so the host must push a
 * new list with setAddressList and then call notifyAddressAdapter. The dialog never closes on
 * selection.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表：选择、编辑、删除（选择后由宿主关闭）
 */
public class ShoppingAddressDialog extends BottomBaseDialog<ShoppingAddressDialog> {

    private BaseQuickAdapter<Address, BaseViewHolder> mAdapter;
    private OnSelectedListener mListener;
    /**
     * This same list instance is given to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private List<Address> mContents = new ArrayList<>();

    public interface OnSelectedListener {
        void onSelectedListener(int position, Address address);

        void onEditListener(int position, Address address);

        void onDeleteListener(int position, Address address);
    }

    public ShoppingAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置地址列表（显示中时再调用 notifyAddressAdapter 刷新）
     */
    public void setAddressList(List<Address> addressList) {
        // Cleared and refilled in place because the adapter keeps a reference to this list;
        // reassigning it would leave the adapter on the old data. No refresh happens here.
        mContents.clear();
        if (addressList != null) {
            mContents.addAll(addressList);
        }
    }

    public void notifyAddressAdapter() {
        // Does nothing before onCreateView has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中某一项，-1 表示都不选中
     */
    public void setItemChecked(int position) {
        // Out-of-range values such as -1 uncheck every row. With three addresses, position 2
        // checks only the last.
        for (int i = 0; i < mContents.size(); i++) {
            mContents.get(i).IsChecked = (i == position);
        }
        notifyAddressAdapter();
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_shopping_address, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_order_address, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Address item) {
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.Name) ? "" : item.Name);
                helper.setText(R.id.tv_phone, TextUtils.isEmpty(item.Mobile) ? "" : item.Mobile);
                // The parts are joined without separators, unlike the spaced area text in
                // AddAddressDialog.
                helper.setText(R.id.tv_address, (TextUtils.isEmpty(item.Province) ? "" : item.Province)
                        + (TextUtils.isEmpty(item.City) ? "" : item.City)
                        + (TextUtils.isEmpty(item.Area) ? "" : item.Area)
                        + (TextUtils.isEmpty(item.Address) ? "" : item.Address));
                // Resource 0 clears the background, which recycled rows need so they drop an old
                // highlight.
                helper.setBackgroundRes(R.id.linear_item, item.IsChecked ? R.drawable.ic_btn : 0);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current adapter position is read at click time and passed both to
                        // setItemChecked and to the listener.
                        int position = helper.getAdapterPosition();
                        setItemChecked(position);
                        if (mListener != null) {
                            mListener.onSelectedListener(position, item);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The list is not changed here; the host must remove or update the
                            // entry and refresh it.
                            mListener.onEditListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDeleteListener(helper.getAdapterPosition(), item);
                        }
                    }
                });
            }
        });
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    /**
     * Nothing to set up; the rows reflect whatever setAddressList and setItemChecked stored
     * earlier.
     */
    @Override
    public void setUiBeforShow() {

    }
}
