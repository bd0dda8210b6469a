/*
 * Edit form that reuses the add-address layout and checks with a different title and its own
 * callback. setAddress must be called before show; it copies the given address into mAddress so
 * the inherited prefill and Id carry over. A valid confirm goes to mModifyListener instead of the
 * base listener, and the host still dismisses the dialog.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.View;

import com.example.ecrbtb.mvp.order.bean.Address;

/**
 * 修改收货地址：与新增相同的表单，保留地址Id（由宿主关闭）
 */
public class ModifyAddressDialog extends AddAddressDialog {

    private IModifyAddressListener mModifyListener;

    public interface IModifyAddressListener {
        void onModifyAddress(Address address);
    }

    public ModifyAddressDialog(Context context, View animateView) {
        super(context, animateView);
    }

    /**
     * 要修改的地址（复制一份，取消修改时原地址不变）
     */
    public void setAddress(Address address) {
        // The field-by-field copy keeps area picks made while editing, which are written into
        // mAddress, off the caller's object. A null argument leaves a blank form with the default
        // Id.
        mAddress = new Address();
        if (address != null) {
            mAddress.Id = address.Id;
            mAddress.Name = address.Name;
            mAddress.Mobile = address.Mobile;
            mAddress.Province = address.Province;
            mAddress.City = address.City;
            mAddress.Area = address.Area;
            mAddress.Address = address.Address;
        }
    }

    public void setOnModifyAddressListener(IModifyAddressListener listener) {
        this.mModifyListener = listener;
    }

    @Override
    protected String getTitle() {
        return "修改收货地址";
    }

    @Override
    protected void onConfirmAddress(Address address) {
        // The base listener set through setOnAddAddress is never called by this subclass.
        if (mModifyListener != null) {
            mModifyListener.onModifyAddress(address);
        }
    }
}
