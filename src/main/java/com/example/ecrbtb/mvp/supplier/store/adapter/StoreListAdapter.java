/*
 * Binds each Store to one list row: it shows the shop name and a phone-and-address text built from
 * the store's fields. A click on the row frame goes to the listener given to
 * setOnItemClickListener, together with the row's position.
 */
package com.example.ecrbtb.mvp.supplier.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {

    /**
     * Null until setOnItemClickListener is called; while it is null, row clicks are ignored.
     */
    private MyItemClickListener mListener;

    public StoreListAdapter(Context context, int layout, List<Store> data) {
        super(layout, data);
        // Fills the base adapter's context field, which the two-argument super constructor does
        // not receive.
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Store item) {
        helper.setText(R.id.tv_storename,StringUtils.isEmpty(item.ShopName)?"":item.ShopName);
        // Null or empty parts are dropped and the rest are joined without separators, so "P", "C",
        // null, "Addr" gives "PCAddr".
        String address = (TextUtils.isEmpty(item.Province)?"":item.Province)
                +(TextUtils.isEmpty(item.City)?"":item.City)
                +(TextUtils.isEmpty(item.Area)?"":item.Area)
                +(TextUtils.isEmpty(item.Address)?"":item.Address);
        // The newline is added only if some address part exists. Tel "123" with no address gives
        // "123", and with "PCAddr" gives "123\nPCAddr".
        helper.setText(R.id.tv_phone_address, (StringUtils.isEmpty(item.Tel)?"":item.Tel)+(StringUtils.isEmpty(address)?"":"\n"+address));

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // The position is read when the click happens, not captured at bind time, so
                    // it follows the row after items are inserted or removed.
                    mListener.onItemClick(v,helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(MyItemClickListener l){
        this.mListener = l;
    }
}
