/*
 * A bottom sheet where a supplier confirms a delivery: pick a depot, pick a courier from that
 * depot's allowed couriers, enter the tracking number and, unless mReType is 1, choose a buyer
 * address. setStorages and setLogistics must be called before the view is created, because
 * onCreateView builds the depot buttons and the courier picker from them. Changing the depot
 * rebuilds the picker and resets the courier. Addresses arrive from the host through
 * setAddressList, and an added address is passed back to the host. Confirm checks the fields in
 * order and sends the result to OnConfirmListener.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {

    private Context mContext;
    private View mRootView;
    private FlowRadioGroup depotRadioGroup;
    private TextView mTvExpress;
    private EditText mEtNumber;
    private TextView mTvAddress;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private LinearLayout linearSelectExpress;
    private LinearLayout linearSelectAddress;

    /**
     * Depots shown as radio buttons; each button's tag is its index in this list.
     */
    private List<OrderDepot> storages;
    /**
     * Every courier known to the host; initOptions filters it for the current depot.
     */
    private List<Logistic> logistics;
    /**
     * Addresses offered in the address picker, replaced through setAddressList.
     */
    private List<Address> addressList;
    private Address mAddress; // 用于记录选择的给买家发货的地址
    private Logistic mLogistic; // 选择的快递公司
    /**
     * The chosen depot: first the last entry with checked 1 found by initDepots, then whichever
     * radio button the user picks. Confirm will not proceed while it is null.
     */
    private OrderDepot mOrderDepot;

    /**
     * Created on first use and then kept, so later address lists refresh the same dialog.
     */
    private SelectAddressDialog selectAddressDialog;
    private OptionsPickerView pvLogistics;// 快递公司选择

    private OnConfirmListener listener;
    private String oddNumber; // 运单号
    private int mReType; // 售后类型，为1时不需要买家地址

    public ConfirmDeliverDialog(Context context, int reType) {
        super(context, null);
        mContext = context;
        mReType = reType;
        // Makes the sheet span the full width.
        widthScale(1f);
    }

    /**
     * 设置发货仓库
     */
    public void setStorages(List<OrderDepot> storages) {
        this.storages = storages;
    }

    /**
     * 设置快递公司
     */
    public void setLogistics(List<Logistic> logistics) {
        this.logistics = logistics;
    }

    /**
     * 设置记录的地址信息
     */
    public void setAddress(Address address) {
        // Needs onCreateView to have run, since it writes to mTvAddress, and a non-null address,
        // since getAddressString reads its fields.
        this.mAddress = address;

        mTvAddress.setText(getAddressString());
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;

        // A new list reopens or refreshes the picker only after the picker has been created once.
        // Before that the list is just stored until the user taps the address row.
        if (this.selectAddressDialog != null && this.selectAddressDialog != null) {
            showShoppingAddressDialog();
        }
    }

    /**
     * 快递单号
     */
    public void setOddNumber(String oddNumber) {
        // The stored number is put into the field only when the preselected or chosen courier is
        // 自有物流.
        this.oddNumber = oddNumber;
    }

    @Override
    public View onCreateView() {
        // Depots are built first so that mOrderDepot is already set when initOptions filters the
        // couriers by it.
        mRootView = View.inflate(mContext, R.layout.dialog_supplier_deliver, null);
        depotRadioGroup = mRootView.findViewById(R.id.rg_depot);
        linearSelectExpress = mRootView.findViewById(R.id.linear_select_express);
        mTvExpress = mRootView.findViewById(R.id.tv_express);
        mEtNumber = mRootView.findViewById(R.id.et_number);
        linearSelectAddress = mRootView.findViewById(R.id.linear_select_address);
        mTvAddress = mRootView.findViewById(R.id.tv_address);
        mBtnClose = mRootView.findViewById(R.id.btn_close);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm);

        initDepots();
        // 初始化快递公司
        initOptions();

        return mRootView;
    }

    @Override
    public void setUiBeforShow() {
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's tag holds its index into storages.
                RadioButton tempButton = (RadioButton)group.findViewById(checkedId);
                if(tempButton != null){
                    Object btnTag = tempButton.getTag();
                    int ret = 0;
                    if(btnTag != null){
                        ret = Integer.parseInt(btnTag.toString());
                    }
                    // An index out of range leaves mOrderDepot unchanged. Otherwise the picker is
                    // rebuilt, which clears mLogistic and the number field, so a courier chosen
                    // for the old depot is not kept.
                    if(storages != null && storages.size() > ret)
                        mOrderDepot = storages.get(ret);

                    // 重新设置快递公司
                    initOptions();
                }
            }
        });

        // With mReType 1 the address row is hidden, and Confirm neither checks nor sends an
        // address.
        if (mReType == 1) {
            linearSelectAddress.setVisibility(View.GONE);
        } else {
            linearSelectAddress.setVisibility(View.VISIBLE);
        }
        linearSelectExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvLogistics.show();
            }
        });
        linearSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShoppingAddressDialog();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: depot, courier, a number that
                // is not blank after trimming, then the address when one is needed. Only after
                // that is the listener called, with an empty address when mReType is 1.
                String expressNum = mEtNumber.getText().toString().trim();
                if (mOrderDepot == null) {
                    ToastUtils.showNormalToast(mContext, "请选择发货仓库");
                } else if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else if (mReType != 1 && mAddress == null) {
                    ToastUtils.showNormalToast(mContext, "请添加买家地址");
                } else if (listener != null) {
                    listener.onConfirmDeliver(mOrderDepot, mLogistic, expressNum, mReType == 1 ? "" : getAddressString());
                }
            }
        });
    }

    /**
     * With no depots the group is left as it is, so mOrderDepot stays null and Confirm asks for a
     * depot.
     */
    private void initDepots() {
        if (storages != null && !storages.isEmpty()) {
            depotRadioGroup.removeAllViews();
            int i = 0;
            for (OrderDepot depots : storages) {
                RadioButton depotRbtn = new RadioButton(mContext);
                depotRbtn.setId(CommonUtils.generateViewId());
                // The tag is the index that the change listener maps back into storages.
                depotRbtn.setTag(i);
                depotRbtn.setText(depots.depotName);
                depotRbtn.setChecked(depots.checked == 1);
                // If several depots have checked 1, the last one becomes mOrderDepot.
                if(depots.checked == 1){
                    mOrderDepot = depots;
                }

                depotRadioGroup.addView(depotRbtn);
                i++;
            }
        }
    }

    private void initOptions() {
        // A new picker is created on every call and attached to the dialog's root view.
        pvLogistics = new OptionsPickerView(mContext, (ViewGroup)mRootView);
        int selectIndex = 0;
        // mLogistic is cleared first and set again only when a 自有物流 entry passes the filter.
        mLogistic = null;
        ArrayList<String> logisticNames = new ArrayList<>();
        final List<Logistic> shownLogistics = new ArrayList<>();

        if(logistics != null ){

            List<String> logisticIds = null;
            // Filtering applies only when the depot lists its couriers; an empty value or "-1"
            // shows every courier.
            if(mOrderDepot != null
                    && !StringUtils.isEmpty(mOrderDepot.Logistics)
                    && !mOrderDepot.Logistics.equals("-1")){
                // Splits on a literal '|'. For example, Logistics "3|7" with couriers of Id 1, 3
                // and 7 and a 自有物流 entry of Id 9 shows Ids 3 and 7 plus 自有物流, because 自有物流 always
                // passes the filter.
                logisticIds = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
            }
            int i = 0;
            for(Logistic logistic: logistics){
                if(logisticIds != null && !logisticIds.isEmpty()
                        && !logisticIds.contains(String.valueOf(logistic.Id))
                        && !"自有物流".equals(logistic.Name)){
                    continue;
                }

                if(!StringUtils.isEmpty(logistic.Name)
                        && logistic.Name.equals("自有物流")){
                    // i counts only shown entries, so selectIndex is the position of 自有物流 in the
                    // filtered list and matches the picker rows. If several entries share that
                    // name, the last one wins.
                    selectIndex = i;
                    mLogistic = logistic;
                }

                logisticNames.add(logistic.Name);
                shownLogistics.add(logistic);
                i++;
            }
        }

        //选项1
        pvLogistics.setPicker(logisticNames);
        pvLogistics.setTitle("选择快递公司");

        //是否循环
        pvLogistics.setCyclic(false);

        // With 自有物流 preselected, the stored number is restored and the cursor placed at its end.
        // Otherwise the label prompts for a courier and the number is cleared. The picker then
        // opens at selectIndex, which stays 0 when no 自有物流 entry is shown, and mLogistic stays
        // null until the user picks.
        if(mLogistic != null){
            mTvExpress.setText(mLogistic.Name);
            mEtNumber.setText(StringUtils.isEmpty(oddNumber) ? "" : oddNumber);
            mEtNumber.setSelection(mEtNumber.getText().length());
        }
        else{
            mTvExpress.setText("请选择快递公司");
            mEtNumber.setText("");
        }
        //默认选中
        pvLogistics.setSelectOptions(selectIndex);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if(logistics != null && !logistics.isEmpty()){
                    // options1 is a position in the shown (filtered) list
                    mLogistic = shownLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);

                    // Choosing 自有物流 restores the stored number; any other courier clears the
                    // field, so the stored number is not sent with it.
                    if(!StringUtils.isEmpty(mLogistic.Name)
                            && mLogistic.Name.equals("自有物流")){
                        mEtNumber.setText(StringUtils.isEmpty(oddNumber) ? "" : oddNumber);
                        mEtNumber.setSelection(mEtNumber.getText().length());
                    }
                    else{
                        mEtNumber.setText("");
                        mEtNumber.setSelection(0);
                    }
                }
            }
        });
    }

    /**
     * 地址弹窗
     */
    private void showShoppingAddressDialog() {
        // A null or empty list shows a toast instead of the picker.
        if (addressList != null && !addressList.isEmpty()) {
            int mCurrentPosition = -1;
            // Finds the current address's row by Id; an Id of 0 or no match leaves no row checked.
            if(mAddress != null && mAddress.Id != 0){
                for(int i = 0; i < addressList.size(); i++){
                    if(mAddress.Id == addressList.get(i).Id){
                        mCurrentPosition = i;
                        break;
                    }
                }
            }

            if(selectAddressDialog == null){
                selectAddressDialog = new SelectAddressDialog(mContext, null);
                // Picking a row closes the picker and updates the address. A new address is only
                // forwarded, so it appears after the host sends a new list through setAddressList.
                selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                    @Override
                    public void onSelectedBack(int position, Address address) {
                        selectAddressDialog.dismiss();
                        mAddress = address;
                        mTvAddress.setText(getAddressString());
                    }

                    @Override
                    public void onAddAddress(Address address) {
                        if(listener != null && address != null){
                            listener.onAddAddress(address);
                        }
                    }
                });

            }

            // If the picker is already open, its list is only refreshed; this is the path a list
            // from setAddressList takes.
            selectAddressDialog.setAddressList(addressList);
            if(selectAddressDialog.isShowing()){
                // 已显示时刷新列表
                selectAddressDialog.notifyAddressAdapter();
            }
            else{
                selectAddressDialog.show();
            }

            if(mCurrentPosition > -1){
                selectAddressDialog.setItemChecked(mCurrentPosition);
            }
        } else {
            ToastUtils.showNormalToast(mContext, "暂无收货地址");
        }
    }

    /**
     * 收货地址
     */
    private String getAddressString() {
        // Joins the non-empty parts: province, city, area and street separated by spaces, then
        // name and mobile after commas. For example Province "A", empty City, Area "B", Address
        // "C", Name "D", Mobile "E" gives "A B C,D,E". mAddress must be non-null.
        return (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province) +
                (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City) +
                (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area) +
                (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address) +
                (TextUtils.isEmpty(mAddress.Name) ? "" : "," + mAddress.Name) +
                (TextUtils.isEmpty(mAddress.Mobile) ? "" : "," + mAddress.Mobile);
    }

    @Override
    public void dismiss() {
        // Both the close and cancel buttons come through here, so the keyboard is closed after
        // either.
        super.dismiss();

        // 关闭键盘
        KeyBoardUtil.closeKeyboard(this);
    }

    /**
     * onConfirmDeliver receives the checked choices, and onAddAddress receives an address created
     * in the picker.
     */
    public interface OnConfirmListener {
        void onConfirmDeliver(OrderDepot orderDepot, Logistic logistic, String expressNum, String address); // 确认发货

        void onAddAddress(Address address);
    }

    /**
     * Without a listener, Confirm still checks the fields but does nothing, and added addresses
     * are dropped.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
