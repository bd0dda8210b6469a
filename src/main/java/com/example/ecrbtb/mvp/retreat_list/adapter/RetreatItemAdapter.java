/*
 * Binds each product of one retreat into a row: image, name, price text from the listener, spec,
 * quantity, an optional exchanged-goods block and up to three batch sections. The Retreat passed
 * to setRetreat is shared by every row. Its OpenBatchNumber, Status, Batchs and InventoryBatch
 * decide which sections appear, so setRetreat and setRetreatItemListener must be called before
 * rows are bound. Clicks on the product, the exchanged goods or the select-batch button go back
 * through IRetreatItemListener. isSelectedBatch lets the host check the batch selections across
 * all items.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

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

public class RetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {
    /**
     * The retreat that owns every item in the list; convert and isSelectedBatch dereference it, so
     * it must be set before data is bound or checked.
     */
    private Retreat mRetreat;
    /**
     * Supplies price text and receives clicks; convert asks it for the price on every bind, while
     * the click handlers skip the call when it is null.
     */
    private IRetreatItemListener mListener;

    public RetreatItemAdapter(Context context, int layoutResId, List<RetreatItem> data) {
        super(layoutResId, data);
        // Stores the context in the inherited mContext field, which convert uses for dip-to-pixel
        // conversion and for inflating batch rows.
        this.mContext = context;
    }

    public void setRetreat(Retreat retreat) {
        this.mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatItem item) {
        helper.setText(R.id.tv_oddnumber, item.OddNumber);
        SquareDraweeView simpleDraweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        // The image is requested as an 80dp square, converted to pixels for the device density.
        CommonUtils.setDraweeViewImage(simpleDraweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.GoodsName);
        // Price text comes from the listener rather than from a field of the item.
        String price = mListener.getRetreatItemPrice(item);
        helper.setText(R.id.tv_price, price);
        // Spec values that are empty, or equal to the placeholders "无", "-" or the literal text
        // "null", are shown as blank.
        CharSequence mSpecName = !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null") ? item.SpecValue : "";
        helper.setText(R.id.tv_spec, mSpecName);
        // The retreat Type, when non-empty, comes first, then the label, the formatted quantity
        // and the unit; a null or empty Type just drops the prefix.
        helper.setText(R.id.tv_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量 X" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit);
        helper.setOnClickListener(R.id.layout_item_product, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // FKId goes in as the store id and ProductId as the goods id, in the
                    // interface's (storeId, goodsId) order.
                    mListener.onStartProductDetail(item.FKId, item.ProductId);
                }
            }
        });
        // A positive BarterGoodsId marks an exchanged product; otherwise the block is hidden,
        // which also clears it from recycled views that showed it for an earlier item.
        if (item.BarterGoodsId > 0) {
            SquareDraweeView bartergoodsSimpleView = (SquareDraweeView) helper.getView(R.id.bartergoods_simple_view);
            CommonUtils.setDraweeViewImage(bartergoodsSimpleView, item.BarterDefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
            SpannableString barterGoodsName = new SpannableString("[换入]" + item.BarterGoodsName);
            // The whole name is coloured grey first, then a red span is laid over its first three
            // characters.
            barterGoodsName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, barterGoodsName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            barterGoodsName.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_bartergoods_name, barterGoodsName);
            // No price is shown for the exchanged goods, and their quantity reuses the returned
            // item's Quantity.
            helper.setVisible(R.id.tv_bartergoods_price, false);
            helper.setText(R.id.tv_bartergoods_quantity, (!TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "数量");
            helper.setText(R.id.tv_bartergoods_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity));
            helper.setOnClickListener(R.id.layout_bartergoods, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Same store id as the returned item, but the exchanged product's
                        // BarterProductId.
                        mListener.onStartProductDetail(item.FKId, item.BarterProductId);
                    }
                }
            });
            helper.setVisible(R.id.layout_bartergoods, true);
        } else {
            helper.setVisible(R.id.layout_bartergoods, false);
        }

        //发货批次
        LinearLayout layoutSendBatch = (LinearLayout) helper.getView(R.id.layout_sendbatch);
        // Holders are recycled, so rows left from a previous item are removed before rebuilding;
        // without this, batch rows would pile up on each rebind.
        layoutSendBatch.removeAllViews();
        // Send batches are listed only when OpenBatchNumber is 1 and the retreat carries at least
        // one.
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            int bindex = 0;
            for (SendBatch sendBatch : mRetreat.Batchs) {
                // A batch belongs to this row only when both ItemId and GoodsId match, e.g. item
                // Id 5 with GoodsId 7 and Batchs for (5,7), (5,8), (5,7) adds two rows.
                if (item.Id == sendBatch.ItemId && item.GoodsId == sendBatch.GoodsId) {
                    View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                    TextView tvBatchTitle = (TextView) batchView.findViewById(R.id.tv_batch_title);
                    TextView tvBatchNumber = (TextView) batchView.findViewById(R.id.tv_batch_number);
                    TextView tvBatchQuantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                    // Only the first matching row shows the title; later rows use INVISIBLE rather
                    // than GONE, so they keep its width and the numbers stay aligned.
                    if (bindex == 0) {
                        tvBatchTitle.setVisibility(View.VISIBLE);
                    } else {
                        tvBatchTitle.setVisibility(View.INVISIBLE);
                    }
                    tvBatchTitle.setText("发货批次：");
                    // An Id of -1 shows "--" in place of a batch number.
                    tvBatchNumber.setText(sendBatch.Id == -1 ? "--" : sendBatch.BatchNumber);
                    tvBatchQuantity.setText("X" + MoneyUtil.convertQuantityFormat(sendBatch.BatchCount));

                    layoutSendBatch.addView(batchView);
                    bindex++;
                }
            }
            // The section is made visible even when no batch matched this item, in which case it
            // has no rows.
            layoutSendBatch.setVisibility(View.VISIBLE);
        } else {
            layoutSendBatch.setVisibility(View.GONE);
        }
        //库存批次
        LinearLayout layoutInventoryBatch = (LinearLayout) helper.getView(R.id.layout_inventorybatch);
        layoutInventoryBatch.removeAllViews();
        // Inventory batches appear only at Status 10 or above; exactly 10 lists each matching
        // batch plainly, while higher statuses split them into Flag 0 and Flag 1 rows.
        if (mRetreat.Status >= 10 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            int bindex = 0;
            if (mRetreat.Status == 10) {
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvBatchTitle = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tvBatchNumber = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tvBatchQuantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if (bindex == 0) {
                            tvBatchTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvBatchTitle.setVisibility(View.INVISIBLE);
                        }
                        tvBatchTitle.setText(mRetreat.Type + "批次：");
                        tvBatchQuantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        tvBatchNumber.setText(inventoryBatch.BatchNumber);

                        layoutInventoryBatch.addView(batchView);
                        bindex++;
                    }
                }
            } else {
                // Flag 0 rows match on ItemId and GoodsId and get the "[原]" prefix unless their Id
                // is -1.
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (inventoryBatch.Flag == 0 && item.Id == inventoryBatch.ItemId && item.GoodsId == inventoryBatch.GoodsId) {
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvBatchTitle = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tvBatchNumber = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tvBatchQuantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if (bindex == 0) {
                            tvBatchTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvBatchTitle.setVisibility(View.INVISIBLE);
                        }
                        tvBatchTitle.setText(mRetreat.Type + "批次：");
                        tvBatchQuantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        tvBatchNumber.setText(inventoryBatch.Id == -1 ? "--" : "[原]" + inventoryBatch.BatchNumber);

                        layoutInventoryBatch.addView(batchView);
                        bindex++;
                    }
                }
                // Flag 1 rows match on ItemId alone and get the "[新]" prefix; bindex carries on
                // from the Flag 0 loop, so one Flag 0 match plus two Flag 1 matches gives three
                // rows with only the first titled.
                for (InventoryBatch inventoryBatch : mRetreat.InventoryBatch) {
                    if (inventoryBatch.Flag == 1 && item.Id == inventoryBatch.ItemId) {
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvBatchTitle = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tvBatchNumber = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tvBatchQuantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if (bindex == 0) {
                            tvBatchTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvBatchTitle.setVisibility(View.INVISIBLE);
                        }
                        tvBatchTitle.setText(mRetreat.Type + "批次：");
                        tvBatchQuantity.setText("X" + MoneyUtil.convertQuantityFormat(inventoryBatch.Quantity));
                        tvBatchNumber.setText(inventoryBatch.Id == -1 ? "--" : "[新]" + inventoryBatch.BatchNumber);

                        layoutInventoryBatch.addView(batchView);
                        bindex++;
                    }
                }
            }
            layoutInventoryBatch.setVisibility(View.VISIBLE);
        } else {
            layoutInventoryBatch.setVisibility(View.GONE);
        }
        //选择批次按钮
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.Status == 10 && mRetreat.Batchs != null && !mRetreat.Batchs.isEmpty()) {
            LinearLayout layoutSelectedBatch = (LinearLayout) helper.getView(R.id.layout_selectedbatch);
            // Cleared on each bind for the same recycling reason as the other batch sections.
            layoutSelectedBatch.removeAllViews();
            if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                int bindex = 0;
                for (SendBatch sendBatch : item.SelectedBatchs) {
                    // Selected batches must match this item's Id and GoodsId, and any with a
                    // BatchCount of zero or less are skipped.
                    if (item.Id == sendBatch.ItemId && item.GoodsId == sendBatch.GoodsId && sendBatch.BatchCount > 0) {
                        View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_retreat_delivery_product_batch, null);
                        TextView tvBatchTitle = (TextView) batchView.findViewById(R.id.tv_batch_title);
                        TextView tvBatchNumber = (TextView) batchView.findViewById(R.id.tv_batch_number);
                        TextView tvBatchQuantity = (TextView) batchView.findViewById(R.id.tv_batch_quantity);

                        if (bindex == 0) {
                            tvBatchTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvBatchTitle.setVisibility(View.INVISIBLE);
                        }
                        tvBatchTitle.setText("选中批次：");
                        tvBatchNumber.setText(sendBatch.Id == -1 ? "--" : sendBatch.BatchNumber);
                        tvBatchQuantity.setText("X" + MoneyUtil.convertQuantityFormat(sendBatch.BatchCount));

                        layoutSelectedBatch.addView(batchView);
                        bindex++;
                    }
                }
                layoutSelectedBatch.setVisibility(View.VISIBLE);
            } else {
                layoutSelectedBatch.setVisibility(View.GONE);
            }
            helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the item itself; this method renders its SelectedBatchs on each
                        // bind.
                        mListener.onSelectBatch(item);
                    }
                }
            });
            helper.setVisible(R.id.layout_selectbatch, true);
        } else {
            helper.setVisible(R.id.layout_selectbatch, false);
        }
    }

    /**
     * Returns true without looking at items when OpenBatchNumber is not 1 or InventoryBatch is
     * null or empty. Otherwise it needs at least one item with a non-empty SelectedBatchs: three
     * items with none selected gives false. This check reads InventoryBatch, while the
     * select-batch button in convert depends on Batchs.
     */
    public boolean isSelectedBatch() {
        if (mRetreat.OpenBatchNumber == 1 && mRetreat.InventoryBatch != null && !mRetreat.InventoryBatch.isEmpty()) {
            // true as soon as any item has selected batches
            for (RetreatItem item : getData()) {
                if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
