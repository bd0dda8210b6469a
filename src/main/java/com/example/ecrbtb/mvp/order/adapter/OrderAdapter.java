/*
 * Binds a checkout list grouped by supplier: a SupplierInfo header, its Goods rows, then a
 * SupplierOrder footer showing freight, remarks and coupon state. convert picks the layout by view
 * type, asks the IOrderListener for each product price, and passes coupon taps back to it. The
 * footer SupplierOrder objects in mData hold the order's mutable state: typed remarks, the chosen
 * coupon and the coupon list. updateSupplierCoupons changes that state, and getSupplierCoupons,
 * getAllSupplierFreight and getSupplierOrderList read it back.
 */
package com.example.ecrbtb.mvp.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.OrderCoupon;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    public static final int TYPE_ORDER_HEADER = 0;
    public static final int TYPE_ORDER_PRODUCT = 1;
    public static final int TYPE_ORDER_FOOTER = 2;

    /**
     * Must be set before any product row is bound, because convert calls getGoodsPrice on it
     * without a null check.
     */
    private IOrderListener listener;
    /**
     * Only the value 2 changes binding: footers then show Freight, and any other value shows
     * PayFreight.
     */
    private int mFreightMode = 1;

    /**
     * Each item's getItemType must return one of the three constants so that a layout is
     * registered for it. mContext is assigned here because convert uses it for sizes and for gift
     * TextViews.
     */
    public OrderAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.mContext = context;
        addItemType(TYPE_ORDER_HEADER, R.layout.item_order_header);
        addItemType(TYPE_ORDER_PRODUCT, R.layout.item_order_product);
        addItemType(TYPE_ORDER_FOOTER, R.layout.item_order_footer);
    }

    public void setOrderListener(IOrderListener listener) {
        this.listener = listener;
    }

    public void setFreightMode(int freightMode){
        this.mFreightMode = freightMode;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the item to the bean for its view type, so a header must be a
        // SupplierInfo, a product a Goods, and a footer a SupplierOrder.
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_HEADER: {
                final SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            }
            case TYPE_ORDER_PRODUCT: {
                final Goods goods = (Goods) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, goods.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                // The BuySend text goes before the name only when SettleType is 1 and BuySend is
                // non-empty. Otherwise only ProductName is shown.
                helper.setText(R.id.tv_name, (goods.SettleType == 1 && !StringUtils.isEmpty(goods.BuySend) ? goods.BuySend : "") + goods.ProductName);
                // The spec line stays blank when SpecValue is empty, "无" or "-".
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(goods.SpecValue) && !goods.SpecValue.equals("无") && !goods.SpecValue.equals("-") ? goods.SpecValue : ""));
                helper.setText(R.id.tv_price, listener.getGoodsPrice(goods));
                // When AuxRate is above 1, the base Quantity and Unit follow in parentheses. For
                // example, AuxRate 12 with 2 boxes appends the converted 24 base units. When
                // AuxRate is 1 or less, only the auxiliary amount and AuxUnit appear.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(goods.AuxQty) + goods.AuxUnit
                        + (goods.AuxRate > 1 ? ("(" + MoneyUtil.convertQuantityFormat(goods.Quantity) + goods.Unit + ")") : ""));

                final LinearLayout giftsLayout = helper.getView(R.id.list_goods_gifts);
                // Rows are recycled, so gift lines from an earlier binding must be cleared before
                // new ones are added. Otherwise they would pile up.
                giftsLayout.removeAllViews();
                if (goods.ProGifts == null || goods.ProGifts.isEmpty()) {
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.GONE);
                } else {
                    int i = 0;
                    for (ProGift gift : goods.ProGifts) {
                        TextView giftsTxt = new TextView(mContext);
                        giftsTxt.setText(gift.Name + " X" + gift.Quantity);
                        giftsTxt.setTextSize(14);
                        giftsTxt.setTextColor(Color.parseColor("#a9a9a9"));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The first gift line has no top margin. Each later line gets a 10-pixel
                        // top margin to space it from the one above.
                        if (i > 0) {
                            layoutParams.setMargins(0, 10, 0, 0);
                        }
                        giftsLayout.addView(giftsTxt, layoutParams);

                        i++;
                    }
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.VISIBLE);
                }


                // The discount row appears only when Discount is non-empty.
                if (!TextUtils.isEmpty(goods.Discount)) {

                    helper.setText(R.id.tv_goods_discount, goods.Discount);//优惠金额
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.GONE);
                }

                break;
            }
            case TYPE_ORDER_FOOTER: {
                final SupplierOrder supplierOrder = (SupplierOrder) item;
                // With mFreightMode 2 the footer shows Freight. With 1 or any other mode it shows
                // PayFreight. The amount is formatted with half-up rounding.
                helper.setText(R.id.tv_freight, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(mFreightMode == 2?supplierOrder.Freight:supplierOrder.PayFreight));
                helper.setText(R.id.et_remarks, supplierOrder.BuyRemark);
                //监听填写动作
                ((EditText) helper.getView(R.id.et_remarks)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    // Writes each edit back into the SupplierOrder at the holder's current adapter
                    // position, so the remark survives recycling and can be read through
                    // getSupplierOrderList.
                    @Override
                    public void afterTextChanged(Editable editable) {
                        ((SupplierOrder) mData.get(helper.getAdapterPosition())).BuyRemark = editable.toString();
                    }
                });
                // The freight amount row is hidden whatever the freight mode.
                helper.setVisible(R.id.layout_freight_amount, false);
                //优惠券 (隐藏优惠券)
                final List<Coupon> coupons = supplierOrder.Coupons;
                // The coupon row and its label depend only on whether this supplier's Coupons list
                // is non-null and non-empty.
                helper.setVisible(R.id.linear_coupons_amount, (coupons != null && coupons.size() > 0));
                helper.setText(R.id.tv_coupons, (coupons != null && coupons.size() > 0) ? "有优惠券可用" : "暂无可用优惠劵");
                helper.setOnClickListener(R.id.layout_coupons_amount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens selection only when coupons exist and a listener is set. The
                        // listener receives the footer's Name together with the list captured at
                        // bind time.
                        if (coupons != null && coupons.size() > 0) {
                            if (listener != null) {
                                listener.openSelectCoupons(supplierOrder.Name,coupons);
                            }
                        }
                    }
                });
                // When a coupon is chosen, its DiscountAmount is shown as a red negative amount.
                // Otherwise the grey "未使用" label is shown.
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                    ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("-¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(supplierOrder.coupon.Coupon.DiscountAmount));
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#ff4242"));
                } else {
                    ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("未使用");
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#696969"));
                }
                helper.setVisible(R.id.layout_coupons_amount, false);

                break;
            }
        }
    }

    /**
     * 优惠券选择
     */
    public double updateSupplierCoupons(String fkIds, int position, List<Coupon> mCoupons){
       // Toggles the coupon at position and applies that choice to every footer whose SupplierId
       // appears in the comma-separated fkIds. It returns the sum of chosen discounts across all
       // footers. An empty or null list returns 0.0 and changes nothing.
       double totalAmount = 0.0;
       if(mCoupons == null || mCoupons.isEmpty()){
           return totalAmount;
       }
        // One OrderCoupon instance is shared by all matched footers, so they all hold the same
        // selection.
        OrderCoupon coupon = new OrderCoupon();
        for (int i = 0; i < mCoupons.size(); i++) {
            // Only one coupon stays checked. For example, with three coupons and position 1: if
            // coupon 1 was unchecked, it becomes checked and is selected. If it was already
            // checked, it is unchecked and the selection becomes null, which clears the discount.
            // An out-of-range position unchecks all coupons and clears the selection.
            if(i == position){
                if(mCoupons.get(i).IsChecked){
                    mCoupons.get(i).IsChecked = false;
                    coupon.Coupon = null;
                }else{
                    mCoupons.get(i).IsChecked = true;
                    coupon.Coupon = mCoupons.get(position);
                }
            }else{
                mCoupons.get(i).IsChecked = false;
            }
        }
        for(MultiItemEntity itemEntity: mData){
            if(itemEntity.getItemType() == 2){
                SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                // Splitting the string yields "1" and "3" for fkIds "1,3". Each footer's
                // SupplierId is converted to a string and matched against those parts with
                // CommonUtils.useArraysBinarySearch.
                String[] fkIdArry = fkIds.split(",");
                if(fkIdArry != null && fkIdArry.length > 0){
                   if(CommonUtils.useArraysBinarySearch(fkIdArry,String.valueOf(supplierOrder.SupplierId))){
                       supplierOrder.coupon = coupon;
                       supplierOrder.Coupons = mCoupons;
                   }
                }
                // Footers that did not match still add their previously chosen discount, so the
                // result is the order-wide coupon total, not just this supplier's.
                if(supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null){
                    totalAmount += supplierOrder.coupon.Coupon.DiscountAmount;
                }
            }
        }
        // Rebinds every row so the coupon amount labels reflect the new selection.
        this.notifyDataSetChanged();
        return totalAmount;

    }

    /**
     * 得到所有供应商配送费之和
     */
    public double getAllSupplierFreight(){
        // Sums PayFreight over all footers, whatever the current freight mode. An empty list gives
        // 0.0.
        double totalAmount = 0.0;
        for(MultiItemEntity itemEntity: mData){
            if(itemEntity.getItemType() == 2){
                SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                totalAmount += supplierOrder.PayFreight;

            }
        }
        this.notifyDataSetChanged();
        return totalAmount;
    }

    /**
     * 得到所有供应商订单
     */
    public List<SupplierOrder> getSupplierOrderList(){
        // Footers are found by view type 2, which is TYPE_ORDER_FOOTER. The returned list is new,
        // but it holds the same SupplierOrder objects that the adapter edits.
        List<SupplierOrder> supplierOrders = new ArrayList<>();
        if(mData != null && !mData.isEmpty()){
            for (MultiItemEntity itemEntity: mData){
                if(itemEntity.getItemType() == 2){
                    supplierOrders.add((SupplierOrder) itemEntity) ;
                }
            }
        }
        return supplierOrders;
    }

    /**
     * 获取所有供应商已选优惠券Id，以逗号分隔
     */
    public String getSupplierCoupons(){
        // Appends the Id of each footer's chosen coupon followed by a comma. For example, Ids 5
        // and 9 give "5,9," before the trailing comma is removed.
        StringBuffer stringBuffer = new StringBuffer();
        for (MultiItemEntity itemEntity: mData){
            if(itemEntity.getItemType() == 2){
               SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
               if(supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null){
                   stringBuffer.append(supplierOrder.coupon.Coupon.Id + ",");
               }

            }
        }
        String res = stringBuffer.toString();
        // Removes the final comma, so the result is "5,9". When no footer has a coupon, the result
        // is an empty string.
        if(res.endsWith(",")){
            res = res.substring(0,res.length() - 1);
        }
        return res;
    }
}
