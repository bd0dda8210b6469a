/*
 * A RecyclerView adapter that edits tiered prices in place. convert binds the three number fields
 * of a row to its PriceRule. Editing one tier's boundary also rewrites the neighbouring tier and
 * refreshes that row, which keeps the tiers contiguous. addStep and deleteStep change the list and
 * rebind everything. The listener supplies the RecyclerView, for focus and layout checks, and
 * shows messages; without it, messages are dropped and notifications run at once.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.DecimalDigitsInputFilter;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 阶梯价录入: one row per tier, from-quantity ~ to-quantity and price. The tiers stay contiguous
 * (a tier's to-quantity is the next tier's from-quantity) and the last one is open ("以上",
 * MaxQuantity = Integer.MAX_VALUE). Edits are written straight into the given list and its
 * PriceRule objects.
 */
public class StepPriceAdapter extends BaseQuickAdapter<PriceRule, BaseViewHolder> {

    /**
     * 最多阶梯数
     */
    private static final int MAX_STEP_COUNT = 5;

    private IStepPriceListener mListener;
    /**
     * Defaults of 2 price decimals and whole quantities; the product config overrides them only
     * with values above 0.
     */
    private int priceDigits = 2;
    private int quantityDigits = 0;

    public StepPriceAdapter(Context context, int layoutResId, List<PriceRule> data) {
        super(layoutResId, data);
        this.mContext = context;
        ProductConfig productConfig = MyApplication.getInstance().getProductConfig();
        if (productConfig != null) {
            priceDigits = productConfig.PriceDigits > 0 ? productConfig.PriceDigits : 2;
            quantityDigits = productConfig.QuantityDigits > 0 ? productConfig.QuantityDigits : 0;
        }
    }

    public void setStepPriceListener(IStepPriceListener listener) {
        this.mListener = listener;
    }

    /**
     * Binds the adapter to that same list, so that edits go into it.
     */
    public void setPriceRules(List<PriceRule> priceRules) {
        setNewData(priceRules);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PriceRule item) {
        // PriceRule does not override equals, so indexOf finds this very object and gives its
        // current index.
        final int position = mData.indexOf(item);
        final boolean isLast = position == mData.size() - 1;

        EditText minEdit = helper.getView(R.id.et_min_quantity);
        EditText maxEdit = helper.getView(R.id.et_max_quantity);
        EditText priceEdit = helper.getView(R.id.et_price);
        setQuantityInput(minEdit);
        setQuantityInput(maxEdit);
        priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(priceDigits)});

        // A value of 0 shows as an empty field, and clearing a field stores 0 through the watcher.
        bindText(minEdit, item.MinQuantity > 0 ? MoneyUtil.convertQuantityFormat(item.MinQuantity) : "", new TextChanged() {
            @Override
            void onChanged(double value) {
                item.MinQuantity = value;
                int index = mData.indexOf(item);
                // 上一阶梯的截止量随之改变
                if (index > 0) {
                    // Example: with tiers 1~10 and 10~open, typing 12 as the second tier's start
                    // sets the first tier's end to 12 and rebinds row 0.
                    mData.get(index - 1).MaxQuantity = value;
                    notifyRow(index - 1);
                }
            }
        });

        // 最后一档为"以上", 不可编辑
        maxEdit.setEnabled(!isLast);
        // The last row always shows an empty end, whatever its MaxQuantity (normally
        // Integer.MAX_VALUE).
        bindText(maxEdit, !isLast && item.MaxQuantity > 0 ? MoneyUtil.convertQuantityFormat(item.MaxQuantity) : "", new TextChanged() {
            @Override
            void onChanged(double value) {
                item.MaxQuantity = value;
                int index = mData.indexOf(item);
                // 下一阶梯的起订量随之改变
                if (index >= 0 && index < mData.size() - 1) {
                    mData.get(index + 1).MinQuantity = value;
                    notifyRow(index + 1);
                }
            }
        });
        maxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a warning on focus loss; the entered value stays in the PriceRule.
                if (!hasFocus && mData.indexOf(item) < mData.size() - 1 && item.MaxQuantity <= item.MinQuantity) {
                    showMessage("截止数量必须大于起订数量");
                }
            }
        });

        bindText(priceEdit, item.Price > 0 ? MoneyUtil.convertMoneyFormat(item.Price) : "", new TextChanged() {
            @Override
            void onChanged(double value) {
                item.Price = value;
            }
        });

        // Adding is offered only on the last row, and the first row can never be deleted, so at
        // least one tier remains once the list is non-empty.
        helper.setVisible(R.id.iv_add, isLast);
        helper.setVisible(R.id.iv_delete, position > 0);
        helper.setOnClickListener(R.id.iv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStep();
            }
        });
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time because rows shift after adds and deletes.
                deleteStep(mData.indexOf(item));
            }
        });
    }

    /**
     * 新增阶梯: splits the open last tier; the new tier starts one above the last tier's start.
     */
    private void addStep() {
        // Counts the current tiers, so a sixth one is refused.
        if (mData.size() >= MAX_STEP_COUNT) {
            showMessage("最多只能设置" + MAX_STEP_COUNT + "个阶梯价");
            return;
        }
        // Focus is taken off the field being edited before the list changes and every row is
        // rebound.
        clearFocus();
        PriceRule priceRule = new PriceRule();
        if (mData.isEmpty()) {
            priceRule.MinQuantity = 1;
        } else {
            PriceRule last = mData.get(mData.size() - 1);
            // Example: a last tier starting at 10.5 makes the new tier start at 11, and the old
            // last tier now ends at 11; with an empty list the first tier starts at 1.
            priceRule.MinQuantity = Math.floor(last.MinQuantity) + 1;
            priceRule.Price = last.Price;
            priceRule.Integral = last.Integral;
            last.MaxQuantity = priceRule.MinQuantity;
        }
        priceRule.MaxQuantity = Integer.MAX_VALUE;
        mData.add(priceRule);
        refresh();
    }

    /**
     * 删除阶梯: the previous tier takes over the deleted tier's range.
     */
    private void deleteStep(int position) {
        // Index 0 and out-of-range indexes are ignored, so the first tier is never deleted.
        if (position <= 0 || position >= mData.size()) {
            return;
        }
        clearFocus();
        PriceRule removed = mData.remove(position);
        // Example: with 1~10, 10~20, 20~open, deleting index 1 makes the first tier 1~20; deleting
        // the last tier makes the previous tier open-ended.
        mData.get(position - 1).MaxQuantity = removed.MaxQuantity;
        refresh();
    }

    private void setQuantityInput(EditText editText) {
        // Decimal quantities go through the digit filter; otherwise the field accepts whole
        // numbers only.
        if (quantityDigits > 0) {
            editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(quantityDigits)});
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Sets the text without firing the previous watcher of the recycled view, then watches it.
     */
    private void bindText(EditText editText, String text, final TextChanged changed) {
        // The watcher kept in the tag belongs to the row this recycled view showed before, so it
        // is removed before setText, or the new text would be written into that row's PriceRule.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.setText(text);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that does not parse, such as "" or ".", counts as 0.
                double value = 0;
                try {
                    value = Double.parseDouble(s.toString().trim());
                } catch (NumberFormatException e) {
                    // 空或不完整的输入按0处理
                }
                changed.onChanged(value);
            }
        };
        editText.addTextChangedListener(watcher);
        // Stored so the next bind of this view can detach it.
        editText.setTag(watcher);
    }

    private void notifyRow(final int position) {
        // RecyclerView refuses adapter notifications while it computes layout, so the update is
        // posted to run after the current pass.
        RecyclerView recyclerView = mListener != null ? mListener.getRecyclerView() : null;
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } else {
            notifyItemChanged(position);
        }
    }

    private void refresh() {
        RecyclerView recyclerView = mListener != null ? mListener.getRecyclerView() : null;
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    private void clearFocus() {
        RecyclerView recyclerView = mListener != null ? mListener.getRecyclerView() : null;
        if (recyclerView != null) {
            View focused = recyclerView.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }

    private void showMessage(String message) {
        if (mListener != null) {
            mListener.showMessage(message);
        }
    }

    /**
     * Receives the parsed value of a field after each text change.
     */
    private abstract static class TextChanged {
        abstract void onChanged(double value);
    }
}
