/*
 * Binds goods rows in a list. Each row's name line is tagged as a panic-buy item or a promotion
 * item, and each row gets a quantity counter with switchable units. convert builds the name line,
 * fills in default units and wires the shortage click, then calls convertGoodsView.
 * convertGoodsView sets price, counter limits, unit buttons and stock state, and ends by calling
 * the subclass's convertItem. The panic-buy list, promotion list, default units and listener are
 * shared by all rows and set by the owner. Counter edits and unit clicks write back into the Goods
 * item and request a rebind of that row.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：不同的商品列表展示Adapter基类，每个子类重写
 *      convertItem(BaseViewHolder helper, Goods item)
 */
public abstract class BaseGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    protected List<PanicBuyGoods> mPanicBuyGoodsList;// 抢购商品列表
    protected List<Promotion> mPromotionList;// 优惠活动列表
    protected List<AuxiliaryUnit> mAuxiliaryUnitList;// 辅助单位列表
    /**
     * Non-panic rows read their price through this listener in convertGoodsView and
     * getGoodsUnitPrice, so it has to be set before such rows bind.
     */
    protected IGoodsAdapter mListener;
    /**
     * Read once at construction; convertGoodsView treats a null config as shortage reporting
     * switched off.
     */
    protected ProductConfig productConfig;

    public BaseGoodsAdapter(Context context, int layoutResId, List<Goods> data, List<AuxiliaryUnit> auxUnits) {
        super(layoutResId, data);
        // mContext is the base adapter's field, used below for colors, new TextViews and dp
        // conversion.
        this.mContext = context;
        mAuxiliaryUnitList = auxUnits;
        productConfig = MyApplication.getInstance().getProductConfig();
    }

    /**
     * These setters only store the reference and trigger no refresh, so rows already bound keep
     * their old tags and prices until the list is notified.
     */
    public void setPanicGoods(List<PanicBuyGoods> list){
        mPanicBuyGoodsList = list;
    }

    public void setPromotionList(List<Promotion> promotionList){
        mPromotionList = promotionList;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> auxUnits){
        mAuxiliaryUnitList = auxUnits;
    }

    public void setOnGoodsAdapterListener(IGoodsAdapter listener){
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        // 抢购商品
        PanicBuyGoods pgoods = isPanicGoods(item);
        // 优惠活动
        Promotion promotion = isPromotion(item);

        // A panic-buy match wins over a promotion. The promotion label is padded with a space on
        // each side so its background color extends past the text.
        String tag = "";
        if(pgoods != null){
            tag = "[特价]";
        }else if(promotion != null){
            tag = " "+ getPromotionName(promotion)+" ";
        }
        // Placeholder specs ("无", "-", "null") and empty specs become "". For example, a product
        // with no spec and no campaign gets an empty name line.
        String spec = StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-") || item.SpecValue.equals("null") ? "" : item.SpecValue;
        String goodsNameStr = tag + spec;
        SpannableString spannableString = new SpannableString(goodsNameStr);
        // 整个name字体颜色
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)),
                0, goodsNameStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tag is always the prefix, so spans cover 0..tag.length(). For example, DiscountMode
        // 2 with spec "500g" gives " 打折 500g", and the first 4 characters get the gift background
        // and white text.
        if(!StringUtils.isEmpty(tag) && goodsNameStr.contains(tag)){
            if(pgoods != null){
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)),
                        0, tag.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(promotion != null){
                spannableString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.btn_product_gift)),
                        0, tag.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.whiteTxtBg)),
                        0, tag.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(R.id.tv_name, spannableString);

        // 商品没有辅助单位时使用默认的辅助单位列表
        if(item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()){
            // Falls back to the shared default units, passed through CommonUtils.listDeepCopy.
            // initGoodsDefaultUnitView later writes IsSelected on each unit of
            // item.AuxiliaryUnits, and the assignment stays on the item after this bind.
            item.AuxiliaryUnits = CommonUtils.listDeepCopy(mAuxiliaryUnitList);
        }

        // 缺货维护
        helper.setOnClickListener(R.id.tv_scanty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!= null){
                    mListener.startScantyGoods(item);
                }
            }
        });

        // 填充不同的商品列表的视图元素
        convertGoodsView(helper, item);
    }

    /**
     * A bind carrying payloads redraws only the price, counter, units and stock part through
     * convertGoodsView, leaving the name line and shortage click as they were. An empty payload
     * list takes the full path that ends in convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else {
            // Guards against a position that no longer exists in mData.
            if (mData!= null && position< mData.size()){
                convertGoodsView(holder, mData.get(position));
            }
        }
    }

    protected abstract void convertItem(BaseViewHolder helper, Goods item);

    protected void convertGoodsView(BaseViewHolder helper, Goods item) {
        PanicBuyGoods pgoods = isPanicGoods(item);
        String priceStr="";
        if(pgoods != null) {
            // Panic price is per base unit and is scaled by the chosen unit's rate. For example,
            // Price 5.5 with AuxRate 12 shows ¥ plus 66 in MoneyUtil's format.
            priceStr = "\u00a5"+ MoneyUtil.convertMoneyFormat(pgoods.Price*item.AuxRate);
        } else {
            priceStr = mListener.getGoodsPrice(item, item.AuxRate);
        }
        helper.setText(R.id.tv_price, priceStr);

        final CounterView counterView = helper.getView(R.id.cart_num);

        // 起采量
        double minValue = pgoods!= null? pgoods.MinQuantity : item.BuyLowerLimit;
        // 最大购买数量
        double maxValue = 0;
        // Panic cap is the smaller of the per-buyer maximum and the remaining stock. For example,
        // MaxQuantity 10 with Quantity 50 and BuyQuantity 45 gives 5.
        if(pgoods != null){
            maxValue = pgoods.MaxQuantity < (pgoods.Quantity-pgoods.BuyQuantity )?
                    pgoods.MaxQuantity : (pgoods.Quantity-pgoods.BuyQuantity);
        } else if(item.BuyUpperLimit > 0){
            // With an upper limit, positive stock lowers the cap: limit 20 with Stock 8 gives 8,
            // while Stock 0 keeps 20.
            maxValue = item.Stock > 0 ?
                    item.BuyUpperLimit > item.Stock ? item.Stock: item.BuyUpperLimit : item.BuyUpperLimit;
        } else if(item.ZeroStockBuy == 0) {
            // Without an upper limit, ZeroStockBuy 0 caps at Stock; any other value leaves the cap
            // at the int maximum.
            maxValue = item.Stock;
        }else {
            // 无上限，默认给int最大值
            maxValue = 2147483647;
        }
        // 换算数
        double rate = item.Radix > 0 ? item.Radix : 1;
        // 整件数
        double count = item.GoodsNumber/rate;

        // The counter's floor is 0, and the purchase minimum is passed as the batch number. The
        // shown count is in the selected unit: GoodsNumber 24 with Radix 12 gives 2 when set
        // below.
        counterView.setMinValue(0);// 限定最小值
        counterView.setBatchNumber(minValue);
        counterView.setMaxValue(maxValue);
        counterView.setRadixValue(rate);
        // 设置单位
        counterView.setUnit(!StringUtils.isEmpty(item.DefaultUnit) ? item.DefaultUnit: item.Unit);
        counterView.setBaseUnit(item.Unit);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        // 回调方法
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public void changeCount(String unit, double count, double rate) {
                // The counter reports quantity in the chosen unit. Stored base quantity is count ×
                // rate, so 3 at rate 12 becomes GoodsNumber 36 before the row is rebound.
                item.Radix = rate;
                item.AuxUnit = unit;
                item.AuxQty = count;
                item.AuxRate = rate;
                item.GoodsNumber = count*rate;
                notifyItemChanged(helper.getAdapterPosition());
            }

            // Prices the quantity the counter is about to show, converting it back to base units
            // first.
            @Override
            public String getUnitPrice(double count, double rate) {
                // 计算并显示单件价格
                return getGoodsUnitPrice(item, pgoods, count*rate, rate);
            }

            @Override
            public boolean checkCanChange() {
                // Every counter change is allowed.
                return true;
            }
        });

        // 设置单件价格
        String unitPrice = getGoodsUnitPrice(item, pgoods, item.AuxQty*rate, rate);
        // Newlines in the price text are stripped so the label stays on one line, for example
        // "整箱：" followed by the price. The label is hidden a few lines below in both branches.
        helper.setText(R.id.tv_unitPrice, "整"+item.AuxUnit+"："+ unitPrice.replace("\n", ""));
        // 换算单位
        FlowLinearlayout auxiliaryUnitView = helper.getView(R.id.layout_unit);
        // 生成辅助单位按钮
        initGoodsDefaultUnitView(helper.getAdapterPosition(), item, counterView, auxiliaryUnitView);

        helper.setVisible(R.id.tv_unitPrice, false);
        // Shortage applies when stock is zero or below the minimum purchase. It only blocks buying
        // when ZeroStockBuy is 0; otherwise the row falls through to the normal counter below.
        if(item.Stock <= 0 || item.Stock < item.BuyLowerLimit) {
            if(item.ZeroStockBuy == 0) {
                // The counter is zeroed so a hidden counter keeps no stale count from a recycled
                // row.
                counterView.setCountValue(0);
                // The shortage-report button replaces the out-of-stock label only when the product
                // config enables it and the user is not a supplier login.
                if(productConfig != null && productConfig.IsScanty && !Constants.IS_SUPPLIER_LOGIN){
                    helper.setVisible(R.id.tv_unstock, false);
                    helper.setVisible(R.id.tv_scanty, true);
                }else{
                    helper.setVisible(R.id.tv_scanty, false);
                    helper.setVisible(R.id.tv_unstock, true);
                }
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.layout_unit_box, false);
                // The subclass still fills its views before the early return, so blocked rows show
                // their rule text too.
                convertItem(helper, item);
                return;
            }
        }
        counterView.setCountValue(count);
        helper.setVisible(R.id.tv_unstock,false);
        helper.setVisible(R.id.tv_scanty, false);
        helper.setVisible(R.id.cart_num,true);
        // The unit box appears only when the item has at least one unit to switch between.
        helper.setVisible(R.id.layout_unit_box, item.AuxiliaryUnits!= null && !item.AuxiliaryUnits.isEmpty());
        convertItem(helper, item);
    }

    /**
     * Sums base-unit quantities over all rows and returns 0 for an empty list.
     */
    public double getGoodsNumber(){
        double num = 0;
        for (Goods good:getData()) {
            num += good.GoodsNumber;
        }
        return num;
    }

    /**
     * 获取抢购商品
     * @param goods
     * @return
     */
    protected PanicBuyGoods isPanicGoods(Goods goods){
        if(mPanicBuyGoodsList != null && !mPanicBuyGoodsList.isEmpty()){
            for (PanicBuyGoods item: mPanicBuyGoodsList) {
                // Matches on GoodsId, or on Id when GoodsId is 0. The first matching entry is
                // returned.
                if(item.GoodsId == (goods.GoodsId!= 0 ? goods.GoodsId: goods.Id)){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取优惠活动
     * @param goods
     * @return
     */
    protected Promotion isPromotion(Goods goods){
        if(mPromotionList != null && !mPromotionList.isEmpty()){
            for (Promotion item: mPromotionList) {
                String goodsIds = item.GoodsIds;
                if(!StringUtils.isEmpty(goodsIds)){
                    String[] arry = goodsIds.split(",");
                    List<String> goodsIdList = Arrays.asList(arry);
                    // GoodsIds is a comma list compared as exact strings against GoodsId only. For
                    // example, "12,15" matches GoodsId 15, and the first matching promotion is
                    // returned.
                    if(goodsIdList.contains(String.valueOf(goods.GoodsId)))
                        return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取优惠名称
     * @param promotion
     * @return
     */
    private String getPromotionName(Promotion promotion){
        String name = "优惠";
        // Modes 2 and 5 read as discount (打折), modes 1 and 4 as spend-and-save (满减), and any other
        // mode keeps the generic 优惠.
        switch (promotion.DiscountMode){
            case 2:
            case 5:
                name = "打折";
                break;
            case 4:
            case 1:
                name = "满减";
                break;
        }
        return name;
    }

    /**
     * 获取商品单价：根据不同的换算单位以及货品类型
     * @param goods
     * @param pgoods
     * @param count
     * @param rate
     * @return
     */
    protected String getGoodsUnitPrice(Goods goods, PanicBuyGoods pgoods, double count, double rate){

        String priceStr = "";
        // A rate of zero or below is treated as 1, the same rule convertGoodsView uses for Radix.
        double rateValue = rate > 0 ? rate : 1;
        if (pgoods != null){
            priceStr=   "\u00a5"+ MoneyUtil.convertMoneyFormat(pgoods.Price*rateValue);
        }else {
            // The listener prices a Goods built by Goods.cloneGoods from the row item and the
            // requested base quantity, not the row item as passed in.
            priceStr = mListener.getGoodsPrice(Goods.cloneGoods(goods, count),rateValue);
        }
        return priceStr;
    }

    /**
     * 生成商品的辅助单位按钮，点击切换选中的单位
     * @param position
     * @param goods
     */
    protected void initGoodsDefaultUnitView(final int position, final Goods goods, final CounterView counterView, final FlowLinearlayout flowlayout){

        if (goods!= null){
            // Views are recycled, so buttons from the previous row are removed before rebuilding.
            flowlayout.removeAllViews();
            if(goods.AuxiliaryUnits != null && !goods.AuxiliaryUnits.isEmpty()) {
                for (AuxiliaryUnit item: goods.AuxiliaryUnits) {
                    // A unit is selected when its Translated equals the item's Radix. If two units
                    // share that value, both are marked selected and the counter ends with the
                    // later name.
                    item.IsSelected = item.Translated == goods.Radix;

                    TextView textView = new TextView(mContext);
                    textView.setId(CommonUtils.generateViewId());
                    // The unit Id stored as the tag is what the click handler reads back as an
                    // Integer to find the unit.
                    textView.setTag(item.Id);
                    textView.setText(item.Name);
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(true);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    if (item.IsSelected) {
                        counterView.setUnit(item.Name);
                        textView.setTextColor(Color.parseColor("#ff4242"));
                        textView.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    }else {
                        textView.setTextColor(Color.parseColor("#393939"));
                        textView.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    textView.setPadding(5, 5,5, 5);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 26)));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View viewItem) {
                            Object tag = viewItem.getTag();

                            if (tag != null){
                                Integer unitId = (Integer) tag;

                                for (AuxiliaryUnit unit: goods.AuxiliaryUnits) {
                                    unit.IsSelected = unit.Id == unitId;
                                    if(unit.IsSelected){
                                        goods.DefaultUnit = unit.Name;
                                        goods.Radix = unit.Translated;
                                        goods.AuxUnit = unit.Name;
                                        // Keeps the base quantity and converts the count into the
                                        // new unit. For example, GoodsNumber 36 switched to a unit
                                        // of 6 gives AuxQty 6.
                                        goods.AuxQty = goods.GoodsNumber/goods.Radix;
                                        goods.AuxRate = unit.Translated;
                                    }
                                }

                                // 设置计数器单位
                                counterView.setUnit(goods.AuxUnit);
                                // 设置计数器换算数
                                counterView.setRadixValue(goods.Radix);
                                counterView.setAuxiliaryUnits(goods.AuxiliaryUnits);
                                // The counter rechecks its count against the new radix, then the
                                // row rebinds at the position captured when the buttons were
                                // built.
                                counterView.validateCountValue();
                                notifyItemChanged(position);
                            }
                        }
                    });
                    flowlayout.addView(textView);
                }
            }
        }

    }
}
