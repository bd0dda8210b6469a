/*
 * Bottom sheet dialog for reporting goods that are out of stock or not carried. onCreateView
 * inflates the form, and setUiBeforShow fills in the product summary and wires the listeners.
 * Results go to an OnConfirmListener. Requesting a code validates the phone, asks the listener to
 * send a code and starts a 60-second countdown that locks the code button. Submitting validates
 * the goods name, phone and code before calling onConfirmScanty. The countdown timer is shared
 * state that dismiss stops, so a reopened dialog shows a clickable code button again.
 */
package com.example.ecrbtb.mvp.scanty_goods;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ScantyGoodsDialog extends BottomBaseDialog<ScantyGoodsDialog> {

    private LinearLayout mLayoutProduct;
    private com.example.ecrbtb.widget.SquareDraweeView mSimpleView;
    private TextView mTvProductName;
    private TextView mTvProductSpec;
    private EditText mEtGoodsName;
    private EditText mEtMobilePhone;
    private EditText mEtMobileCode;
    private TextView mTvVerfiyCode;
    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnSubmit;

    /**
     * Receives both the code request and the final submission; when it is null, the countdown
     * never starts and a valid submit does nothing.
     */
    private OnConfirmListener listener;

    private Context mContext;
    private RegularUtils regularUtils;
    /**
     * Optional; when null the product summary stays blank and the goods name field becomes
     * required on submit.
     */
    private Product product;
    /**
     * Created anew on each successful code request and null until the first one, which is why
     * cancelCountDownTimer checks it.
     */
    private VeryCodeCountDownTimer myCountDownTimer;

    public ScantyGoodsDialog(Context context, View animateView) {
        super(context, animateView);
        this.mContext = context;
        regularUtils = RegularUtils.getRegular();
        // Stretches the dialog to the full screen width.
        widthScale(1f);
    }

    /**
     * Must be called before setUiBeforShow, which reads the product once while preparing the view.
     */
    public void setProduct(Product product){
        this.product = product;
    }

    /**
     * Uses onCancel rather than cancel, so the code button's text and clickability are restored as
     * well as the ticks stopped.
     */
    public void cancelCountDownTimer(){
        if(this.myCountDownTimer!=null){
            this.myCountDownTimer.onCancel();
        }
    }

    @Override
    public View onCreateView() {
        //inflate a view
        View inflate = View.inflate(mContext, R.layout.dialog_scanty_goods, null);
        mLayoutProduct = (LinearLayout) inflate.findViewById(R.id.layout_product);
        mSimpleView = (SquareDraweeView) inflate.findViewById(R.id.simple_view);
        mTvProductName = (TextView) inflate.findViewById(R.id.tv_productName);
        mTvProductSpec = (TextView) inflate.findViewById(R.id.tv_productSpec);
        mEtGoodsName = (EditText) inflate.findViewById(R.id.et_goodsName);
        mEtMobilePhone = (EditText) inflate.findViewById(R.id.et_mobilePhone);
        mEtMobileCode = (EditText) inflate.findViewById(R.id.et_mobileCode);
        mTvVerfiyCode = (TextView) inflate.findViewById(R.id.tv_verfiycode);
        mBtnClose = (ImageButton) inflate.findViewById(R.id.btn_close);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnSubmit = (Button) inflate.findViewById(R.id.btn_submit);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        if(product!=null){
            CommonUtils.setDraweeViewImage(mSimpleView, product.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            mTvProductName.setText(product.ProductName);
            // The placeholders "无" and "-" and the literal text "null" are shown as an empty line
            // instead of being printed.
            mTvProductSpec.setText((!StringUtils.isEmpty(product.SpecValue)
                    && !product.SpecValue.equals("无")
                    && !product.SpecValue.equals("-")
                    && !product.SpecValue.equals("null")) ? product.SpecValue : "");
        }

        mEtMobileCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // An IME send, go or done action, or an Enter key, on the code field submits
                // through the same click handler, so validation lives in one place; event is null
                // for soft keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //提交
                    mBtnSubmit.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        mTvVerfiyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPhone = mEtMobilePhone.getText().toString();
                if(StringUtils.isEmpty(mPhone)){
                    ToastUtils.showNormalToast(mContext, "请输入可联系的手机号");
                }else{
                    // The format check against MobilePhoneNum runs first, so an invalid number
                    // never reaches sendMobileCode.
                    if(!regularUtils.isMatches(regularUtils.MobilePhoneNum, mPhone)){
                        ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    }else{
                        // Without a listener nothing is sent and the countdown does not start, so
                        // the button stays usable.
                        if(listener!=null){
                            listener.sendMobileCode(mPhone); //获取验证码
                            // 60 seconds in total, ticking each second; onTick disables the button
                            // and shows the seconds left.
                            myCountDownTimer = new VeryCodeCountDownTimer(60000, 1000);
                            myCountDownTimer.start();
                        }
                    }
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

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mGoodsName = mEtGoodsName.getText().toString();
                String mMobileCode = mEtMobileCode.getText().toString();
                String mPhone = mEtMobilePhone.getText().toString();
                // The goods name is required only when no product was set. The checks then run in
                // order (phone present, phone format, code present), and only the first failure
                // shows a toast.
                if(product==null && StringUtils.isEmpty(mGoodsName)){
                    ToastUtils.showNormalToast(mContext, "请输入商品名称+品牌");
                }else{
                    if(StringUtils.isEmpty(mPhone)){
                        ToastUtils.showNormalToast(mContext, "请输入可联系的手机号");
                    }else{
                        if(!regularUtils.isMatches(regularUtils.MobilePhoneNum, mPhone)){
                            ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                        }else{
                            if(StringUtils.isEmpty(mMobileCode)){
                                ToastUtils.showNormalToast(mContext, "请输入手机验证码");
                            }else{
                                if(listener!=null){
                                    listener.onConfirmScanty(product, mPhone, mMobileCode);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The timer is reset after dismissal so the button is clickable when the dialog is shown
        // again; closing the keyboard stops it from staying open over the screen below.
        super.dismiss();
        cancelCountDownTimer();
        KeyBoardUtil.closeKeyboard(this); //关闭软件盘
    }

    /**
     * Updates the dialog's code button directly, so it must be stopped when the dialog goes away.
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerfiyCode.setClickable(false);
            // Integer division drops the fraction, e.g. 45500 ms remaining shows 45.
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }

        /**
         * CountDownTimer.cancel does not call onFinish, so it is called by hand to restore the
         * label and clickability.
         */
        public void onCancel(){
            cancel();
            onFinish();
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener){
        listener = confirmListener;
    }

    /**
     * Callbacks the host implements; the dialog itself only validates input and hands it over.
     */
    public interface OnConfirmListener{
        void onConfirmScanty(Product product, String mPhone, String mMobileCode);
        void sendMobileCode(String mPhone); //获取验证码
    }
}
