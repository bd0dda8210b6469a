/*
 * Runs a bottom-sheet dialog for editing a quantity in the selected unit, with minus and plus
 * buttons, a text field and an optional grid of alternative units. Each unit carries a factor,
 * radixValue, that turns a count in that unit into base units. Callers set the limits, batch
 * number, count, units and listener before showing; setUiBeforShow then applies them to the views.
 * checkCountValue multiplies a count by radixValue, compares it with batchNumber and maxValue in
 * base units, clamps it and shows a toast. Typed text is checked two seconds after the last edit
 * through QuantityHandler, while confirm checks at once and passes unit, count and radix to
 * OnConfirmListener, which also supplies the unit price text.
 */
package com.example.ecrbtb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.math.BigDecimal;
import java.util.List;

public class PurchaseQuantityDialog extends BottomBaseDialog<PurchaseQuantityDialog> implements View.OnClickListener, TextWatcher {
    /**
     * The message code used to debounce typing, so a new edit can remove the pending check before
     * it runs.
     */
    private static final int MSG_VALIDATE = 100;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private EditText mEtCount;
    private LinearLayout mLayoutUnit;
    private TextView mTvTitle;
    private TextView mTvUnit;
    private NonScrollGridView mGridUnit;

    private QuantityHandler mHandler;
    /**
     * Limits are in base units. They are turned into the current unit by getMinRadixValue and
     * getMaxRadixValue.
     */
    private double minValue = 0;
    private double maxValue = Integer.MAX_VALUE;
    /**
     * A count whose base-unit total falls below this is raised by checkCountValue.
     */
    private double batchNumber = 1;
    /**
     * The factor from the current unit to base units. A value of 1 means the base unit, which is
     * the only case where decimal quantities can be typed.
     */
    private double radixValue = 1;
    /**
     * The count in the current unit. setCounterText and QuantityHandler keep it in step with the
     * text field.
     */
    private double countValue = 0;
    private String mUnit = "件";
    private String baseUnit = "件";
    private BaseAdapter adapter;
    private List<AuxiliaryUnit> units;
    private ProductConfig productConfig;
    private OnConfirmListener listener;
    private TextView mTvUnitPrice;
    private String mType="购买";

    public PurchaseQuantityDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }


    private void init() {
        widthScale(1f);
        // Read once per dialog. A QuantityDigits value above 0 turns on decimal quantities, but
        // only while radixValue is 1.
        productConfig = MyApplication.getInstance().getProductConfig();
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_purchase_quantity, null);
        mTvTitle = inflate.findViewById(R.id.tv_title);
        mEtCount = inflate.findViewById(R.id.et_count);
        mBtnCountMinus = inflate.findViewById(R.id.btn_count_minus);
        mBtnCountAdd = inflate.findViewById(R.id.btn_count_add);
        mBtnCancel = inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = inflate.findViewById(R.id.btn_confirm);
        mLayoutUnit = inflate.findViewById(R.id.layout_unit);
        mTvUnit = inflate.findViewById(R.id.tv_unit);
        mGridUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_unit);
        mTvUnitPrice = (TextView) inflate.findViewById(R.id.tv_unitPrice);

        // The handler is created on the thread that runs onCreateView, so delayed checks come back
        // to that thread.
        mHandler = new QuantityHandler();

        mEtCount.addTextChangedListener(this);
        mBtnCountMinus.setOnClickListener(this);
        mBtnCountAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // getView inflates a new cell on each call and does not reuse the passed view. Clicking a
        // unit switches it first, so the price and input filter then use the new radixValue.
        mGridUnit.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return units != null ? units.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                return units.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final AuxiliaryUnit unit = units.get(i);
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, viewGroup, false);
                Button unitBtn = (Button) view.findViewById(R.id.btn_paymodel);
                unitBtn.setText(unit.Name);
                if (unit.IsSelected) {
                    unitBtn.setTextColor(Color.parseColor("#ff4242"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    unitBtn.setTextColor(Color.parseColor("#393939"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                unitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchAuxiliaryUnit(unit);
                        initUnitPrice();
                        setInputFilter();
                    }
                });
                return view;
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Set the filter before writing the count, so that the field already matches the current
        // radixValue.
        setInputFilter();
        setCounterText(countValue);
        mEtCount.selectAll();

        String mConverUnit = CommonUtils.getUnitConversion(units, baseUnit);
        mTvTitle.setText(String.format("修改%s数量",mType));
        if (units != null && !units.isEmpty()) {
            // Runs after the field is written. Matching a unit to radixValue can change mUnit but
            // leaves radixValue the same, so the text stays valid.
            initAuxiliaryUnit(units);
            adapter.notifyDataSetChanged();
            initUnitPrice();
            // The conversion line appears only when the helper returns non-blank text, and the
            // whole unit block is hidden when there are no units.
            if (mConverUnit != null && !TextUtils.isEmpty(mConverUnit.trim())) {
                mTvUnit.setText("单位换算：" + mConverUnit);
                mTvUnit.setVisibility(View.VISIBLE);
            } else {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            }
            mLayoutUnit.setVisibility(View.VISIBLE);
        } else {
            mLayoutUnit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //弹出键盘
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                showSoftInputFromWindow();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending toasts are cancelled along with the dialog, and the keyboard is closed.
        ToastUtils.cancel();
        hideSoftInputFromWindow();
    }

    public void setMinValue(double value) {
        minValue = value;
    }

    public void setMaxValue(double value) {
        maxValue = value;
    }

    public void setRadixValue(double radix) {
        radixValue = radix;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        // Null or empty values are ignored, so the default unit stays. setType and setBaseUnit
        // behave the same way.
        if (!TextUtils.isEmpty(unit)) {
            mUnit = unit;
        }
    }
    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mType = type;
        }
    }
    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String unit) {
        if (!TextUtils.isEmpty(unit)) {
            baseUnit = unit;
        }
    }


    /**
     * Only stores the value. setCounterText is what also rewrites the field and refreshes the
     * buttons.
     */
    public void setCountValue(double count) {
        countValue = count;
    }

    public void setBatchNumber(double batch) {
        batchNumber = batch;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    private void initAuxiliaryUnit(List<AuxiliaryUnit> units) {
        if (units == null || units.isEmpty()) {
            return;
        }
        // Selects the units whose Translated exactly equals radixValue. If none matches, all are
        // cleared and mUnit keeps its old name. If several match, all are flagged and the last
        // one's name wins.
        for (AuxiliaryUnit unit : units) {
            if (unit.Translated == radixValue) {
                unit.IsSelected = true;
                mUnit = unit.Name;
                radixValue = unit.Translated;
            } else {
                unit.IsSelected = false;
            }
        }
    }

    /**
     * Matches by Id. Since radixValue is updated before the re-check, the number is kept and read
     * in the new unit. For example, 5 at radix 1 switched to radix 12 with a large max gives
     * mul(5,12)=60, then int(60/12)=5.
     */
    private void switchAuxiliaryUnit(AuxiliaryUnit selectUnit) {
        for (AuxiliaryUnit unit : units) {
            if (unit.Id == selectUnit.Id) {
                unit.IsSelected = true;
                mUnit = unit.Name;
                radixValue = unit.Translated;
                if (countValue > 0) {
                    //每次切换单位时，进行数量处理
                    setCounterText(checkCountValue(countValue, 0));
                }
            } else {
                unit.IsSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化/切换单位时，更新整件价
     */
    private void initUnitPrice() {
        if (radixValue > 1 && countValue > 0) {
            mTvUnitPrice.setVisibility(View.GONE);
        } else {
            mTvUnitPrice.setVisibility(View.GONE);
        }
        // The listener builds the price text from count and radix. Newlines are stripped before
        // "整" plus the unit name is put in front, and empty text hides the view.
        if (listener != null) {
            String unitPriceStr = listener.onGetUnitPrice(countValue, radixValue);
            if (!StringUtils.isEmpty(unitPriceStr)) {
                mTvUnitPrice.setText("整" + mUnit + "：" + unitPriceStr.replace("\n", ""));
            } else {
                mTvUnitPrice.setText("");
                mTvUnitPrice.setVisibility(View.GONE);
            }
        }
    }

    public void setCounterText(double count) {
        setCountValue(count);
        // The watcher is detached while the code writes the text, so this change does not schedule
        // another delayed check.
        mEtCount.removeTextChangedListener(this);
        // When radixValue is above 1, only the integer part is shown, because BigDecimal.intValue
        // truncates. Otherwise MoneyUtil formats the count.
        mEtCount.setText(radixValue > 1 ? String.valueOf(new BigDecimal(countValue).intValue()) : MoneyUtil.convertQuantityFormat(countValue));
        mEtCount.addTextChangedListener(this);
        mEtCount.setSelection(mEtCount.getText().length());
        checkCountBtn();
    }

    /**
     * 验证购买数量
     */
    private double checkCountValue(double origin, int model) {
        double changeValue;
        // origin is in the current unit. model -1 comes from the minus button, and every other
        // value takes the default path. Example: radix 1, batch 5, min 1, no decimals. Plus from 0
        // gives 1, which is below 5, so the result becomes getMinRadixValue(5)=5. Minus from 5
        // gives 4, which is below 5, so it drops to getMinRadixValue(1)=1.
        if (Arith.mul(origin, radixValue) < batchNumber) {//低于起批数量
            switch (model) {
                case -1:
                    changeValue = getMinRadixValue(minValue);
                    if (minValue > 0) {
                        // Toast values use changeValue with the current unit when it is positive.
                        // Otherwise they show the raw limit with the base unit. The toast is
                        // skipped when minValue is 0 or below.
                        ToastUtils.showNormalToast(mContext, String.format("最低要%s%s%s",mType, radixValue > 1 ? String.valueOf(new BigDecimal(changeValue > 0 ? changeValue : minValue).intValue()) : MoneyUtil.convertQuantityFormat(changeValue > 0 ? changeValue : minValue), changeValue > 0 ? mUnit : baseUnit));
                    }
                    break;
                default:

                    changeValue = getMinRadixValue(batchNumber);
                    if (batchNumber > 0) {
                        ToastUtils.showNormalToast(mContext, String.format("至少要%s%s%s",mType, radixValue > 1 ? String.valueOf(new BigDecimal(changeValue > 0 ? changeValue : batchNumber).intValue()) : MoneyUtil.convertQuantityFormat(changeValue > 0 ? changeValue : batchNumber), changeValue > 0 ? mUnit : baseUnit));
                    }
                    break;
            }
        } else if (Arith.mul(origin, radixValue) > maxValue) {//超过最大数量
            // Example: radix 12, max 100, origin 9 gives 108, which is above 100, so the result is
            // int(100/12)=8.
            changeValue = getMaxRadixValue(maxValue);
            ToastUtils.showNormalToast(mContext, String.format("最多可%s%s%s",mType, radixValue > 1 ? String.valueOf(new BigDecimal(changeValue > 0 ? changeValue : maxValue).intValue()) : MoneyUtil.convertQuantityFormat(changeValue > 0 ? changeValue : maxValue), changeValue > 0 ? mUnit : baseUnit));
        } else {
            // An in-range count is turned into base units and then back, truncating to an integer
            // unless decimals are allowed.
            changeValue = Arith.mul(origin, radixValue);//换算成基本单位数量后再按当前单位取值
            changeValue = getMaxRadixValue(changeValue);
        }
        return changeValue;
    }

    /**
     * 根据ProductConfig中QuantityDigits计算
     */
    private double getMinRadixValue(double base) {

        // In decimal mode the base value is returned unchanged, since the radix is 1.
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1) {
            return Arith.div(base, radixValue);
        } else {
            //1、>0小于换算单位，取出入取整
            if (base > 0 && base < radixValue) {
                // At radix 1, a base strictly between 0 and 1 becomes at least 1. For example, 0.5
                // gives floor(1.5)=1. At other radixes both branches round up, so base 30 at radix
                // 12 gives ceil(2.5)=3.
                if(radixValue==1){
                    return Math.floor(Arith.div(base + radixValue, radixValue));//加1后向下取整，保证不低于1
                }else {
                    return Math.ceil(Arith.div(base , radixValue));
                }

            } else {
                if(radixValue==1){
                    return Math.floor(Arith.div(base, radixValue)); //向下取整
                }else {
                    return Math.ceil(Arith.div(base, radixValue));//向上取整
                }
            }

        }
    }

    /**
     * 根据ProductConfig中QuantityDigits计算
     */
    private double getMaxRadixValue(double base) {
        if (productConfig != null && productConfig.QuantityDigits > 0 && radixValue == 1) {
            return Arith.div(base, radixValue);
        } else {
            // Truncates toward zero, so a limit of 100 at radix 12 allows 8.
            return new BigDecimal(Arith.div(base, radixValue)).intValue();//截取为int,舍弃其他小数位
        }
    }


    /**
     * 校验数量的减少与添加按钮是否生效
     */
    private void checkCountBtn() {
        // Only the icons change. The buttons stay clickable, and checkCountValue clamps whatever
        // they produce.
        if (countValue <= getMinRadixValue(minValue)) {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        } else {
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }
        if (countValue >= getMaxRadixValue(maxValue)) {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_disable);
        } else {
            mBtnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }
    }

    /**
     * 设置输入位数
     */
    private void setInputFilter() {
        // Whole units allow digits only. At radix 1 a decimal point is also accepted, with
        // QuantityDigits places when configured or 2 otherwise.
        if (radixValue > 1) {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});
            // The key listener replaces the field's input type, so switching units also switches
            // the keyboard.
            mEtCount.setKeyListener(new NumberKeyListener() {
                @NonNull
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        } else {
            mEtCount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(productConfig != null && productConfig.QuantityDigits > 0 ? productConfig.QuantityDigits : 2)});
            mEtCount.setKeyListener(new NumberKeyListener() {
                @NonNull
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }
            });
        }
    }

    private void showSoftInputFromWindow() {
        mEtCount.setFocusable(true);
        mEtCount.setFocusableInTouchMode(true);
        mEtCount.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtCount, 2);
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtCount.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                double confirmCount = 0;
                // Empty text confirms a count of 0. A count of 0 or below is also stored as 0.
                String mCount = mEtCount.getText().toString();
                if (!StringUtils.isEmpty(mCount)) {
                    double makeSureCount = Double.parseDouble(mCount);
                    if (makeSureCount > 0) {
                        confirmCount = checkCountValue(makeSureCount, 0);//按照最小购买数量及最小递增进行处理
                    }
                    setCounterText(confirmCount);
                    // When clamping changed the typed value, the corrected text is shown and the
                    // dialog stays open, so the next confirm sends the accepted value.
                    if (confirmCount != makeSureCount) {
                        break;
                    }
                } else {
                    countValue = 0;
                }
                // Without a listener, confirm only updates the field and the dialog stays open.
                if (listener != null) {
                    listener.onConfirmListener(mUnit, countValue, radixValue);
                    dismiss();
                }
                break;
            case R.id.btn_count_minus:
                // Steps by one in the current unit. The field is rewritten only when the clamped
                // result differs.
                double countMinus = checkCountValue(countValue - 1, -1);
                if (countMinus != countValue) {
                    setCounterText(countMinus);
                }
                break;
            case R.id.btn_count_add:
                double countAdd = checkCountValue(countValue + 1, 1);
                if (countAdd != countValue) {
                    setCounterText(countAdd);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {//停止输入2秒后校验数量
        // Each edit restarts the 2000 ms countdown and carries a snapshot of the text in the
        // message.
        if (mHandler.hasMessages(MSG_VALIDATE)) {
            mHandler.removeMessages(MSG_VALIDATE);
        }
        Message message = new Message();
        message.what = MSG_VALIDATE;
        message.obj = editable.toString();
        mHandler.sendMessageDelayed(message, 2000);
    }

    public interface OnConfirmListener {
        /**
         * number is in the given unit and radixValue turns it into base units. onGetUnitPrice
         * returns empty text when there is no price to show.
         */
        void onConfirmListener(String unit, double number, double radixValue);

        String onGetUnitPrice(double number, double radixValue);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class holding the dialog, so it reads and writes the same fields as the click
     * handlers.
     */
    @SuppressLint("HandlerLeak")
    class QuantityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VALIDATE:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        double confirmCount = 0;
                        double makeSureCount;
                        try {
                            // Text that cannot be parsed is left as it is, with no change to
                            // state.
                            makeSureCount = Double.parseDouble(msg.obj.toString());
                        } catch (NumberFormatException e) {
                            break;
                        }
                        if (makeSureCount > 0) {
                            confirmCount = checkCountValue(makeSureCount, 0);//按照最小购买数量及最小递增进行处理
                        }
                        // A value that passes unchanged is only stored, so the cursor and text the
                        // user typed are kept.
                        if (confirmCount != makeSureCount) {
                            setCounterText(confirmCount);
                        } else {
                            setCountValue(confirmCount);
                            checkCountBtn();
                        }
                    } else {
                        // Cleared text resets the count to 0 and refreshes the button icons.
                        countValue = 0;
                        checkCountBtn();
                    }

                    break;
            }
        }
    }
}
