/*
 * Bottom-sheet dialog for changing an order's payable amount. setOrderAdjust must be called before
 * the view is built, because onCreateView reads the OrderAdjust fields to fill in the number, the
 * amounts and the free-freight control. On confirm it validates the entered difference and the
 * reason and writes the free-freight choice back into that same OrderAdjust. It then passes the
 * OrderAdjust and the raw text to the OnConfirmListener and dismisses; close and cancel only
 * dismiss.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class AdjustPriceDialog extends BottomBaseDialog<AdjustPriceDialog> {
    private Context mContext;
    private TextView mTvOddNumber;
    private TextView mTvOriginalPrice;
    private TextView mTvRealPrice;
    private TextView mTvProductPrice;
    private TextView IsTvFreight;

    private CheckBox mCkIsFreight;
    private EditText mEtSpreadPrice;
    private EditText mEtReason;

    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private OnConfirmListener listener;
    /**
     * Shared with the caller: the dialog reads it to fill the view and changes FreeFreight in
     * place.
     */
    private OrderAdjust adjust;

    public AdjustPriceDialog(Context context,View animateView) {
        super(context, animateView);
        mContext=context;
        widthScale(1.0f);
    }

    public void setOrderAdjust(OrderAdjust adjust){
        this.adjust=adjust;
    }

    @Override
    public View onCreateView() {
        View view=View.inflate(mContext, R.layout.dialog_adjust_price,null);
        mTvOddNumber=view.findViewById(R.id.tv_oddnumber);
        mTvOriginalPrice=view.findViewById(R.id.tv_originalprice);
        mTvRealPrice=view.findViewById(R.id.tv_realprice);
        mTvProductPrice=view.findViewById(R.id.tv_productprice);
        IsTvFreight=view.findViewById(R.id.tv_isFreight);
        mCkIsFreight=view.findViewById(R.id.ck_freight);
        mEtSpreadPrice=view.findViewById(R.id.et_spread_price);
        mEtReason=view.findViewById(R.id.et_reason);
        mBtnClose=view.findViewById(R.id.btn_close);
        mBtnCancel=view.findViewById(R.id.btn_cancel);
        mBtnConfirm=view.findViewById(R.id.btn_confirm);

        mTvOddNumber.setText(adjust.OddNumber);
        mTvOriginalPrice.setText("¥"+ MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.OriginalAmount));
        // amount in red, trailing "(商品价+运费)" hint in grey
        SpannableString subject = new SpannableString("¥"+MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.Payables)+"(商品价+运费)");
        // Red goes over the whole text first, then grey over the last 8 characters, which is
        // exactly the length of "(商品价+运费)", and overrides the tail. For example, amount "12.50"
        // gives "¥12.50(商品价+运费)", 14 chars, with grey on 6–14 and red left on "¥12.50".
        subject.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),0,subject.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subject.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),subject.length()-8,subject.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvRealPrice.setText(subject);
        mTvProductPrice.setText("¥"+MoneyUtil.formatBigDecimalByRoundHalfUp(adjust.ProductAmount));

        // A Freight of 0 counts as free freight. For example, Freight 0 gives a checked but hidden
        // checkbox with the label "是" shown; Freight 5 gives an unchecked, visible checkbox with
        // the label hidden.
        adjust.FreeFreight=adjust.Freight==0?true:false;
        mCkIsFreight.setChecked(adjust.FreeFreight);
        IsTvFreight.setText(adjust.FreeFreight?"是":"否");
        IsTvFreight.setVisibility(adjust.Freight>0?View.GONE:View.VISIBLE);
        mCkIsFreight.setVisibility(adjust.Freight>0?View.VISIBLE:View.GONE);
        return  view;
    }

    @Override
    public void setUiBeforShow() {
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
                String spreadPrice=mEtSpreadPrice.getText().toString();
                String reason=mEtReason.getText().toString();
                boolean isFreeFreight=mCkIsFreight.isChecked();
                if(StringUtils.isEmpty(spreadPrice)){
                    ToastUtils.showNormalToast(mContext,"请输入调整价格");
                }else if(isFreeFreight&&StringUtils.isEmpty(reason)){
                    ToastUtils.showNormalToast(mContext,"请输入调整原因");
                }else {
                    // Text such as "-" or "." is not a number, so it is rejected like an empty
                    // field.
                    double adjustPrice;
                    try{
                        adjustPrice=Double.parseDouble(spreadPrice);
                    }catch (NumberFormatException e){
                        ToastUtils.showNormalToast(mContext,"请输入调整价格");
                        return;
                    }
                    // Written as a negated >= so that a NaN result (input "NaN") also fails. For
                    // example, with Payables 100, entering -120 gives -20 and is rejected, while
                    // -100 gives 0 and passes.
                    if(!(adjust.Payables+adjustPrice>=0)){
                        ToastUtils.showNormalToast(mContext,"请输入调整价格且不能大于实付价格");
                        return;
                    }
                    // Written back only after validation passes, so a rejected attempt leaves
                    // FreeFreight as onCreateView set it.
                    adjust.FreeFreight=isFreeFreight;
                    if(listener!=null){
                        // The listener gets the typed text, not the parsed double; with no
                        // listener set, nothing happens and the dialog stays open.
                        listener.onConfirmAdjust(adjust,spreadPrice,reason);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the soft keyboard after closing; the close, cancel and confirm paths all go
        // through this override.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        this.listener=confirmListener;
    }

    /**
     * Receives the updated OrderAdjust, the difference as typed, and the reason, which may be
     * empty when free freight is unticked.
     */
    public interface OnConfirmListener{
        void onConfirmAdjust(OrderAdjust adjust,String spreadPrice, String reason);
    }
}
