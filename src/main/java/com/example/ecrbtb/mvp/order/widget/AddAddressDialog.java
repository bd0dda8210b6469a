/*
 * Bottom dialog that collects a recipient name, mobile number, province/city/area and a detail
 * line for a shipping address. onCreateView inflates the form and wires the close, area and
 * confirm clicks. setUiBeforShow fills the fields from mAddress. The area picker writes its choice
 * straight into mAddress, while the typed fields are read only when confirm is pressed.
 * confirmAddress validates the input and builds a fresh Address for onConfirmAddress, which
 * subclasses can override together with getTitle. The dialog never closes itself on confirm, so
 * the host must dismiss it.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ProvinceCityAreaPickerView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 新增收货地址：收货人、手机号、省市区（选择器）、详细地址，校验后交给监听者（由宿主关闭）
 */
public class AddAddressDialog extends BottomBaseDialog<AddAddressDialog> {

    private TextView mTvTitle;
    private EditText mEtName;
    private EditText mEtMobile;
    private TextView mTvArea;
    private EditText mEtAddress;
    private ViewGroup mRootView;
    private ProvinceCityAreaPickerView mAreaPicker;

    /**
     * 当前编辑的地址（新增时Id为0）
     */
    protected Address mAddress = new Address();
    private IAddAddress mListener;
    private RegularUtils regularUtils;

    public interface IAddAddress {
        void onIAddAddress(Address address);
    }

    public AddAddressDialog(Context context, View animateView) {
        super(context, animateView);
        // The pattern helper is fetched once here and is used only for the mobile-number check in
        // confirmAddress.
        regularUtils = RegularUtils.getRegular();
        // A scale of 1 makes the bottom sheet span the full screen width.
        widthScale(1f);
    }

    public void setOnAddAddress(IAddAddress listener) {
        this.mListener = listener;
    }

    /**
     * Hook for the header text; ModifyAddressDialog overrides it.
     */
    protected String getTitle() {
        return "新增收货地址";
    }

    /**
     * 校验通过后的地址
     */
    protected void onConfirmAddress(Address address) {
        // Called only after every check in confirmAddress passes. It does not dismiss, so with no
        // listener set a valid confirm changes nothing visible.
        if (mListener != null) {
            mListener.onIAddAddress(address);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_add_address, null);
        // Kept so the area picker can be created later with this root as its parent.
        mRootView = (ViewGroup) inflate.findViewById(R.id.fl_root);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mEtName = (EditText) inflate.findViewById(R.id.et_name);
        mEtMobile = (EditText) inflate.findViewById(R.id.et_mobile);
        mTvArea = (TextView) inflate.findViewById(R.id.tv_area);
        mEtAddress = (EditText) inflate.findViewById(R.id.et_address);
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddress();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Runs before each show and resets name, mobile and detail from mAddress, so text typed
        // but not confirmed is lost on reopen. A picked area survives, because the picker already
        // wrote it into mAddress.
        mTvTitle.setText(getTitle());
        mEtName.setText(mAddress.Name);
        mEtMobile.setText(mAddress.Mobile);
        mEtAddress.setText(mAddress.Address);
        setAreaText();
    }

    private void setAreaText() {
        // Joins the non-empty parts with single spaces. Province "广东省", City "深圳市" and an empty
        // Area give "广东省 深圳市". All three empty give "".
        mTvArea.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area));
    }

    private void showAreaPicker() {
        // The picker is built once and reused, so its select listener is registered only on first
        // use.
        if (mAreaPicker == null) {
            mAreaPicker = new ProvinceCityAreaPickerView(mContext, mRootView);
            mAreaPicker.setProvinceCityAreaSelectListener(new ProvinceCityAreaPickerView.OnProvinceCityAreaSelectListener() {
                @Override
                public void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area) {
                    // A null pick becomes an empty string, so the Province check in confirmAddress
                    // treats it as not selected.
                    mAddress.Province = province != null ? province.getPickerViewText() : "";
                    mAddress.City = city != null ? city.getPickerViewText() : "";
                    mAddress.Area = area != null ? area.getPickerViewText() : "";
                    setAreaText();
                }
            });
        }
        // Preselects the current values each time the picker opens.
        mAreaPicker.setDefaultSelectOptions(mAddress.Province, mAddress.City, mAddress.Area);
        mAreaPicker.show();
    }

    private void confirmAddress() {
        String name = mEtName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String detail = mEtAddress.getText().toString().trim();
        // Checks run in order and stop at the first failure with one toast. Whitespace-only input
        // counts as empty after trim. Only Province is required; City and Area may stay empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(mContext, "请输入收货人姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showNormalToast(mContext, "请输入手机号码");
        } else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mobile)) {
            ToastUtils.showNormalToast(mContext, "手机号码格式不对");
        } else if (TextUtils.isEmpty(mAddress.Province)) {
            ToastUtils.showNormalToast(mContext, "请选择所在地区");
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtils.showNormalToast(mContext, "请输入详细地址");
        } else {
            // A new object is built so that mAddress keeps its prefill values. Id is copied so an
            // edited address keeps its identity.
            Address address = new Address();
            address.Id = mAddress.Id;
            address.Name = name;
            address.Mobile = mobile;
            address.Province = mAddress.Province;
            address.City = mAddress.City;
            address.Area = mAddress.Area;
            address.Address = detail;
            onConfirmAddress(address);
        }
    }
}
