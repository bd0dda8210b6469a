/*
 * Ordinary invoice dialog: person or company, invoice header, taxpayer code (company only) and
 * content. initView may hand in an existing invoice, and setUiBeforShow copies it into the views.
 * confirmInvoice validates the input, writes the values back into that same object, notifies the
 * listener and dismisses. Type 1 means company; any other value is shown as person.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 普通发票：个人/单位、抬头、纳税人识别号（单位）、发票内容；确认后交给监听者并关闭
 */
public class CommonInvoiceDialog extends BottomBaseDialog<CommonInvoiceDialog> {

    private RadioGroup mRgType;
    private RadioButton mRbPerson;
    private RadioButton mRbCompany;
    private EditText mEtRise;
    private EditText mEtCode;
    private EditText mEtContent;

    /**
     * The default empty invoice lets the dialog show without initView. Once initView supplies the
     * caller's object, confirm mutates that object directly.
     */
    private CommonInvoice mInvoice = new CommonInvoice();
    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirmListener(CommonInvoice invoice);
    }

    public CommonInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    /**
     * 要编辑的发票（显示时填入）
     */
    public void initView(CommonInvoice invoice) {
        // A null argument keeps whichever invoice was set before.
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_common_invoice, null);
        mRgType = (RadioGroup) inflate.findViewById(R.id.rg_type);
        mRbPerson = (RadioButton) inflate.findViewById(R.id.rb_person);
        mRbCompany = (RadioButton) inflate.findViewById(R.id.rb_company);
        mEtRise = (EditText) inflate.findViewById(R.id.et_rise);
        mEtCode = (EditText) inflate.findViewById(R.id.et_code);
        mEtContent = (EditText) inflate.findViewById(R.id.et_content);
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 纳税人识别号只有单位需要
                mEtCode.setVisibility(checkedId == R.id.rb_company ? View.VISIBLE : View.GONE);
            }
        });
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
        // Only Type 1 selects company; 0 or any unexpected value falls back to person.
        if (mInvoice.Type == 1) {
            mRbCompany.setChecked(true);
        } else {
            mRbPerson.setChecked(true);
        }
        // Visibility is set explicitly as well, because checking a button that is already checked
        // fires no change event in the RadioGroup.
        mEtCode.setVisibility(mInvoice.Type == 1 ? View.VISIBLE : View.GONE);
        mEtRise.setText(mInvoice.Rise);
        mEtCode.setText(mInvoice.Code);
        // An empty saved content is shown as the default "明细".
        mEtContent.setText(TextUtils.isEmpty(mInvoice.Content) ? "明细" : mInvoice.Content);
    }

    private void confirmInvoice() {
        int type = mRbCompany.isChecked() ? 1 : 0;
        String rise = mEtRise.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        // The header is required for both types, while the taxpayer code is required only when
        // type is 1.
        if (TextUtils.isEmpty(rise)) {
            ToastUtils.showNormalToast(mContext, "请输入发票抬头");
            return;
        }
        if (type == 1 && TextUtils.isEmpty(code)) {
            ToastUtils.showNormalToast(mContext, "请输入纳税人识别号");
            return;
        }
        mInvoice.Type = type;
        mInvoice.Rise = rise;
        // A code typed while company was selected is dropped if the user switched back to person.
        mInvoice.Code = type == 1 ? code : "";
        // Blank content is stored as the default rather than as an empty string.
        mInvoice.Content = TextUtils.isEmpty(content) ? "明细" : content;
        if (mListener != null) {
            mListener.onConfirmListener(mInvoice);
        }
        // Unlike the address dialogs, this dialog closes itself after a valid confirm.
        dismiss();
    }
}
