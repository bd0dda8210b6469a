/*
 * Binds each GroupGoods row (one spec of a pre-sale product) to a view holder that shows the spec
 * name, stock, price, price-rule text, a CounterView for quantity and a row of unit buttons. Call
 * setGroupProduct, setAuxiliaryUnits and setGroupGoodsAdapterListener before rows are bound,
 * because convert reads the product and units directly and calls the listener unguarded. Binding
 * changes the item itself: it fills in the item's unit list, Unit and Radix. Counter and
 * unit-button changes write GoodsNumber, Radix and Unit back to the item, then ask for that row to
 * be redrawn, which runs convert again.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.Collections;
import java.util.List;

public class PreSaleGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {

    /**
     * Supplies the price and rule text for each item; convert calls it without a null check.
     */
    private IPreSaleGoodsAdapter mListener;
    /**
     * First unit in units whose IsDefaultUnit is 1, or null; recomputed on each setAuxiliaryUnits
     * call.
     */
    private AuxiliaryUnit defaultAuxiliaryUnit;
    /**
     * Shared unit list, used only to fill items that have no units of their own.
     */
    private List<AuxiliaryUnit> units;
    private GroupProduct groupProduct;

    public PreSaleGoodsAdapter(Context context, int layoutResId, List<GroupGoods> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setGroupGoodsAdapterListener(IPreSaleGoodsAdapter listener) {
        this.mListener = listener;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old units until they are
     * rebound.
     */
    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        this.defaultAuxiliaryUnit = getDefaultAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct gp) {
        this.groupProduct = gp;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupGoods item) {
        helper.setText(R.id.tv_name,item.SpecValue);
        // Hides the name when it is empty or one of the placeholder values "无", "-" or "null".
        helper.setVisible(R.id.tv_name,!StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") &&
                !item.SpecValue.equals("-") &&  !item.SpecValue.equals("null"));
        // The stock is followed by the product's unit, or "件" when there is no product or its unit
        // is empty.
        helper.setText(R.id.tv_stock,
                MoneyUtil.convertQuantityFormat(item.GroupStock)+
                (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ?
                        groupProduct.Unit : "件"));
        helper.setText(R.id.tv_price,"¥"+ MoneyUtil.convertMoneyFormat(mListener.getGroupGoodsPrice(item)));
        String priceRulesStr = mListener.getGroupGoodsPriceRules(item);
        if(!StringUtils.isEmpty(priceRulesStr)){
            helper.setVisible(R.id.tv_rules,true);
            helper.setText(R.id.tv_rules,priceRulesStr);
        }else{
            helper.setVisible(R.id.tv_rules,false);
        }

        final FlowLinearlayout flowlayout = helper.getView(R.id.layout_unit);

        // Fills the item's list from the shared units through CommonUtils.listDeepCopy;
        // initGoodsDefaultUnitView later writes IsSelected onto the units in this list.
        if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()) {
            item.AuxiliaryUnits = CommonUtils.listDeepCopy(units);
        }

        // Runs only while the item has no unit. If a default unit exists and the item's Radix
        // differs from its Translated, the item takes that unit. For example, Radix 0 and a
        // default "box" with Translated 12 give Radix 12 and Unit "box". Otherwise the product's
        // unit is used.
        if (StringUtils.isEmpty(item.Unit)) {
            if (defaultAuxiliaryUnit != null &&
                    item.Radix != defaultAuxiliaryUnit.Translated) {
                item.Radix = defaultAuxiliaryUnit.Translated;
                item.Unit = defaultAuxiliaryUnit.Name;
            } else {
                item.Unit = groupProduct != null ? groupProduct.Unit : "件";
            }
        }

        final CounterView counterView = helper.getView(R.id.cart_num);
        double min = getMinQuantity(item);
        // Example: BuyMaxQuantity 50 with stock 30 gives 30; BuyMaxQuantity 0 means no limit, so
        // the stock is used.
        double max = groupProduct != null && groupProduct.BuyMaxQuantity > 0.0 &&
                groupProduct.BuyMaxQuantity < item.GroupStock ?
                groupProduct.BuyMaxQuantity : item.GroupStock;

        // A non-positive Radix is treated as 1.
        double radix = item.Radix > 0 ? item.Radix : 1;
        // The lower bound is 0 so the count can be cleared; the rule-based minimum goes in as the
        // batch number.
        counterView.setMinValue(0);
        counterView.setBatchNumber(min);
        counterView.setMaxValue(max);
        counterView.setRadixValue(radix);
        counterView.setUnit(item.Unit);
        counterView.setBaseUnit(groupProduct != null ? groupProduct.Unit : "件");
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange(){
                return true;
            }

            /**
             * 更改单位变化,数量变化
             * @param num: 购买数量
             */
            @Override
            public void changeCount(String unit, double num, double radix) {
                // Stores the counter's new radix and count on the item, then redraws the row so
                // convert rebinds it with them.
                item.Radix = radix;
                item.GoodsNumber = num;
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public String getUnitPrice(double count,double radix) {
                return null;
            }

        });

        // Unit buttons are rebuilt on every bind, using the adapter position read now.
        initGoodsDefaultUnitView(helper.getAdapterPosition(), item, counterView, flowlayout);

        helper.setVisible(R.id.tv_unitPrice, false);
        // The row can be bought when stock is positive and covers the minimum, or there is no
        // minimum. For example, stock 5 with minimum 10 shows the out-of-stock label and hides the
        // counter and unit buttons.
        if (item.GroupStock > 0 && (min <= 0 || item.GroupStock >= min)) {
            counterView.setCountValue(item.GoodsNumber);
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            helper.setVisible(R.id.layout_unit_box, item.AuxiliaryUnits != null && !item.AuxiliaryUnits.isEmpty());
        } else {
            counterView.setCountValue(0);
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            helper.setVisible(R.id.layout_unit_box, false);
        }

    }

    /**
     * Starts from the product's BuyMinQuantity (0 without a product). It sorts the item's
     * PriceRules in place and takes the first rule's MinQuantity unless the product minimum is
     * strictly larger. The result is the larger of the two: product 5 and rule 10 give 10, product
     * 20 and rule 10 give 20.
     */
    private double getMinQuantity(GroupGoods item) {

        double min = groupProduct != null ? groupProduct.BuyMinQuantity : 0;
        if (item != null && item.PriceRules != null && !item.PriceRules.isEmpty()) {
            Collections.sort(item.PriceRules);
            GroupPriceRule rule = item.PriceRules.get(0);
            if (!(min > rule.MinQuantity)) {
                min = rule.MinQuantity;
            }
        }

        return min;

    }

    /**
     * Returns the first unit flagged IsDefaultUnit == 1; returns null for a null list or when no
     * unit is flagged.
     */
    private AuxiliaryUnit getDefaultAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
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
     * Clears the layout and adds one button per unit. A button is marked selected when its
     * Translated exactly equals the item's Radix, and the counter then shows that unit's name.
     */
    private void initGoodsDefaultUnitView(final int position, final GroupGoods goods,
                                          final CounterView counterView, FlowLinearlayout flowlayout) {

        if (goods != null) {

            flowlayout.removeAllViews();

            if (goods.AuxiliaryUnits != null && !goods.AuxiliaryUnits.isEmpty()) {
                for (AuxiliaryUnit auxiliaryUnit : goods.AuxiliaryUnits) {

                    auxiliaryUnit.IsSelected = auxiliaryUnit.Translated == goods.Radix;

                    TextView unitBtn = new TextView(mContext);
                    unitBtn.setId(CommonUtils.generateViewId());
                    // The click handler casts this tag back to Integer to find the chosen unit.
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
                    unitBtn.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 60),
                            CommonUtils.dip2px(mContext, 26)));

                    unitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object btnTag = v.getTag();
                            if (btnTag != null) {
                                Integer unitId = (Integer)btnTag;
                                for (AuxiliaryUnit auxiliaryUnit : goods.AuxiliaryUnits) {

                                    // Exactly the unit whose Id matches the tag becomes selected;
                                    // all others are cleared.
                                    auxiliaryUnit.IsSelected = auxiliaryUnit.Id == unitId;

                                    if (auxiliaryUnit.IsSelected) {
                                        goods.Unit = auxiliaryUnit.Name;
                                        goods.Radix = auxiliaryUnit.Translated;
                                        // Example: with a count of 3 and a new Radix of 12,
                                        // GoodsNumber becomes 36.
                                        goods.GoodsNumber = counterView.getCountValue() * goods.Radix;
                                    }

                                }

                                // The counter gets the new unit, radix and list before validating.
                                // The row is then redrawn at the position captured when it was
                                // bound.
                                counterView.setUnit(goods.Unit);
                                counterView.setRadixValue(goods.Radix);
                                counterView.setAuxiliaryUnits(goods.AuxiliaryUnits);
                                counterView.validateCountValue();
                                notifyItemChanged(position);
                            }
                        }
                    });

                    flowlayout.addView(unitBtn);
                }

            }

        }
    }

    /**
     * Gives the price shown for each item and its rule text; empty rule text hides tv_rules.
     */
    public interface IPreSaleGoodsAdapter{
        /**
         * 获取预售会商品价格
         * @param groupGoods
         * @return
         */
        double getGroupGoodsPrice(GroupGoods groupGoods);
        /**
         * 获取预售会商品价格规则
         * @param groupGoods
         * @return
         */
        String getGroupGoodsPriceRules(GroupGoods groupGoods);
    }
}
