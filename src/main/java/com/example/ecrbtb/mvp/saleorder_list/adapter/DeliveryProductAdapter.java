/*
 * Binds order lines awaiting shipment into a list. Each row shows product info and, when batch
 * numbers are enabled, one stepper row per selected stock batch. convert clamps each batch's
 * BatchCount to what is still unshipped, and the minus, plus and dialog handlers write new counts
 * straight back into the SendBatch objects held in the adapter's data. The host then calls
 * checkSendBatchSelect, checkSendBatchCount and setSendBatchCount over that same data to check
 * totals and copy each product's batch sum into SendCount. Price text and batch selection go
 * through the IDeliveryProductListener, which has to be set before the first bind.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.Arith;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.PurchaseQuantityDialog;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class DeliveryProductAdapter extends BaseQuickAdapter<DeliveryProduct, BaseViewHolder> {

    /**
     * Batch-number switch: only the value 1 shows the batch selection button, and any other value
     * hides it.
     */
    private int IsOpenBatchNumber;
    /**
     * Supplies the price text and receives batch-button taps; convert asks it for the price on
     * every bind, so it must be set before rows are bound.
     */
    private IDeliveryProductListener mListener;

    public DeliveryProductAdapter(Context context, int layoutResId, List<DeliveryProduct> data) {
        super(layoutResId, data);
        // Stored in the base adapter's mContext, which convert uses for dp conversion and for
        // inflating batch rows.
        mContext = context;
    }

    public void setIsOpenBatchNumber(int IsOpenBatchNumber) {
        this.IsOpenBatchNumber = IsOpenBatchNumber;
    }

    public void setOrderItemListener(IDeliveryProductListener orderItemListener) {
        mListener = orderItemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeliveryProduct item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.Name) ? item.Name : item.ProductName);
        String productPrice = mListener.getDeliveryProductPrice(item);
        // Appends the gift marker only when IsGift is 1. The price part, from 0 to
        // productPrice.length(), is tinted red, and the marker after it is tinted grey.
        SpannableString productPriceSpan = new SpannableString(productPrice + (item.IsGift == 1 ? "(赠品)" : ""));
        productPriceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, productPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.IsGift == 1) {
            productPriceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), productPrice.length(), productPriceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_price, productPriceSpan);
        // Placeholder spec values "无", "-" and the literal text "null" are shown as an empty
        // string.
        helper.setText(R.id.tv_spec, StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-") || item.SpecValue.equals("null") ? "" : item.SpecValue);
        // Shows the auxiliary quantity and unit, and adds the base quantity in brackets when
        // AuxRate exceeds 1. For example, AuxQty 2 at rate 12 with Quantity 24 gives "X2" +
        // AuxUnit + "(24" + Unit + ")".
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.AuxQty) + item.AuxUnit + (item.AuxRate > 1 ? "(" + MoneyUtil.convertQuantityFormat(item.Quantity) + item.Unit + ")" : ""));
        helper.setText(R.id.tv_sipping, "(已发:" + item.SippingQuantity + ")");
        // The shipped count is shown only once something has shipped.
        helper.setVisible(R.id.tv_sipping, item.SippingQuantity > 0);
        if (IsOpenBatchNumber != 1) {
            helper.setVisible(R.id.btn_selectbatch, false);
        } else {
            helper.setVisible(R.id.btn_selectbatch, true);
        }
        final LinearLayout selectedBatchLayout = (LinearLayout) helper.getView(R.id.layout_selectbatch);
        // Rows are recycled, so batch views inflated by an earlier bind are cleared before this
        // item's rows are added.
        selectedBatchLayout.removeAllViews();
        // With no selection, the button keeps its first-time wording and the batch area is
        // collapsed.
        if (item.SelectedBatchs == null || item.SelectedBatchs.isEmpty()) {
            helper.setText(R.id.btn_selectbatch, "选择批次号");
            selectedBatchLayout.setVisibility(View.GONE);
        } else {
            for (final SendBatch selectBatch : item.SelectedBatchs) {
                // Only batches whose GoodsId matches this product are rendered. If none match, the
                // batch area is still made visible, but empty.
                if (item.GoodsId == selectBatch.GoodsId) {
                    View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_order_delivery_product_batch, null);
                    final TextView tvBatchCode = (TextView) batchView.findViewById(R.id.tv_batch_code);
                    final TextView tvBatchStock = (TextView) batchView.findViewById(R.id.tv_batch_stock);
                    final TextView tvComplete = (TextView) batchView.findViewById(R.id.tv_complete);
                    final LinearLayout layoutNumber = (LinearLayout) batchView.findViewById(R.id.layout_batch_number);
                    final ImageButton mBtnCountMinus = (ImageButton) batchView.findViewById(R.id.btn_count_minus);
                    final EditText mEtCount = (EditText) batchView.findViewById(R.id.et_count);
                    final ImageButton mBtnCountAdd = (ImageButton) batchView.findViewById(R.id.btn_count_add);
                    final TextView tvNumberTip = (TextView) batchView.findViewById(R.id.tv_number_tip);
                    tvBatchCode.setText(selectBatch.BatchNumber);
                    tvBatchStock.setText("库存：" + MoneyUtil.convertQuantityFormat(selectBatch.Stock));
                    final double maxQuantity;
                    // Worked numbers: Quantity 10 and SippingQuantity 4 give leftQuantity 6, so a
                    // BatchCount of 8 is cut to 6 and written back into the SendBatch. With Stock
                    // 5, maxQuantity becomes 5. When leftQuantity <= 0, BatchCount is left
                    // unchanged and maxQuantity is the Stock.
                    double leftQuantity = item.Quantity - item.SippingQuantity;
                    selectBatch.BatchCount = leftQuantity > 0 && leftQuantity < selectBatch.BatchCount ? leftQuantity : selectBatch.BatchCount;
                    maxQuantity = leftQuantity > 0 && leftQuantity < selectBatch.Stock ? leftQuantity : selectBatch.Stock;
                    // The stepper moves by the auxiliary rate, falling back to 1 when AuxRate is
                    // zero or negative.
                    final double stepRadix = item.AuxRate > 0 ? item.AuxRate : 1;
                    mBtnCountMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Decrements by one step and floors at 0; for example, BatchCount 1
                            // with step 2 becomes 0 rather than -1.
                            double minusQuantity = selectBatch.BatchCount - stepRadix;
                            if (minusQuantity <= 0) {
                                selectBatch.BatchCount = 0;
                            } else {
                                selectBatch.BatchCount = minusQuantity;
                            }
                            mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                            checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxQuantity, stepRadix, selectBatch.BatchCount);
                        }
                    });
                    mBtnCountAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Increments by one step and caps at maxQuantity; for example,
                            // BatchCount 4 with step 2 and max 5 gives 5.
                            double addQuantity = selectBatch.BatchCount + stepRadix;
                            if (addQuantity >= maxQuantity) {
                                selectBatch.BatchCount = maxQuantity;
                            } else {
                                selectBatch.BatchCount = addQuantity;
                            }
                            mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                            checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxQuantity, stepRadix, selectBatch.BatchCount);
                        }
                    });
                    mEtCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the count field opens a quantity dialog rather than allowing
                            // direct typing.
                            PurchaseQuantityDialog purchaseQuantityDialog = new PurchaseQuantityDialog(mContext, null);
                            purchaseQuantityDialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                                @Override
                                public String onGetUnitPrice(double radixValue, double countValue) {
                                    return null;
                                }

                                @Override
                                public void onConfirmListener(String unitPrice, double countValue, double radixValue) {
                                    // The dialog reports a count in auxiliary units, and
                                    // multiplying by radixValue turns it back into a base
                                    // quantity, e.g. 2 × 12 = 24. The field and button icons are
                                    // refreshed only when the value actually changed.
                                    double quantity = Arith.mul(countValue, radixValue);
                                    if (selectBatch.BatchCount != quantity) {
                                        selectBatch.BatchCount = quantity;
                                        mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                                        checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxQuantity, radixValue, selectBatch.BatchCount);
                                    }
                                }
                            });
                            // 设置 输入框 等初始值
                            purchaseQuantityDialog.setMinValue(0);
                            purchaseQuantityDialog.setBatchNumber(0);
                            purchaseQuantityDialog.setMaxValue(maxQuantity);
                            purchaseQuantityDialog.setRadixValue(stepRadix);
                            // The dialog starts from the count in auxiliary units: BatchCount
                            // divided by stepRadix, e.g. 24 / 12 = 2, with 2 passed as Arith.div's
                            // third argument.
                            purchaseQuantityDialog.setCountValue(Arith.div(selectBatch.BatchCount, stepRadix > 0 ? stepRadix : 1, 2));
                            purchaseQuantityDialog.setAuxiliaryUnits(null);
                            purchaseQuantityDialog.setUnit(item.AuxUnit);
                            purchaseQuantityDialog.setBaseUnit(item.Unit);
                            purchaseQuantityDialog.setType("发货");
                            purchaseQuantityDialog.show();
                        }
                    });
                    // Sets the initial text and button icons from the BatchCount that was clamped
                    // above.
                    mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                    checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxQuantity, stepRadix, selectBatch.BatchCount);
                    // Once the product is fully shipped, the stepper is hidden and the completion
                    // label is shown in its place.
                    if (leftQuantity > 0) {
                        tvComplete.setVisibility(View.GONE);
                        layoutNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvComplete.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.GONE);
                    }
                    selectedBatchLayout.addView(batchView);
                    // The tip about multiples of AuxRate appears only when AuxRate exceeds 1, i.e.
                    // when one auxiliary unit spans several base units.
                    tvNumberTip.setText("发货数量必须是" + MoneyUtil.doubleTrans(item.AuxRate) + "的倍数");
                    tvNumberTip.setVisibility(item.AuxRate > 1 ? View.VISIBLE : View.GONE);
                }
            }
            // Reached whenever SelectedBatchs is non-empty; the button switches to the reselect
            // wording.
            helper.setText(R.id.btn_selectbatch, "重选批次号");
            selectedBatchLayout.setVisibility(View.VISIBLE);
        }
        // Rebound on every convert so a tap reports the item now in this row. The tap is ignored
        // when no listener is set.
        helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectBatch(item);
                }
            }
        });
    }

    /**
     * Returns true when at least one product not yet fully shipped has a positive total of
     * matching batch counts. For example, Quantity 10, SippingQuantity 4 and batches of 0 and 3
     * make it true. Fully shipped products and batches with another GoodsId add nothing, and empty
     * data returns false.
     */
    public boolean checkSendBatchSelect() {
        double productNumber = 0;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        productNumber += product.GoodsId == batch.GoodsId ? batch.BatchCount : 0;
                    }
                }
            }
        }
        if (productNumber > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false at the first unfinished product that would be over-shipped. For example,
     * Quantity 10, SippingQuantity 4 and matching batches 3 + 4 give 11 > 10. Products with no
     * selection count as 0 and pass, and empty data returns true.
     */
    public boolean checkSendBatchCount() {
        boolean isOk = true;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                double productNumber = 0;
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        productNumber += product.GoodsId == batch.GoodsId ? batch.BatchCount : 0;
                    }
                }
                double deliveryCount = productNumber + product.SippingQuantity;
                if (deliveryCount > product.Quantity) {
                    isOk = false;
                    break;
                }
            }
        }
        return isOk;
    }

    /**
     * Writes each unfinished product's batch sum into SendCount and returns whether every such
     * product would then be fully shipped. For example, Quantity 10, shipped 4 and batches
     * totalling 5 give SendCount 5 and false, since 9 < 10. The loop does not stop at a shortfall,
     * so every SendCount gets updated. Fully shipped products keep their existing SendCount.
     */
    public boolean setSendBatchCount() {
        boolean isFull = true;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                double productNumber = 0;
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        productNumber += product.GoodsId == batch.GoodsId ? batch.BatchCount : 0;
                    }
                }
                double deliveryCount = productNumber + product.SippingQuantity;
                // isFull only ever moves from true to false; a later product cannot reset it.
                if (deliveryCount < product.Quantity && isFull) {
                    isFull = false;
                }
                product.SendCount = productNumber;
            }
        }
        return isFull;
    }

    /**
     * Only swaps the button images to mark when the count is at 0 or at maxQuantity; the click
     * handlers do their own clamping.
     */
    private void checkCountBtn(ImageButton btnCountMinus, ImageButton btnCountAdd, double maxQuantity, double stepRadix, double selectBatchCount) {
        if (selectBatchCount <= 0) {
            btnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        } else {
            btnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }
        if (selectBatchCount >= maxQuantity) {
            btnCountAdd.setImageResource(R.drawable.btn_add_disable);
        } else {
            btnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }
    }
}
