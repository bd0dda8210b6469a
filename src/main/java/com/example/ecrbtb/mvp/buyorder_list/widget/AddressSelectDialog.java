/*
 * Shows a full-width bottom dialog listing addresses and lets the user mark one as chosen. Callers
 * copy addresses in with setAddressList and push them to the list with notifyAddressAdapter. The
 * adapter is built in onCreateView, so that push needs the view to be created first. The adapter
 * reads the same mContents list the dialog fills, and each item's IsChecked flag decides its
 * highlight. A row click goes through setItemChecked and then reports the position and address to
 * the OnSelectedListener.
 */
package com.example.ecrbtb.mvp.buyorder_list.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog extends BottomBaseDialog<AddressSelectDialog> {

    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private OnSelectedListener mListener;

    /**
     * Backing list handed to the adapter at creation; setAddressList replaces its contents in
     * place, so the adapter keeps working on the same list.
     */
    private ArrayList<Address> mContents = new ArrayList<>();
    /**
     * Adapter position of the row this dialog last marked checked, or -1 when none has been marked
     * since the last reset.
     */
    private int mLastCheckedPosition = -1;

    public AddressSelectDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
    }

    public void setAddressList(List<Address> items) {
        // Clears and then copies, so an empty input leaves the dialog with no rows; the adapter is
        // not told until notifyAddressAdapter runs.
        mContents.clear();
        mContents.addAll(items);
    }

    public void notifyAddressAdapter() {
        // Resets the tracked selection to none before the new data is shown, while the IsChecked
        // flags on the items are left as they are.
        mLastCheckedPosition = -1;
        mAdapter.setNewData(mContents);
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_shopping_address, null);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_shopping_address, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Address item) {
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.Name) ? "" : item.Name);
                helper.setText(R.id.tv_phone, TextUtils.isEmpty(item.Mobile) ? "" : item.Mobile);
                // Joins province, city, area and street with no separator, each null or empty part
                // becoming an empty string.
                helper.setText(R.id.tv_address, (TextUtils.isEmpty(item.Province) ? "" : item.Province) +
                                                (TextUtils.isEmpty(item.City) ? "" : item.City) +
                                                (TextUtils.isEmpty(item.Area) ? "" : item.Area) +
                                                (TextUtils.isEmpty(item.Address) ? "" : item.Address));
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setItemChecked runs first, so the listener receives the position that
                        // was just checked.
                        setItemChecked(helper.getAdapterPosition());
                        if (mListener != null) {
                            mListener.onSelectedListener(mLastCheckedPosition, item);
                        }
                    }
                });
                if (item.IsChecked) {
                    helper.setBackgroundRes(R.id.linear_item, R.drawable.ic_btn);
                }else{
                    helper.setBackgroundRes(R.id.linear_item, 0);
                }
                helper.setVisible(R.id.layout_btn, false);
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflate;
    }

    public void setItemChecked(int position) {
        // Nothing happens when the clicked row is already the checked one. Otherwise, with row 0
        // checked and row 2 clicked, row 2 gets IsChecked true, row 0 gets false, every row is
        // rebound and 2 is stored as the last checked position.
        if (position != mLastCheckedPosition) {
            List<Address> addressList = mAdapter.getData();
            addressList.get(position).IsChecked = true;

            if (mLastCheckedPosition > -1) {
                addressList.get(mLastCheckedPosition).IsChecked = false;
                mAdapter.notifyItemChanged(mLastCheckedPosition);
            }
            mAdapter.notifyDataSetChanged();
            mLastCheckedPosition = position;
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onSelectedListener(int lastCheckedPosition, Address address);
    }
}
