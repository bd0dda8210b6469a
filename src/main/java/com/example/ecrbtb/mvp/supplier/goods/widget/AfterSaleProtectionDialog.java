/*
 * Bottom sheet for editing the after-sales guarantee text. onCreateView wires a live character
 * counter and the buttons. setUiBeforShow preloads the current text before each show. Confirm
 * stores the trimmed text in the dialog and passes it to the listener. Because the confirmed text
 * is kept, showing the same instance again starts from the last confirmed value.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 售后保障编辑对话框: confirm hands the trimmed text to the listener.
 */
public class AfterSaleProtectionDialog extends BottomBaseDialog<AfterSaleProtectionDialog> {

    private String guarantee;

    private ImageButton mBtnClose;
    private TextView mTvInputLength;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private EditText mEditProtection;

    private OnConfirmListener mListener;

    /**
     * guarantee is the initial text; after a confirm it holds the confirmed text.
     */
    public AfterSaleProtectionDialog(Context context, View animateView, String guarantee) {
        super(context, animateView);
        this.guarantee = guarantee;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(mContext, R.layout.dialog_aftersale_protection, null);

        mBtnClose = (ImageButton) v.findViewById(R.id.btn_close);
        mTvInputLength = (TextView) v.findViewById(R.id.tv_input_length);
        mTvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        mEditProtection = (EditText) v.findViewById(R.id.edit_protection);

        // setText in setUiBeforShow also fires this watcher, so the counter matches preloaded
        // text; with no initial text it keeps the layout's own value.
        mEditProtection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300; this watcher does not limit the input.
                mTvInputLength.setText(s.length() + "/300");
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is dropped, so text of only spaces is confirmed
                // as "".
                String protection = mEditProtection.getText().toString().trim();
                // The text is stored and the sheet closed only when a listener is set; otherwise
                // confirm does nothing.
                if (mListener != null) {
                    guarantee = protection;
                    mListener.onConfirm(guarantee);
                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void setUiBeforShow() {
        // Empty or null text leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(guarantee)) {
            mEditProtection.setText(guarantee);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String protection);
    }
}
