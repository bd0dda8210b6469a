/*
 * Bottom-sheet dialog for choosing why an order is cancelled. A radio group keeps causeStr in step
 * with the selected preset reason and shows a free-text field only for the other-reason choice.
 * Confirm requires that text in the other-reason case, passes both the cause and the text to
 * OnConfirmListener, then dismisses. Close and cancel only dismiss.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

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
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private ImageButton mBtnClose;
    private RadioGroup mRgReason;
    private EditText mEtOther;

    /**
     * Current reason label; init sets it to match the radio button checked by default.
     */
    private String causeStr="";
    private OnConfirmListener listener;

    public OrderCancelDialog(Context context, View animateView) {
        super(context,animateView);
        init();
    }

    private void init() {
        widthScale(1.0f);
        // Must match the rb_notbuy default: that check happens in onCreateView, before the change
        // listener exists, so no callback sets causeStr for it.
        causeStr="客户不想购买";
    }

    @Override
    public View onCreateView() {
        // mContext is not declared in this class; it is the base dialog's field.
        View view=View.inflate(mContext, R.layout.dialog_order_cancel, null);
        mBtnClose = view.findViewById(R.id.btn_close);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mEtOther=view.findViewById(R.id.et_other);
        mRgReason=view.findViewById(R.id.rg_reason);
        mRgReason.check(R.id.rb_notbuy);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_notbuy:
                        causeStr="客户不想购买";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_timeout:
                        causeStr="支付超时";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_customer:
                        causeStr="客户要求";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_error:
                        causeStr="错误或重复下单";
                        mEtOther.setVisibility(View.GONE);
                        break;
                    // Any id outside the four presets counts as the other reason and reveals the
                    // text field.
                    default:
                        causeStr="其它原因";
                        mEtOther.setVisibility(View.VISIBLE);
                        break;
                }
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
                String otherCause=mEtOther.getText().toString();
                // Compares against the exact label set in the default branch, so the two strings
                // must stay identical.
                if(causeStr.equals("其它原因")&&StringUtils.isEmpty(otherCause)){
                    ToastUtils.showNormalToast(mContext,"请输入订单取消原因");
                }else {
                    // With no listener set, a valid confirm does nothing and the dialog stays
                    // open.
                    if(listener!=null){
                        // otherCause is read even when the field is hidden, so text typed before
                        // switching back to a preset reason is still passed.
                        listener.onConfirmCancel(causeStr,otherCause);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes the soft keyboard that the free-text field may have opened.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        listener=confirmListener;
    }

    public interface OnConfirmListener{
        void onConfirmCancel(String cause,String cuaseOther);
    }
}
