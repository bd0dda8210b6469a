/*
 * A quantity stepper: minus and add buttons around a number field, with the count kept in the
 * current unit and its limits (minValue, batchNumber, maxValue) compared against count times
 * radixValue. Every change, whether from a button, typed text or the quantity dialog, passes
 * through checkCountValue, which clamps, converts back to a count in the current unit and toasts
 * when it clamps. It then passes through changeWord, which redraws the field and buttons and
 * reports to the callback. Typed text is validated two seconds after the last edit through a
 * Handler; in non-editable mode a tap opens a PurchaseQuantityDialog instead.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Registers itself both as the click listener for the buttons and field and as the field's text
 * watcher.
 */
public class CounterView extends LinearLayout implements View.OnClickListener,TextWatcher {

    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private EditText mEtCount;
    private double minValue = 0;//  最小值
    private double maxValue = Integer.MAX_VALUE;// 最大值
    /**
     * Compared with count times radixValue; when that product is below it, an add step goes
     * straight to the batch quantity.
     */
    private double batchNumber = 1;// 批次值 ，也可以理解为 start

    /**
     * Base quantity in one of the current unit; counts are multiplied by it before comparing with
     * the limits, and above 1 the field takes whole numbers only.
     */
    private double radixValue = 1;// 基数
    /**
     * Count in the current unit mUnit, not in baseUnit.
     */
    private double countValue = 0;// 数量
    private String mUnit = "件";
    /**
     * Used in clamp toasts when a limit converts to zero or less in the current unit.
     */
    private String baseUnit = "件";
    private String mType = "购买";
    /**
     * Decides in initView whether the field is typed into or opens the quantity dialog on tap.
     */
    private boolean textEditable = true;
    private IChangeCoutCallback callback;
    /**
     * Built on the first field tap and reused; its values are refreshed before each show.
     */
    private PurchaseQuantityDialog purchaseQuantityDialog;
    private ProductConfig productConfig;

    private List<AuxiliaryUnit> units;
    private Context mContext;

    public void setCallback(IChangeCoutCallback callback) {
        this.callback = callback;
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Read once here; QuantityDigits then sets decimal places and whether unit conversion
        // keeps fractions.
        productConfig = MyApplication.getInstance().getProductConfig();
        initView(context,attrs);
    }

    private void initView( Context context , AttributeSet attrs) {
        LayoutInflater.from(mContext).inflate(R.layout.model_count_view, this);
        // Attributes are read by position in the CounterView styleable array: 0 and 1 button
        // paddings, 2 text size, 3 colour, 4 starting count, 5 editable flag, 6 to 9 min, max,
        // batch and radix.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CounterView);
        int minuPadding = ta.getDimensionPixelSize(0, 5);
        mBtnCountMinus = (ImageButton) findViewById(R.id.btn_count_minus);
        mBtnCountMinus.setPadding(minuPadding, minuPadding, minuPadding, minuPadding);
        mBtnCountMinus.setOnClickListener(this);
        int addPadding = ta.getDimensionPixelSize(1, 5);
        mBtnCountAdd = (ImageButton) findViewById(R.id.btn_count_add);
        mBtnCountAdd.setPadding(addPadding, addPadding, addPadding, addPadding);
        mBtnCountAdd.setOnClickListener(this);
        float textSize = ta.getDimensionPixelSize(2, 14);
        int textColor = ta.getColor(3, Color.BLACK);
        minValue = ta.getInt(6,0);
        maxValue = ta.getInt(7,Integer.MAX_VALUE);
        batchNumber = ta.getInt(8,1);
        radixValue = ta.getInt(9,1);
        countValue = ta.getInt(4,0);
        textEditable = ta.getBoolean(5,true);
        ta.recycle();
        mEtCount = (EditText) findViewById(R.id.et_count);
        // The size came back in pixels, so it is applied as pixels to avoid scaling it twice.
        mEtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEtCount.setTextColor(textColor);
        // Editable fields get the watcher and debounced validation; otherwise focus is turned off
        // so a tap only raises a click.
        if(textEditable) {
            mEtCount.addTextChangedListener(this);
            mEtCount.setClickable(false);
        }else{
            mEtCount.setFocusable(false);
            mEtCount.setFocusableInTouchMode(false);
            mEtCount.setClickable(true);
        }
        // Only the non-editable field is clickable, so only it reaches the et_count branch of
        // onClick.
        if(mEtCount.isClickable()) mEtCount.setOnClickListener(this);
        // Bound to the looper of the thread building the view; afterTextChanged needs it, so it
        // must exist before any typed edit.
        mHandler = new QuantityHandler();
    }

    public void setMinValue(double min){
        this.minValue = min;
    }

    public double getMinValue(){
        return this.minValue;
    }

    public void setMaxValue(double max){
        this.maxValue = max;
    }

    public double getMaxValue(){
        return this.maxValue;
    }

    public void setBatchNumber(double batch){
        this.batchNumber = batch;
    }

    public double getBatchNumber(){
        return this.batchNumber;
    }

    public double getRadixValue(){
        return this.radixValue;
    }

    /**
     * Changing the radix also swaps the field's filter and key listener to match whole or decimal
     * entry.
     */
    public void setRadixValue(double radix){
        this.radixValue = radix;
        setInputFilter();
    }

    public String getUnit() {
        return mUnit;
    }

    /**
     * Null or empty units are ignored and the previous unit stays.
     */
    public void setUnit(String unit) {
        if(!TextUtils.isEmpty(unit))
            this.mUnit = unit;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        if(!TextUtils.isEmpty(baseUnit))
            this.baseUnit = baseUnit;
    }

    public void setType(String type){
        if(!TextUtils.isEmpty(type))
            this.mType = type;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> _units){
        units = _units;
    }

    /**
     * Shows a value as given, with no clamping and no callback; it redraws the text, puts the
     * cursor at the end and updates the button images.
     */
    public void setCountValue(double value){
        if(countValue != value) countValue = value;
        setCounterText();
        mEtCount.setSelection(mEtCount.getText().toString().trim().length());
        checkCountBtn();
    }

    public double getCountValue(){
        return countValue;
    }

    private void setCounterText(){
        // The watcher is detached so this programmatic text does not post a validation, which
        // would call changeWord and set the text again.
        mEtCount.removeTextChangedListener(this);
        // With a radix above 1 the count is shown truncated to an integer, e.g. 3.7 shows as 3.
        if(radixValue > 1){
            mEtCount.setText(String.valueOf(new BigDecimal(countValue).intValue()));
        }else{
            mEtCount.setText(MoneyUtil.convertQuantityFormat(countValue));
        }
        mEtCount.addTextChangedListener(this);
    }

    /**
     * Clamps as a plain set (model 0, so a short value rises to the batch quantity), shows the
     * result without notifying the callback, and returns it.
     */
    public double setVilidateValue(double value){
        value = checkCountValue(value,0);
        setCountValue(value);
        return value;
    }

    private void setInputFilter() {
        // Above 1 only digits are accepted, with no decimal places; otherwise a dot is allowed and
        // decimals are capped at QuantityDigits, or 2 when it is missing or not positive.
        if(radixValue > 1) {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});
            mEtCount.setKeyListener(new NumberKeyListener() {
                @Override
                @NonNull
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9','0'};
                }

                @Override
                public int getInputType() {
                    // Requests a phone-style keypad so the soft keyboard shows digits.
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        }else {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter( productConfig!=null && productConfig.QuantityDigits>0 ? productConfig.QuantityDigits : 2)});
            mEtCount.setKeyListener(new NumberKeyListener() {
                @Override
                @NonNull
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9','0','.'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_count_minus:
                doSubCount();
                break;
            case R.id.btn_count_add:
                doAddCount();
                break;
            case R.id.et_count:
                // The dialog opens only for a non-editable field, and only when a callback exists
                // and allows changes.
                if(!textEditable && callback!=null && callback.checkCanChange()) {
                    if (purchaseQuantityDialog == null) {
                        purchaseQuantityDialog = new PurchaseQuantityDialog(mContext, null);
                        purchaseQuantityDialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                            @Override
                            public String onGetUnitPrice(double count, double radix) {
                                return callback!=null ? callback.getUnitPrice(count,radix) : null;
                            }

                            @Override
                            public void onConfirmListener(String unit, double count, double radix) {
                                // Nothing happens when neither count nor radix changed; otherwise
                                // the fields are set first so changeWord redraws and reports the
                                // new unit and radix.
                                if (countValue != count || radixValue != radix){
                                    mUnit = unit;
                                    countValue = count;
                                    radixValue = radix;
                                    changeWord(unit, count, radix);
                                    setUnit(unit);
                                }
                            }
                        });
                    }
                    // Current limits and values are pushed on every show because they may have
                    // changed since the dialog was built.
                    purchaseQuantityDialog.setMinValue(minValue);
                    purchaseQuantityDialog.setBatchNumber(batchNumber);
                    purchaseQuantityDialog.setMaxValue(maxValue);
                    purchaseQuantityDialog.setRadixValue(radixValue);
                    purchaseQuantityDialog.setCountValue(countValue);
                    purchaseQuantityDialog.setAuxiliaryUnits(units);
                    purchaseQuantityDialog.setUnit(mUnit);
                    purchaseQuantityDialog.setBaseUnit(baseUnit);
                    purchaseQuantityDialog.setType(mType);
                    purchaseQuantityDialog.show();
                }
                break;
        }
    }



    /**
     * Steps down by one current unit; model -1 makes a result below the batch fall back to the
     * minimum. E.g. radix 6, batchNumber and minValue 12, count 2: 1 × 6 = 6 is below 12,
     * getMinRadixValue(12) = ceil(12/6) = 2 equals the count, so only the toast appears and the
     * callback is not called.
     */
    public void doSubCount(){
        if(callback!=null && callback.checkCanChange()){
            double curCount = checkCountValue(countValue - 1,-1);
            if(curCount != countValue){
                changeWord(mUnit, curCount, radixValue);
            }
        }
    }

    /**
     * Steps up by one current unit. E.g. radix 1, no QuantityDigits, batchNumber 5, count 0: 1 is
     * below 5, so getMinRadixValue(5) = floor(5/1) = 5 and the count jumps to 5 with a toast.
     */
    public void doAddCount(){
        if (callback!=null && callback.checkCanChange()){
            double curCount = checkCountValue(countValue + 1,1);
            if(curCount != countValue){
                changeWord(mUnit, curCount, radixValue);
            }
        }
    }

    /**
     * Single path for accepted changes: the view is redrawn before the callback hears the new
     * count.
     */
    private void changeWord(String unit,double count,double radix){
        setCountValue(count);
        if(callback !=null ) callback.changeCount(unit, count, radix);
    }

    // 校验数量加减按钮状态
    private void checkCountBtn(){
        // Only the images change; the buttons stay clickable and rely on checkCountValue to hold
        // the limits.
        if(countValue <= getMinRadixValue(minValue)){
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        }else{
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }

        if(countValue >= getMaxRadixValue(maxValue)){
            mBtnCountAdd.setImageResource(R.drawable.btn_add_disable);
        }else{
            mBtnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }
    }


    /**
     * model is -1 for a decrement, 1 for an increment and 0 for a set; only -1 differs, using
     * minValue instead of batchNumber as the floor. Returns a count in the current unit and toasts
     * whenever it clamped.
     */
    private double checkCountValue(double count,int model){
        double temp;
        // Limits are compared against count times radix, not the raw count.
        if(Arith.mul(count,radixValue) < batchNumber) { // 剩余量 不足 batch
            switch (model){
                case -1:
                    temp = getMinRadixValue(minValue);
                    // The message shows the floor in the current unit when it converts to a
                    // positive count, else the raw minValue in baseUnit; there is no message when
                    // minValue is zero or less.
                    if(minValue > 0)
                        ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s",
                                mType,
                                radixValue>1 ?String.valueOf(new BigDecimal(temp>0 ? temp : minValue).intValue()) : MoneyUtil.convertQuantityFormat(temp>0 ? temp : minValue),
                                temp>0 ? mUnit : baseUnit));
                    break;
                default:
                    temp = getMinRadixValue(batchNumber);
                    if(batchNumber > 0)
                        ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s",
                                mType,
                                radixValue>1 ?String.valueOf(new BigDecimal(temp>0 ? temp : batchNumber).intValue()) : MoneyUtil.convertQuantityFormat(temp>0 ? temp : batchNumber),
                                temp>0 ? mUnit : baseUnit));
                    break;
            }
        } else if(Arith.mul(count,radixValue) > maxValue ){
            temp = getMaxRadixValue(maxValue);
            ToastUtils.showNormalToast(mContext,String.format("最多可%s%s%s",
                    mType,
                    radixValue>1 ?String.valueOf(new BigDecimal(temp>0 ? temp : maxValue).intValue()) : MoneyUtil.convertQuantityFormat(temp>0 ? temp : maxValue),
                    temp>0 ? mUnit : baseUnit));
        }else {
            // In range, the product is converted back, which only truncates: radix 6, count 2.5
            // gives int(15/6) = 2, while radix 1 with QuantityDigits set keeps 2.5.
            temp = getMaxRadixValue(Arith.mul(count,radixValue));
        }
        return temp;
    }

    /**
     * Converts a lower limit to the current unit, rounding up so the result still reaches it; with
     * QuantityDigits above 0 and radix 1 the value passes through unchanged.
     */
    private double getMinRadixValue(double value){
        if(productConfig!=null && productConfig.QuantityDigits > 0 && radixValue == 1){
            return Arith.div(value,radixValue);
        }else {
            // Otherwise radix 1 floors the value but lifts a positive fraction to 1 (0.5 gives
            // floor(1.5) = 1), and any other radix takes ceil(value/radix), e.g. 10 with radix 6
            // gives 2.
            return  value > 0 && value < radixValue ? radixValue == 1 ? Math.floor(Arith.div(radixValue + value, radixValue)) : Math.ceil(Arith.div(value, radixValue)) : radixValue == 1 ? Math.floor(Arith.div(value, radixValue)) : Math.ceil(Arith.div(value, radixValue));
        }
    }

    /**
     * Converts an upper limit to the current unit, truncating toward zero so the result never
     * exceeds it; with QuantityDigits above 0 and radix 1 it passes through.
     */
    private double getMaxRadixValue(double value){
        if(productConfig!=null && productConfig.QuantityDigits > 0 && radixValue == 1){
            return Arith.div(value,radixValue);
        }else {
            return  new BigDecimal(Arith.div(value, radixValue)).intValue();
        }
    }

    /**
     * A zero count is left as zero rather than raised to the batch; changeWord then runs even when
     * nothing changed, so the callback always hears the current count.
     */
    public void validateCountValue(){
        if(countValue > 0){
            countValue = checkCountValue(countValue, 0);
        }

        changeWord(mUnit,countValue,radixValue);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: each edit cancels the pending check and restarts the two-second wait, so only
        // the last text is validated.
        if(mHandler.hasMessages(MSG_VALIDATE)) mHandler.removeMessages(MSG_VALIDATE);
        Message msg = new Message();
        msg.what = MSG_VALIDATE;
        // The text is copied now, so the check sees what was typed at this edit.
        msg.obj = s.toString();
        mHandler.sendMessageDelayed(msg,2 * 1000);
    }
    private static final int MSG_VALIDATE = 100;

    private QuantityHandler mHandler;

    /**
     * Runs on the view's looper, so it can touch the field and callback directly.
     */
    class QuantityHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_VALIDATE:
                    if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())) {
                        // Only digits and a dot are accepted; text that still does not parse, such
                        // as "." alone, is left as typed until the next edit.
                        double quantity;
                        try {
                            quantity = Double.parseDouble(msg.obj.toString());
                        } catch (NumberFormatException e) {
                            break;
                        }
                        double temp = 0;
                        // Zero is taken as is without clamping, so typing 0 clears the count
                        // instead of raising it to the batch.
                        if(quantity > 0){
                            temp = checkCountValue(quantity,0);
                        }
                        // The callback fires when clamping altered the typed value or the count changed.
                        if(temp != quantity || temp != countValue) changeWord(mUnit,temp,radixValue);
                    }else{
                        // Empty text counts as zero and is also reported to the callback.
                        changeWord(mUnit,0,radixValue);
                    }
                    break;
            }
        }
    }



}
