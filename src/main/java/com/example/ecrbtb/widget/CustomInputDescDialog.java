/*
 * Bottom-sheet dialog that collects one line of text and hands it back through
 * ICustomDescListener. The caller sets the title, hint and listener before showing it.
 * onCreateView inflates the layout and keeps its views, then setUiBeforShow applies the stored
 * title and hint and wires both buttons. Confirm passes the trimmed text to the listener and
 * closes the dialog, or shows a toast and stays open when the text is empty.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class CustomInputDescDialog extends BottomBaseDialog<ShoppingAddressDialog> {

    private Context ctx;
    private TextView tvDesc;
    private TextInputLayout inputLayout;
    private EditText etDesc;
    private Button btnCancel;
    private Button btnConfirm;
    private String descTitle, descHint;
    private ICustomDescListener mListener;

    public CustomInputDescDialog(Context context, View animateView) {
        super(context, animateView);
        this.ctx = context;
        // Stretches the dialog to the full screen width.
        widthScale(1.0f);
    }

    public void setDescTitle(String descTitle) {
        this.descTitle = descTitle;
    }

    public void setDescHint(String descHint) {
        this.descHint = descHint;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_input_desc, null);
        tvDesc = (TextView) inflate.findViewById(R.id.tv_desc);
        inputLayout = (TextInputLayout) inflate.findViewById(R.id.input_desc);
        etDesc = (EditText) inflate.findViewById(R.id.et_desc);
        btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        return inflate;
    }

    /**
     * Reads descTitle and descHint at show time, so setters called after the dialog is shown do
     * not change it; an empty value leaves the layout's own text in place.
     */
    @Override
    public void setUiBeforShow() {
        if (!TextUtils.isEmpty(descTitle)) {
            tvDesc.setText(descTitle);
        }

        if (!TextUtils.isEmpty(descHint)) {
            String hintStr = "请输入" + descHint;
            inputLayout.setHint(hintStr);
            etDesc.setHint(hintStr);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it triggers the toast
                // and the dialog stays open.
                String desc = etDesc.getText().toString().trim();
                if (StringUtils.isEmpty(desc)) {
                    ToastUtils.showNormalToast(ctx, descHint + "不能为空");
                } else {
                    // Without a listener the text is dropped, but the dialog still closes.
                    if (mListener != null) {
                        mListener.onConfirmDesc(desc);
                    }
                    dismiss();
                }
            }
        });
    }

    public void setCustomDescListener(ICustomDescListener l) {
        this.mListener = l;
    }

    public interface ICustomDescListener {
        void onConfirmDesc(String desc);
    }
}
