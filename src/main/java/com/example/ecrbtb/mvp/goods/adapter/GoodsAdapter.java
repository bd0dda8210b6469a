/*
 * Concrete goods list adapter whose only extra view is the rule line under each row, filled after
 * the base class binds price, counter and stock state.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class GoodsAdapter extends BaseGoodsAdapter {

    public GoodsAdapter(Context context, int layoutResId, List<Goods> data, List<AuxiliaryUnit> auxUnits) {
        super(context, layoutResId, data, auxUnits);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Goods item) {
        // 抢购商品
        PanicBuyGoods pgoods = isPanicGoods(item);
        // The listener is asked for rules even for panic-buy rows, so it must be set before any
        // row binds.
        String rule = mListener.getGoodsPriceRules(item);

        // Panic rows show their purchase range instead: MinQuantity 2 with MaxQuantity 10 reads 限购
        // 2~10 followed by Unit, and a maximum not above the minimum shows only 限购 and the
        // minimum.
        helper.setText(R.id.tv_rules,
                pgoods != null ?
                        ("限购"+pgoods.MinQuantity + (pgoods.MaxQuantity > pgoods.MinQuantity ? ("~"+ pgoods.MaxQuantity):"") + item.Unit) :
                        rule);

        helper.setVisible(R.id.tv_rules, pgoods != null || !StringUtils.isEmpty(rule));
    }

}
