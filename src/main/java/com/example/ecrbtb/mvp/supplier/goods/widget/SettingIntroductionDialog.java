/*
 * Edits a product introduction in a bottom dialog that shows a live character count. The text
 * given to the constructor is prefilled on show. Confirm trims the input, keeps it as the new
 * productIntro and hands it to the listener, so reopening the same instance shows the last
 * confirmed text.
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

public class SettingIntroductionDialog extends BottomBaseDialog<SettingIntroductionDialog> {

    /**
     * Text prefilled on show; it is updated only when confirm reaches a listener.
     */
    private String productIntro;

    private ImageButton mBtnClose;
    private TextView mTvInputLength;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;

    private EditText mEditIntroduction;

    private OnConfirmListener mListener;

    public SettingIntroductionDialog(Context context, View animateView, String productIntro) {
        super(context, animateView);
        this.productIntro = productIntro;
        init();
    }

    private void init() {
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {

        View v = View.inflate(mContext, R.layout.dialog_setting_introduction, null);

        mBtnClose = (ImageButton) v.findViewById(R.id.btn_close);
        mTvInputLength = (TextView) v.findViewById(R.id.tv_input_length);
        mTvSettingCancel = (TextView) v.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        mEditIntroduction = (EditText) v.findViewById(R.id.edit_introduction);

        mEditIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300, for example "12/300"; the setText call in
                // setUiBeforShow also triggers this, so the counter matches the prefilled text.
                mTvInputLength.setText(s.length() + "/300");
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String intro = mEditIntroduction.getText().toString().trim();
                // Without a listener, confirm neither stores the text nor closes the dialog.
                if (mListener != null) {
                    productIntro = intro;
                    mListener.onConfirm(productIntro);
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
        // A null or empty intro leaves the field as it is.
        if (! TextUtils.isEmpty(productIntro)) {
            mEditIntroduction.setText(productIntro);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        /**
         * Receives the trimmed text, which may be empty.
         */
        void onConfirm(String introduction);
    }

}
