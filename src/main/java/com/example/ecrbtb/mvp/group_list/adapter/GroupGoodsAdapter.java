/*
 * Binds each spec row of a group-buy product to a quantity counter and a row of unit buttons,
 * using product-wide limits and units set on the adapter. setAuxiliaryUnits stores the shared unit
 * list and picks its default unit, and setGroupProduct supplies the base unit and the buy limits;
 * both should be called before rows are bound, or rows fall back to "件" and to stock-only limits.
 * Each row keeps its chosen unit, factor, count and unit list on its GroupGoods item. Counter
 * callbacks and unit-button clicks write back to the item and rebind the row, so the choice
 * survives view recycling.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.List;

public class GroupGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {

    /**
     * Optional. When it is null, the base unit falls back to "件" and there is no minimum or
     * maximum purchase limit beyond stock.
     */
    private GroupProduct groupProduct;
    private List<AuxiliaryUnit> units;
    private AuxiliaryUnit defaultAuxiliaryUnit;

    public GroupGoodsAdapter(Context context, int layoutId, @Nullable List<GroupGoods> data) {
        super(layoutId, data);
        mContext = context;
    }

    /**
     * The default unit is worked out once here rather than on every bind, so it must be reset
     * whenever the unit list changes.
     */
    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        defaultAuxiliaryUnit = getDefaultAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupGoods item) {
        helper.setText(R.id.tv_name, item.SpecValue);
        // Hidden when the spec value is empty or is one of the placeholders "无", "-" or "null".
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null"));
        helper.setText(R.id.tv_stock, MoneyUtil.convertQuantityFormat(item.GroupStock) + (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ? groupProduct.Unit : "件"));
        helper.setVisible(R.id.tv_price, false);
        helper.setVisible(R.id.tv_rules, false);

        FlowLinearlayout flowlayout = helper.getView(R.id.layout_unit);
        // An item gets its unit list only once, from CommonUtils.listDeepCopy of the shared units.
        // Later binds reuse the item's own list and the selection flags set on it.
        if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()) item.AuxiliaryUnits = CommonUtils.listDeepCopy(units);
        // Only items with no unit yet are defaulted. If there is a default unit whose factor
        // differs from the item's Radix, its factor and name are used. For example, with Radix 0
        // and a default unit with Translated 12, the item gets Radix 12 and that unit's name. In
        // every other case the item takes the base unit name.
        if (StringUtils.isEmpty(item.Unit)) {
            if (defaultAuxiliaryUnit != null && item.Radix != defaultAuxiliaryUnit.Translated) {
                item.Radix = defaultAuxiliaryUnit.Translated;
                item.Unit = defaultAuxiliaryUnit.Name;
            } else {
                item.Unit = (groupProduct != null ? groupProduct.Unit : "件");
            }
        }

        final CounterView counterView = helper.getView(R.id.cart_num);
        // The minimum purchase, or 0 when none is set, goes to the counter as its batch number and
        // also decides availability below.
        double leftQuantity = (groupProduct != null && groupProduct.BuyMinQuantity > 0 ? groupProduct.BuyMinQuantity : 0);
        // The cap is the product maximum only when it is positive and below stock. For example, a
        // maximum of 50 with stock 30 gives 30, and a maximum of 0 gives the stock.
        double maxQuantity = (groupProduct != null && groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock ? groupProduct.BuyMaxQuantity : item.GroupStock);
        // A non-positive factor is treated as 1 so that the counter never works with a zero step.
        double radix = item.Radix > 0 ? item.Radix : 1;
        counterView.setMinValue(0);
        counterView.setBatchNumber(leftQuantity);
        counterView.setMaxValue(maxQuantity);
        counterView.setRadixValue(radix);
        counterView.setUnit(item.Unit);
        counterView.setBaseUnit((groupProduct != null ? groupProduct.Unit : "件"));
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        // Changes are stored on the item before the row is rebound, so the rebind shows the new
        // count and factor instead of resetting them.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String unit, double number, double radix) {
                item.Radix = radix;
                item.GoodsNumber = number;
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public String getUnitPrice(double number, double radix) {
                return null;
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        // The position is taken at bind time and captured by the unit buttons, which use it to
        // rebind this row.
        initGoodsDefaultUnitView(helper.getAdapterPosition(), item, counterView, flowlayout);
        helper.setVisible(R.id.tv_unitPrice, false);

        // A row counts as in stock only if stock is positive and, when a minimum is set, stock
        // reaches it. For example, a minimum of 10 with stock 5 shows the out-of-stock label.
        if (item.GroupStock > 0 && !(leftQuantity > 0 && item.GroupStock < leftQuantity)) { // 有货
            counterView.setCountValue(item.GoodsNumber);
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            helper.setVisible(R.id.layout_unit_box, item.AuxiliaryUnits != null && !item.AuxiliaryUnits.isEmpty());
        } else { // 无货
            // Out-of-stock rows show a count of 0 and hide both the counter and the unit box,
            // whatever GoodsNumber holds.
            counterView.setCountValue(0);
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            helper.setVisible(R.id.layout_unit_box, false);
        }
    }

    // 获取商品的默认单位
    private AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        // Returns the first unit flagged IsDefaultUnit == 1, or null when the list is null or no
        // unit is flagged.
        if (auxiliaryUnits != null) {
            for (AuxiliaryUnit unit : auxiliaryUnits) {
                if (unit.IsDefaultUnit == 1) {
                    return unit;
                }
            }
        }

        return null;
    }

    /**
     * Rebuilds the unit buttons from scratch on every bind, because the layout is recycled between
     * rows. A unit is marked selected when its factor exactly equals the item's Radix, and it is
     * then shown in red with the clicked background.
     */
    private void initGoodsDefaultUnitView(final int position, final GroupGoods goods, final CounterView counterView, FlowLinearlayout flowlayout) {
        if (goods != null) {
            flowlayout.removeAllViews();
            if (goods.AuxiliaryUnits != null && !goods.AuxiliaryUnits.isEmpty()) {
                for (AuxiliaryUnit auxiliaryUnit : goods.AuxiliaryUnits) {
                    auxiliaryUnit.IsSelected = auxiliaryUnit.Translated == goods.Radix;
                    final TextView unitBtn = new TextView(mContext);
                    // A fresh view id is set for each button; the unit Id goes into the tag and is
                    // used to find the clicked unit.
                    unitBtn.setId(CommonUtils.generateViewId());
                    unitBtn.setTag(auxiliaryUnit.Id);
                    unitBtn.setText(auxiliaryUnit.Name);
                    unitBtn.setTextSize(12);
                    unitBtn.setGravity(Gravity.CENTER);
                    unitBtn.setSingleLine(true);
                    unitBtn.setMaxLines(1);
                    unitBtn.setEllipsize(TextUtils.TruncateAt.END);
                    if (auxiliaryUnit.IsSelected) {
                        counterView.setUnit(auxiliaryUnit.Name);
                        unitBtn.setTextColor(Color.parseColor("#ff4242"));
                        unitBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        unitBtn.setTextColor(Color.parseColor("#393939"));
                        unitBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    unitBtn.setPadding(5, 5, 5, 5);
                    // Each button is a fixed 60 × 26 dp, so long unit names are cut to one line
                    // with an ellipsis.
                    unitBtn.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26)));
                    unitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Object btnTag = view.getTag();
                            if (btnTag != null) {
                                Integer unitId = (Integer) btnTag;
                                // Exactly the unit with the clicked Id becomes selected. Its name
                                // and factor become the item's unit, and the counter's current
                                // value is stored before the row is rebound.
                                for (AuxiliaryUnit auxiliaryUnit : goods.AuxiliaryUnits) {
                                    auxiliaryUnit.IsSelected = auxiliaryUnit.Id == unitId;
                                    if (auxiliaryUnit.IsSelected) {
                                        goods.Unit = auxiliaryUnit.Name;
                                        goods.Radix = auxiliaryUnit.Translated;
                                        // The current count is kept as is; only the unit and
                                        // factor change with the chosen unit.
                                        goods.GoodsNumber = counterView.getCountValue();
                                    }
                                }
                                counterView.setUnit(goods.Unit);
                                counterView.setRadixValue(goods.Radix);
                                counterView.setAuxiliaryUnits(goods.AuxiliaryUnits);
                                // The count is checked again after the factor changes, so the
                                // counter can adjust it under the new factor and limits.
                                counterView.validateCountValue();

                                GroupGoodsAdapter.this.notifyItemChanged(position);
                            }
                        }
                    });
                    flowlayout.addView(unitBtn);
                }
            }
        }
    }
}
