/*
 * Shows a full-width bottom dialog where the user picks a reason for cancelling an order, or types
 * one, and then confirms. The radio group starts on the first reason and causeStr starts on the
 * matching text, so confirming without touching the group sends that reason. Listeners on the
 * radio group and the buttons are attached in setUiBeforShow, after onCreateView has found the
 * views. On confirm, the chosen reason text and the typed text go to the OnConfirmListener, and
 * every dismiss also closes the soft keyboard.
 */
package com.example.ecrbtb.mvp.buyorder_list.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class OrderCancelDialog extends BottomBaseDialog<OrderCancelDialog> {

    private ImageButton mBtnClose;
    private Button mBtnCancel, mBtnConfirm;
    private RadioGroup mRgReason;
    private EditText mEtOther;
    private String causeStr = "";
    /** 按钮监听事件接口 */
    private OnConfirmListener listener;

    public OrderCancelDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1f);
        // Must match the text set for rb_notbuy, which onCreateView checks by default.
        causeStr = "现在不想购买";
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_order_cancel2, null);
        mEtOther = (EditText) inflate.findViewById(R.id.et_other);
        mRgReason = (RadioGroup) inflate.findViewById(R.id.rg_reason);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

        // Checked before the change listener is attached, so this default selection does not pass
        // through the switch; causeStr already holds its text from init.
        mRgReason.check(R.id.rb_notbuy);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_notbuy:
                        causeStr = "现在不想购买";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_error:
                        causeStr = "错误或重复下单";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_payfailure:
                        causeStr = "支付不成功";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_pricehigh:
                        causeStr = "产品价格较贵";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_longtime:
                        causeStr = "等待时间过长";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_outstock:
                        causeStr = "卖家缺货";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_replaceornew:
                        causeStr = "更换或者添加新产品";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    // Any id outside the seven listed reasons lands here, and only this branch
                    // shows the text field for a typed reason.
                    default:
                        causeStr = "其它原因";
                        mEtOther.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        /** 按钮的点击监听事件 **/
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
                // The typed text is read and sent whatever reason is selected, so it can be an
                // empty string or text left over from an earlier choice of the last option.
                String otherCause = mEtOther.getText().toString();
                // This compares against the exact text set in the default branch, so both must
                // change together. An empty field with that reason shows a toast and keeps the
                // dialog open.
                if (causeStr.equals("其它原因") && StringUtils.isEmpty(otherCause)){
                    ToastUtils.showNormalToast(mContext, "请输入订单取消原因");
                } else if (listener != null) {
                    listener.onConfirmCancel(causeStr, otherCause);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss, so every close path here, including the close and cancel
        // buttons and a successful confirm, also hides the keyboard.
        KeyBoardUtil.closeKeyboard(OrderCancelDialog.this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        listener = confirmListener;
    }

    /**
     * 确认订单取消回调
     */
    public interface OnConfirmListener {
        void onConfirmCancel(String cause, String otherCause);
    }

}
