/*
 * Binds one row per specification of a goods item: its spec text, bar code, remaining stock with
 * unit, retail price, and a block of price lines built in code. When tier prices exist, each tier
 * becomes its own TextView with the quantity range in gray and the price, points or deduction in
 * red. Otherwise a single red line holds the price text from IGoodsDetailListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class GoodsDetailAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    /**
     * Read once at construction and used to turn tier points into a money deduction.
     */
    private IntegralRule integralRule;
    private IGoodsDetailListener mListener;


    public GoodsDetailAdapter(Context context, int layoutResId, List<Goods> data) {
        super(layoutResId, data);
        // Sets the base adapter's context field, which the TextViews created during binding use.
        this.mContext = context;
        integralRule = MyApplication.getInstance().getIntegralRule();
    }

    public void setGoodsDetailListener(IGoodsDetailListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        helper.setText(R.id.tv_goods_name, "规格：" + item.SpecValue);
        helper.setText(R.id.tv_bar_code, item.BarCode);
        helper.setText(R.id.tv_unit_stock, MoneyUtil.convertQuantityFormat(item.RealStock - item.ZoneRealStock) + item.Unit);
        helper.setText(R.id.tv_retail_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));

        /* ====================================显示阶梯价===================================== */
        LinearLayout priceLayout = (LinearLayout) helper.getView(R.id.layout_price);
        // Rows are recycled, so price lines from an earlier bind are cleared first; without this
        // they would pile up.
        priceLayout.removeAllViews();

        if ((item.PriceRules == null || item.PriceRules.isEmpty()) && (item.UnitPrices != null && !item.UnitPrices.isEmpty())) {
            // This writes into the goods object itself, so later binds of the same item use the
            // tier list directly.
            item.PriceRules = item.UnitPrices.get(1d); //默认取数量范围为1所对于的阶梯价
        }
        if (item.PriceRules != null && !item.PriceRules.isEmpty()) {
            helper.setText(R.id.tv_price_title, "阶梯售价");
            int i = 0;
            for (PriceRules priceRules : item.PriceRules) {
                StringBuffer priceRulesStr = new StringBuffer();
                // 单个阶梯价的数量范围
                String priceRuleStr;
                // A MaxQuantity of 0 or Integer.MAX_VALUE means no upper bound: MinQuantity 10
                // with no unit gives ≧10(件), while a maximum of 50 gives 10-50(件).
                if (priceRules.MaxQuantity == 0 || priceRules.MaxQuantity == Integer.MAX_VALUE) {
                    priceRuleStr = "≧" + priceRules.MinQuantity + "(" + (TextUtils.isEmpty(item.Unit) ? "件" : item.Unit) + ")";
                } else {
                    priceRuleStr = priceRules.MinQuantity + "-" + priceRules.MaxQuantity + "(" + (TextUtils.isEmpty(item.Unit) ? "件" : item.Unit) + ")";
                }
                priceRulesStr.append(priceRuleStr + "  ");

                // 单个阶梯价的价格和积分
                if (item.IsDeduction == 1) {
                    // Deduction mode is checked before SaleMode; the money off is Integral times
                    // DeductRate, so 100 points at rate 0.01 shows 可抵¥ with the formatted 1.
                    priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price) + (priceRules.Integral > 0 ? " 可抵¥" + MoneyUtil.convertMoneyFormat((priceRules.Integral * integralRule.DeductRate)) : " "));
                } else if (item.SaleMode == 2) {
                    // SaleMode 2 pairs the price with a points count when Integral is positive,
                    // for example the price followed by +50积分.
                    priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price) + (priceRules.Integral > 0 ? "+" + priceRules.Integral + "积分" : ""));
                } else if (item.SaleMode == 1) {
                    // SaleMode 1 shows only points, with no money price.
                    priceRulesStr.append((priceRules.Integral + "积分"));
                } else {
                    priceRulesStr.append("¥" + MoneyUtil.convertMoneyFormat(priceRules.Price));
                }

                SpannableString span = new SpannableString(priceRulesStr);
                // The first priceRuleStr.length() characters, the quantity range, are gray;
                // everything after, from the two spaces to the end, is red.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#898989")), 0, priceRuleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), priceRuleStr.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                /*-----控件动态设置---*/
                TextView childTextView = new TextView(mContext);
                childTextView.setText(span);
                childTextView.setTextSize(14f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every tier but the last gets 5 pixels above and below; the last line keeps no
                // margin.
                if (i < item.PriceRules.size() - 1)
                    params.setMargins(0, 5, 0, 5);
                priceLayout.addView(childTextView, params);
                i++;
            }
        } else {
            helper.setText(R.id.tv_price_title, "销售价");
            // Without tiers the listener supplies the whole price text, colored red from start to
            // end.
            SpannableString span = new SpannableString(mListener.getGoodsPrice(item));
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            /*-----控件动态设置---*/
            TextView childTextView = new TextView(mContext);
            childTextView.setText(span);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            priceLayout.addView(childTextView, params);
        }
    }
}
