/*
 * Extends BaseGoodsAdapter with the parts specific to detail rows: spec visibility, stock or
 * purchase-limit text, and price rules.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.adapter.BaseGoodsAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class DGoodsAdapter extends BaseGoodsAdapter {

    public DGoodsAdapter(Context context, int layoutResId, List<Goods> datas, List<AuxiliaryUnit> units) {
        super(context, layoutResId, datas, units);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Goods item) {
        // A non-null result marks a panic-buy item. Its stock text becomes a limit such as 限购2~5箱
        // (MinQuantity 2, MaxQuantity 5, Unit 箱), or 限购3箱 when the max does not exceed the min,
        // and its price rules are hidden. The spec line is hidden for empty values and for 无, -
        // and null.
        PanicBuyGoods panicGoods = isPanicGoods(item);
        //是否显示规格属性栏
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无")
                && !item.SpecValue.equals("-")
                && !item.SpecValue.equals("null"));
        //设置库存提示/限购信息
        helper.setText(R.id.tv_stock, panicGoods != null ?
                //限购信息处理
                "限购" + panicGoods.MinQuantity +
                        (panicGoods.MaxQuantity > panicGoods.MinQuantity ? "~" + panicGoods.MaxQuantity : "") + item.Unit
                //库存提示
                : item.StockText);

        //价格规则，抢购商品不显示
        String priceRulesStr = mListener.getGoodsPriceRules(item);
        helper.setText(R.id.tv_rules, priceRulesStr);
        // The rules text is always set first and then hidden for panic-buy items or when empty, so
        // recycled rows keep no stale text.
        helper.setVisible(R.id.tv_rules, panicGoods != null ? false : !StringUtils.isEmpty(priceRulesStr));
    }


}
