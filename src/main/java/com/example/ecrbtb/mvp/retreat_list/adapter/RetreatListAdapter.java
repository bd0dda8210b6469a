/*
 * Renders a mixed retreat list whose entries are header, product or footer rows, each chosen by
 * the entity's item type. Headers show the supplier and retreat number, product rows show the
 * image, spec and quantity, and footers show the apply time and status. Every row kind forwards
 * clicks to the same onStartDetail with the retreat it belongs to. getItemCountByType lets callers
 * count entries of one kind, such as the number of headers.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class RetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Receives clicks from all three row kinds; while it is null, clicks do nothing.
     */
    private IRetreatListListener orderListener;

    public RetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // 绑定 layout 对应关系
        addItemType(0, R.layout.item_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final RetreatOrder retreatOrder = (RetreatOrder) item;
                final Retreat retreat = retreatOrder.Retreat;
                // The seller text is always set, then hidden below when sales is null or empty.
                helper.setText(R.id.tv_seller, "供应商：" + retreat.sales);
                helper.setText(R.id.tv_typename, retreat.RetreatType);
                // The retreat type name is prefixed to the number label, so the same word appears
                // both in the type tag and in the number line.
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);

                if (!TextUtils.isEmpty(retreat.sales)) {
                    helper.setVisible(R.id.tv_seller, true);
                } else {
                    helper.setVisible(R.id.tv_seller, false);
                }
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                // The divider shows only above headers after position 0, so the list starts
                // without one.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // Prices are hidden in the list view.
                helper.setVisible(R.id.tv_price, false);
                CharSequence mSpecName = !StringUtils.isEmpty(retreatItem.SpecValue) && !retreatItem.SpecValue.equals("无") && !retreatItem.SpecValue.equals("-") && !retreatItem.SpecValue.equals("null") ? retreatItem.SpecValue : "";
                helper.setText(R.id.tv_spec, mSpecName);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Product rows open the retreat linked from the item, not the item
                            // itself.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2:
                final Retreat retreat2 = (Retreat) item;
                // AddTime is formatted through DateUtils before being joined to the label.
                helper.setText(R.id.tv_applytime, "申请时间：" + DateUtils.dateToString7(retreat2.AddTime));
                helper.setText(R.id.tv_status, "状态：" + retreat2.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat2);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Counts entries of one view type, e.g. data [header, product, product, footer] with type 1
     * gives 2; null or empty data gives 0.
     */
    public int getItemCountByType(int itemType) {
        int count = 0;
        List<MultiItemEntity> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == itemType) {
                    count++;
                }
            }
        }
        return count;
    }
}
