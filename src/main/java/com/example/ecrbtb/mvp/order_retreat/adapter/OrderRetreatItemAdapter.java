/*
 * Binds one row per retreat item: image, name, price text from the listener, spec, quantity, an
 * optional exchanged-goods block, and up to two batch lists. Every row reads the single shared
 * Retreat for its type label, batch switch, status and batch data. convert dereferences mRetreat
 * and calls mListener for the price without null checks, so setRetreat and setRetreatItemListener
 * must both run before the first bind. Taps on the product, the exchanged goods and the batch
 * button go back through the listener. isSelectedBatch lets a caller check, before going on,
 * whether batches were chosen where batch tracking applies.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.InventoryBatch;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 售后-商品 适配器
 */

public class OrderRetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {
    /**
     * Supplies price text and receives taps; the click handlers check it for null, but the price
     * lookup in convert does not.
     */
    private IRetreatItemListener mListener;
    /**
     * Retreat that owns every listed item; shared by all rows for the type label, OpenBatchNumber,
     * Status, InventoryBatch and Batchs.
     */
    private Retreat mRetreat;

    public OrderRetreatItemAdapter(Context context, int layoutResId, List<RetreatItem> list) {
        super(layoutResId, list);
        // mContext belongs to BaseQuickAdapter; it is set here because convert needs it for dip2px
        // and for LayoutInflater.
        mContext = context;
    }

    public void setRetreat(Retreat retreat) {
        mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatItem item) {
        helper.setText(R.id.tv_oddnumber, item.OddNumber);
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);
        // The host decides how prices are formatted, since the text comes straight from the
        // listener.
        helper.setText(R.id.tv_price, mListener.getRetreatItemPrice(item));
        // Placeholder spec values (empty, "无", "-" or the literal text "null") show as a blank
        // spec line.
        String specValue = (StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-") || item.SpecValue.equals("null"))
                ? "" : item.SpecValue;
        helper.setText(R.id.tv_spec, specValue);
        // Builds the type prefix (empty when Type is empty), the quantity label, " X", the
        // formatted quantity and the unit; with an empty Type only the label, count and unit
        // remain.
        helper.setText(R.id.tv_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量" + " X" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit);
        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the returned product itself, keyed by FKId and ProductId.
                if (mListener != null)
                    mListener.onStartProductDetail(item.FKId, item.ProductId);
            }
        });
        //----------换货信息
        if (item.BarterGoodsId > 0) {
            // A positive BarterGoodsId marks an exchange; this block shows the goods swapped in,
            // reusing the returned item's quantity.
            SquareDraweeView barterDraweeView = (SquareDraweeView) helper.getView(R.id.bartergoods_simple_view);
            CommonUtils.setDraweeViewImage(barterDraweeView, item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            SpannableString goodsNameSpan = new SpannableString("[换入]"+item.BarterGoodsName);
            // The whole name is set to #666666 first, then the span over the first three
            // characters gives the start of the prefix #ff4242, so it stands out from the name.
            goodsNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, goodsNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_bartergoods_name, goodsNameSpan); //设置换货商品名称
            helper.setVisible(R.id.tv_bartergoods_price, false); //换货不显示单价
            helper.setText(R.id.tv_bartergoods_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量"); //设置换货数量
            helper.setText(R.id.tv_bartergoods_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity)); //设置换货数
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                }
            });
            // Visibility is set in both branches because rows are recycled; without the else
            // branch a plain item could keep a previous row's exchange block.
            helper.setVisible(R.id.layout_bartergoods, true);
        }else{
            helper.setVisible(R.id.layout_bartergoods, false);
        }
        //----------批次信息
        LinearLayout layout = (LinearLayout)helper.getView(R.id.layout_inventorybatch);
        // A recycled row may still hold batch views from an earlier item; clearing first keeps
        // rows from piling up on each bind.
        layout.removeAllViews();
        // Batch rows appear only when batch numbers are on (OpenBatchNumber == 1), Status is at
        // least 10, and the retreat has inventory batches.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            // Counts the rows added so far; only the first row shows the title, and later rows use
            // INVISIBLE rather than GONE so they keep its width and stay aligned.
            int bacthIndex = 0;
            // At status 10 every inventory batch whose ItemId and GoodsId match this item is
            // listed with its bare batch number.
            if (mRetreat.Status == 10) {
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_batch_title  = (TextView) childView.findViewById(R.id.tv_batch_title);
                        TextView tv_batch_number = (TextView) childView.findViewById(R.id.tv_batch_number);
                        TextView tv_batch_quantity     = (TextView) childView.findViewById(R.id.tv_batch_quantity);
                        if (bacthIndex == 0) {
                            tv_batch_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_batch_title.setVisibility(View.INVISIBLE);
                        }
                        tv_batch_title.setText(mRetreat.Type + "批次：");
                        tv_batch_quantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        tv_batch_number.setText(inventoryBatch.BatchNumber);
                        layout.addView(childView);
                        bacthIndex++;
                    }
                }
            } else {
                // At other statuses, Flag 0 batches are listed first marked "[原]", then Flag 1
                // batches marked "[新]". bacthIndex runs on across both loops, so only the very
                // first row of the two groups shows the title.
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (inventoryBatch.Flag == 0 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_batch_title  = (TextView) childView.findViewById(R.id.tv_batch_title);
                        TextView tv_batch_number = (TextView) childView.findViewById(R.id.tv_batch_number);
                        TextView tv_batch_quantity     = (TextView) childView.findViewById(R.id.tv_batch_quantity);
                        if (bacthIndex == 0) {
                            tv_batch_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_batch_title.setVisibility(View.INVISIBLE);
                        }
                        tv_batch_title.setText(mRetreat.Type + "批次：");
                        tv_batch_quantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        // An Id of -1 shows "--" instead of a batch number.
                        tv_batch_number.setText((inventoryBatch.Id == -1)?"--":"[原]"+inventoryBatch.BatchNumber);
                        layout.addView(childView);
                        bacthIndex++;
                    }
                }
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (inventoryBatch.Flag == 1 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_batch_title  = (TextView) childView.findViewById(R.id.tv_batch_title);
                        TextView tv_batch_number = (TextView) childView.findViewById(R.id.tv_batch_number);
                        TextView tv_batch_quantity     = (TextView) childView.findViewById(R.id.tv_batch_quantity);
                        if (bacthIndex == 0) {
                            tv_batch_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_batch_title.setVisibility(View.INVISIBLE);
                        }
                        tv_batch_title.setText(mRetreat.Type + "批次：");
                        tv_batch_quantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        // Same Id -1 rule as the Flag 0 loop; e.g. one Flag 0 batch and one Flag 1
                        // batch give two rows, and only the first carries the title.
                        tv_batch_number.setText((inventoryBatch.Id == -1)?"--":"[新]"+inventoryBatch.BatchNumber);
                        layout.addView(childView);
                        bacthIndex++;
                    }
                }
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        //----------售后批次
        if (mRetreat.OpenBatchNumber == 1 && (mRetreat.Status == 20 || mRetreat.Status == 30) &&(mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty())) {
            // At status 20 or 30, with Batchs present, the item can have batches chosen; layout
            // now points to the selected-batch container, cleared for the same recycling reason.
            layout = (LinearLayout)helper.getView(R.id.layout_selectedbatch);
            layout.removeAllViews();
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                int bacthIndex = 0;
                for (SendBatch selectBatch : item.SelectedBatchs) {
                    // Only entries for this item with a positive BatchCount are drawn; e.g.
                    // selections with counts 3 and 0 produce a single row.
                    if (item.Id == selectBatch.ItemId && item.GoodsId == selectBatch.GoodsId && selectBatch.BatchCount > 0) {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tv_batch_title  = (TextView) childView.findViewById(R.id.tv_batch_title);
                        TextView tv_batch_number = (TextView) childView.findViewById(R.id.tv_batch_number);
                        TextView tv_batch_quantity     = (TextView) childView.findViewById(R.id.tv_batch_quantity);
                        if (bacthIndex == 0) {
                            tv_batch_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_batch_title.setVisibility(View.INVISIBLE);
                        }
                        tv_batch_title.setText("选中批次：");
                        // BatchCount is shown as the quantity, not the batch's stock.
                        tv_batch_number.setText((selectBatch.Id == -1) ? "--" : selectBatch.BatchNumber);
                        tv_batch_quantity.setText("X" + MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                        layout.addView(childView);
                        bacthIndex++;
                    }
                }
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            // The listener gets this item so the host can open batch selection for it and later
            // fill SelectedBatchs.
            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelectBatch(item);
                    }
                }
            });

            // Like the exchange block, visibility is reset in both branches for recycled rows.
            helper.setVisible(R.id.layout_selectbatch, true);
        } else {
            helper.setVisible(R.id.layout_selectbatch, false);
        }
    }

    /**
     * 判断是否选择批次
     * @return
     */
    public boolean isSelectedBatch() {
        // Returns true at once when batch numbers are off or there are no inventory batches.
        // Otherwise it returns true as soon as any item has a non-empty SelectedBatchs, and false
        // if none does. It does not look at Status or at the BatchCount values inside the
        // selections.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            for (RetreatItem item : getData()) {
                if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
