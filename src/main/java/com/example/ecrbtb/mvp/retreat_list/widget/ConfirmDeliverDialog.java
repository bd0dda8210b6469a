/*
 * A full-width bottom dialog collects what is needed to confirm a return shipment: a courier
 * company from a picker, a tracking number, and for most request types a buyer address. The caller
 * sets the courier list, the address list and the default address, and registers an
 * OnConfirmListener. Confirm checks the input and then calls onConfirmDeliver, passing the chosen
 * courier, the trimmed number and the formatted address. Address picking goes through a lazily
 * created SelectAddressDialog. Adding a new address is passed up through onAddAddress, and a later
 * setAddressList call refreshes or reopens that picker.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {
    private Context mContext;
    private String oddNumber;
    /**
     * Type 1 has no address step: the address row is hidden, no address is required, and an empty
     * string is sent as the address.
     */
    private int mReType;
    private Address mAddress;
    /**
     * The picker's row index is used directly as an index into this list, so the names and the
     * entries must keep the same order.
     */
    private List<Logistic> logistics;
    private Logistic mLogistic;

    private LinearLayout linearSelectExpress;
    private TextView mTvExpress;
    private EditText mEtNumber;
    private OptionsPickerView pvLogistics;
    private LinearLayout linearSelectAddress;
    private TextView mTvAddress;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private OnConfirmListener listener;
    /**
     * Created on first use and then reused, so its select listener is registered only once.
     */
    private SelectAddressDialog selectAddressDialog;
    private List<Address> addressList;


    /**
     * widthScale(1) makes the bottom dialog span the full screen width.
     */
    public ConfirmDeliverDialog(Context context, int reType) {
        super(context, null);
        this.mContext = context;
        this.mReType = reType;
        widthScale(1);
    }

    //    退货 换货 补发换货 都需要选择快递公司
    public void setLogistics(List<Logistic> logistics) {
        // The picker's rows are built from this list in initOptions, which runs from onCreateView,
        // so set the list before the dialog view is created.
        this.logistics = logistics;
    }

    //    换货 补发换货 默认选择收件信息
    public void setAddress(Address address) {
        // Writes to mTvAddress at once, so it needs the view already inflated, and a non-null
        // address, because getAddressString reads its fields.
        mAddress = address;
        mTvAddress.setText(getAddressString());
    }

    public void setAddressList(List<Address> addressList) {
        // If the address picker has been opened before, this refreshes it, or shows it again, with
        // the new list. This is how an address added through onAddAddress reaches the user.
        this.addressList = addressList;
        if (selectAddressDialog != null) {
            showShoppingAddressDialog();
        }
    }


    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_confirm_deliver, null);
        linearSelectExpress = (LinearLayout) inflate.findViewById(R.id.linear_select_express);
        mTvExpress = (TextView) inflate.findViewById(R.id.tv_express);
        mEtNumber = (EditText) inflate.findViewById(R.id.et_number);
        linearSelectAddress = (LinearLayout) inflate.findViewById(R.id.linear_select_address);
        mTvAddress = (TextView) inflate.findViewById(R.id.tv_address);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        // The root view is passed in so the courier picker attaches inside this dialog's layout.
        initOptions(mContext, (ViewGroup) inflate);
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
        // Applied before every show, so the address row matches the request type each time the
        // dialog opens.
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
                String expressNum = mEtNumber.getText().toString().trim();
                // Checks run in a fixed order and only the first failing one shows a toast:
                // courier first, then tracking number, then address (for types other than 1).
                if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else {
                    if (mReType != 1) {
                        if (mAddress == null) {
                            ToastUtils.showNormalToast(mContext, "请添加买家地址");
                        } else {
                            // With no listener registered, nothing is sent and the dialog stays
                            // open.
                            if (listener != null) {
                                listener.onConfirmDeliver(mLogistic, expressNum, mReType == 1 ? "" : getAddressString());
                                dismiss();
                            }
                        }
                    } else {
                        if (listener != null) {
                            // In this branch mReType is 1, so the address argument is always "".
                            listener.onConfirmDeliver(mLogistic, expressNum, mReType == 1 ? "" : getAddressString());
                            dismiss();
                        }
                    }

                }
            }
        });

    }


    private void initOptions(Context context, ViewGroup rootView) {
        //     选择物流信息
        pvLogistics = new OptionsPickerView(context, rootView);
        ArrayList<String> logisticNames = new ArrayList<>();
        // A null list gives a picker with no rows.
        if (logistics != null) {
            for (Logistic logistic : logistics) {
                logisticNames.add(logistic.Name);
            }
        }

        pvLogistics.setPicker(logisticNames);
        pvLogistics.setTitle("选择快递公司");
        pvLogistics.setCyclic(false);

        mTvExpress.setText("请选择快递公司");
        mEtNumber.setText("");

        // The picker opens on its first row. The text view keeps its prompt until the user
        // actually confirms a choice.
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The guard keeps a pick on an empty or null list from indexing past its end.
                if (logistics != null && !logistics.isEmpty()) {
                    mLogistic = logistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    // Picking a company clears the tracking number, so a number typed for one
                    // courier is not sent with another.
                    mEtNumber.setText("");
                    mEtNumber.setSelection(0);
                }
            }
        });

    }


    private void showShoppingAddressDialog() {
        // With no addresses, only a toast is shown and the picker dialog is never created.
        if (addressList == null || addressList.isEmpty()) {
            ToastUtils.showNormalToast(mContext, "暂无收货地址");
        } else {
            // Stays -1 when there is no current address, its Id is 0, or no entry has the same Id.
            // In those cases no row is pre-checked.
            int mCurrentPosition = -1;
            if (mAddress != null && mAddress.Id != 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    if (mAddress.Id == addressList.get(i).Id) {
                        mCurrentPosition = i;
                        break;
                    }
                }
            }

            if (selectAddressDialog == null) {
                selectAddressDialog = new SelectAddressDialog(mContext, null);
                selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                    @Override
                    public void onAddAddress(Address address) {
                        // The new address is only passed up. The list reaches this dialog later
                        // through setAddressList.
                        if (listener != null && address != null) {
                            listener.onAddAddress(address);
                        }
                    }

                    @Override
                    public void onSelectedBack(int position, Address select_address) {
                        // Choosing an address closes the picker and updates both the stored
                        // address and its label.
                        selectAddressDialog.dismiss();
                        mAddress = select_address;
                        mTvAddress.setText(getAddressString());
                    }
                });
            }
            selectAddressDialog.setAddressList(addressList);

            // An already open picker is told to redraw its rows instead of being shown a second
            // time.
            if (selectAddressDialog.isShowing()) {
                selectAddressDialog.notifyAddressAdapter();
            } else {
                selectAddressDialog.show();
            }
            // The row is checked after the list is set and the dialog shown, so it refers to the
            // current list.
            if (mCurrentPosition > -1) {
                selectAddressDialog.setItemChecked(mCurrentPosition);
            }
        }
    }

    /**
     * Joins the non-empty parts, with spaces between location parts and commas before name and
     * phone. For example, Province "A", City "B", empty Area, Address "C", Name "D" and empty
     * Mobile give "A B C,D". An empty Province does not drop the space before City. mAddress must
     * be non-null.
     */
    private String getAddressString() {
        return (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                + (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address)
                + (TextUtils.isEmpty(mAddress.Name) ? "" : "," + mAddress.Name)
                + (TextUtils.isEmpty(mAddress.Mobile) ? "" : "," + mAddress.Mobile);
    }

    @Override
    public void dismiss() {
        // The keyboard is closed after the dialog is dismissed, whether that comes from close,
        // cancel or a successful confirm.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        listener = confirmListener;
    }

    /**
     * onAddAddress forwards an address entered in the address picker, and onConfirmDeliver carries
     * the checked courier, tracking number and address text.
     */
    public interface OnConfirmListener {
        void onAddAddress(Address address);

        void onConfirmDeliver(Logistic select_logistic, String expressNum, String getAddressString);
    }
}
