/*
 * Shows the held addresses as a full-width bottom list where each row shows name, mobile and the
 * region fields joined to the street address. setAddressList copies the data, and
 * notifyAddressAdapter resets every check mark and rebinds; setUiBeforShow also runs it before
 * each show. Tapping a row marks it through setItemChecked, passes its position and Address to the
 * OnSelectedListener, then dismisses. The add button opens an AddAddressDialog whose submitted
 * address only goes to onAddAddress. To see the new entry, the host must call setAddressList and
 * then notifyAddressAdapter.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址：底部列表（姓名、手机、省市区+详细地址），点击一行即选中并回调后关闭；
 * "新增收货地址"打开新增地址框，提交的地址交给宿主保存，宿主再重新取列表并刷新本框。
 */
public class SelectAddressDialog extends BottomBaseDialog<SelectAddressDialog> {

    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    /**
     * Stays null until onCreateView builds it, which is why notifyAddressAdapter and
     * setItemChecked return early on null.
     */
    private BaseQuickAdapter<Address, BaseViewHolder> mAdapter;
    /**
     * A new instance is built on every add click, so this field always points at the most recent
     * add dialog.
     */
    private AddAddressDialog mAddAddressDialog;
    /**
     * May be null; every call through it is guarded.
     */
    private OnSelectedListener mListener;

    /**
     * The adapter is created over this same list instance, so setAddressList changes the adapter's
     * data even before any notify.
     */
    private final ArrayList<Address> mContents = new ArrayList<>();
    //当前选中的位置，-1表示未选中
    private int mLastCheckedPosition = -1;

    public SelectAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    /**
     * 复制地址列表（可为null或空），不重绘；显示中需再调用notifyAddressAdapter
     */
    public void setAddressList(List<Address> list) {
        // Clearing first means a null argument empties the list instead of keeping the previous
        // addresses.
        mContents.clear();
        if (list != null) {
            mContents.addAll(list);
        }
    }

    /**
     * Does nothing before onCreateView. After that it clears all check marks, rebinds mContents
     * and switches the empty label.
     */
    public void notifyAddressAdapter() {
        if (mAdapter == null) {
            return;
        }
        // addAll copies references, so this resets IsChecked on the same Address objects the
        // caller passed in.
        clearChecked();
        mAdapter.setNewData(mContents);
        // For example, after setAddressList(null) the list is empty and tv_empty becomes visible.
        mTvEmpty.setVisibility(mContents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_address, null);
        mTvEmpty = (TextView) inflate.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_shopping_address, mContents) {
            @Override
            protected void convert(final BaseViewHolder helper, final Address item) {
                // Each null or empty field is shown as "", so no "null" text reaches the screen.
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.Name) ? "" : item.Name);
                helper.setText(R.id.tv_phone, TextUtils.isEmpty(item.Mobile) ? "" : item.Mobile);
                // Province, city, area and street are joined with no separator between them.
                helper.setText(R.id.tv_address, (TextUtils.isEmpty(item.Province) ? "" : item.Province)
                        + (TextUtils.isEmpty(item.City) ? "" : item.City)
                        + (TextUtils.isEmpty(item.Area) ? "" : item.Area)
                        + (TextUtils.isEmpty(item.Address) ? "" : item.Address));
                // Only the checked row gets the ic_btn background; 0 clears any background left
                // from a recycled view.
                helper.setBackgroundRes(R.id.linear_item, item.IsChecked ? R.drawable.ic_btn : 0);
                // The shared item layout's layout_btn area is always hidden in this dialog.
                helper.setVisible(R.id.layout_btn, false);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, so it
                        // matches the row's current adapter position.
                        int position = helper.getAdapterPosition();
                        setItemChecked(position);
                        if (mListener != null) {
                            mListener.onSelectedBack(position, item);
                        }
                        //选中即关闭（宿主已关闭时再次关闭无影响）
                        dismiss();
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
        inflate.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAddressDialog();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Each show starts with no row checked and with whatever mContents holds at that moment.
        notifyAddressAdapter();
    }

    private void showAddAddressDialog() {
        mAddAddressDialog = new AddAddressDialog(mContext, null);
        mAddAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
            @Override
            public void onIAddAddress(Address address) {
                // The keyboard is closed before dismissing so the soft keyboard opened for the add
                // dialog's fields does not stay up.
                KeyBoardUtil.closeKeyboard(mAddAddressDialog);
                mAddAddressDialog.dismiss();
                if (mListener != null) {
                    // The address is not added to mContents here; the host decides what to store.
                    mListener.onAddAddress(address);
                }
            }
        });
        mAddAddressDialog.show();
    }

    /**
     * 选中某行并取消上一个选中，显示后调用；越界时不处理
     */
    public void setItemChecked(int position) {
        // Positions outside the adapter data are ignored, including the negative value a detached
        // holder can report.
        if (mAdapter == null || position < 0 || position >= mAdapter.getData().size()) {
            return;
        }
        List<Address> addressList = mAdapter.getData();
        // The previous index is checked against the current size because setAddressList can shrink
        // the list without resetting it. For example, if the previous index is 3 and the list now
        // has 2 items, nothing is cleared.
        if (mLastCheckedPosition > -1 && mLastCheckedPosition < addressList.size()) {
            addressList.get(mLastCheckedPosition).IsChecked = false;
        }
        addressList.get(position).IsChecked = true;
        mLastCheckedPosition = position;
        // A full refresh redraws both the old row and the new one.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both the flags and the index so the next setItemChecked has no previous row to clear.
     */
    private void clearChecked() {
        for (Address address : mContents) {
            address.IsChecked = false;
        }
        mLastCheckedPosition = -1;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener {
        void onAddAddress(Address address);

        void onSelectedBack(int position, Address address);
    }
}
