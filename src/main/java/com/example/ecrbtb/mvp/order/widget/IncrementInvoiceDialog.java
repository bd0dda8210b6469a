/*
 * Value-added tax invoice dialog with seven required text fields. initView may supply an existing
 * invoice, and setUiBeforShow copies all seven values into the fields before each show.
 * confirmInvoice rejects the first blank field and otherwise writes the trimmed values back into
 * the same invoice object. It then notifies the listener and dismisses, so the caller's object is
 * already updated when the callback runs.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 增值税发票：单位名称、纳税人识别号、注册地址、注册电话、开户银行、银行账户、邮寄地址（全部必填）；
 * 确认后交给监听者并关闭
 */
public class IncrementInvoiceDialog extends BottomBaseDialog<IncrementInvoiceDialog> {

    private EditText mEtUnit;
    private EditText mEtTaxCode;
    private EditText mEtRegisterAddress;
    private EditText mEtPhone;
    private EditText mEtBankName;
    private EditText mEtBankAccount;
    private EditText mEtExpressAddress;

    /**
     * Default used when initView is never called or is given null.
     */
    private IncrementInvoice mInvoice = new IncrementInvoice();
    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirmListener(IncrementInvoice invoice);
    }

    public IncrementInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    /**
     * 要编辑的发票（显示时填入）
     */
    public void initView(IncrementInvoice invoice) {
        // Null is ignored, keeping the previous invoice.
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_increment_invoice, null);
        mEtUnit = (EditText) inflate.findViewById(R.id.et_unit);
        mEtTaxCode = (EditText) inflate.findViewById(R.id.et_tax_code);
        mEtRegisterAddress = (EditText) inflate.findViewById(R.id.et_register_address);
        mEtPhone = (EditText) inflate.findViewById(R.id.et_phone);
        mEtBankName = (EditText) inflate.findViewById(R.id.et_bank_name);
        mEtBankAccount = (EditText) inflate.findViewById(R.id.et_bank_account);
        mEtExpressAddress = (EditText) inflate.findViewById(R.id.et_express_address);
        inflate.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInvoice();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Refilled on every show, so edits left unconfirmed are discarded when the dialog reopens.
        mEtUnit.setText(mInvoice.Unit);
        mEtTaxCode.setText(mInvoice.TaxCode);
        mEtRegisterAddress.setText(mInvoice.RegisterAddress);
        mEtPhone.setText(mInvoice.Phone);
        mEtBankName.setText(mInvoice.BankName);
        mEtBankAccount.setText(mInvoice.BankAccount);
        mEtExpressAddress.setText(mInvoice.ExpressAddress);
    }

    private void confirmInvoice() {
        // Fields are checked in form order, and the toast is built from the first blank field's
        // hint. A hint "单位名称" gives "请填写单位名称". Whitespace-only text counts as blank.
        EditText[] fields = {mEtUnit, mEtTaxCode, mEtRegisterAddress, mEtPhone, mEtBankName, mEtBankAccount, mEtExpressAddress};
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                ToastUtils.showNormalToast(mContext, "请填写" + field.getHint());
                return;
            }
        }
        // Values are read and trimmed again here after validation. They are written only after
        // every field has passed, so a failed confirm leaves the object untouched.
        mInvoice.Unit = mEtUnit.getText().toString().trim();
        mInvoice.TaxCode = mEtTaxCode.getText().toString().trim();
        mInvoice.RegisterAddress = mEtRegisterAddress.getText().toString().trim();
        mInvoice.Phone = mEtPhone.getText().toString().trim();
        mInvoice.BankName = mEtBankName.getText().toString().trim();
        mInvoice.BankAccount = mEtBankAccount.getText().toString().trim();
        mInvoice.ExpressAddress = mEtExpressAddress.getText().toString().trim();
        if (mListener != null) {
            mListener.onConfirmListener(mInvoice);
        }
        // Closes after notifying, whether or not a listener is set.
        dismiss();
    }
}
