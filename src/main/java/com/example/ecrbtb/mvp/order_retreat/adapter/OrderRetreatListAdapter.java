/*
 * Shows a flat list of retreats as multi-type rows: type 0 is a header built from a RetreatOrder's
 * Retreat, type 1 is a RetreatItem, and type 2 is a footer bound from a Retreat. convert picks the
 * cast from the row's view type, so an entity whose item type does not match its class would throw
 * ClassCastException. Tapping any of the three row kinds sends a Retreat to the listener to open
 * its detail. getItemCountByType lets callers count entries of one kind, such as headers or items.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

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

/**
 * 售后 适配器
 */

public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * May stay null; every click handler checks it before calling.
     */
    private IRetreatListListener orderListener;

    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);

        // These ids must match what each entity returns from getItemType: 0 header, 1 content, 2
        // footer.
        addItemType(0, R.layout.item_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        this.orderListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: // header
                    // Header entities are RetreatOrder; only their Retreat field is read.
                    final Retreat retreat = ((RetreatOrder)item).Retreat;
                    // The applicant line is hidden when buyer is empty rather than shown with a
                    // bare label.
                    if (!TextUtils.isEmpty(retreat.buyer)) {
                        helper.setText(R.id.tv_seller, "申请人：" + retreat.buyer);
                        helper.setVisible(R.id.tv_seller, true);
                    } else {
                        helper.setVisible(R.id.tv_seller, false);
                    }
                    helper.setText(R.id.tv_typename, retreat.RetreatType);
                    // The number line reuses RetreatType as its prefix, followed by the retreat's
                    // OddNumber.
                    helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                    helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderListener != null) {
                                orderListener.onStartDetail(retreat);
                            }
                        }
                    });
                    // The divider is hidden on the first row (position 0) and shown on every later
                    // header, separating one retreat from the next.
                    helper.setVisible(R.id.item_divide, helper.getAdapterPosition()>0);
                break;
            case 1: // content
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, retreatItem.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.GoodsName);
                // Prices are hidden in this list, unlike the item adapter.
                helper.setVisible(R.id.tv_price, false);
                // Same placeholder rule as the item adapter: empty, "无", "-" and "null" show as
                // blank.
                String specValue = (StringUtils.isEmpty(retreatItem.SpecValue) || retreatItem.SpecValue.equals("无") || retreatItem.SpecValue.equals("-") || retreatItem.SpecValue.equals("null"))
                        ? "" : retreatItem.SpecValue;
                helper.setText(R.id.tv_spec, specValue);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // Passes the Retreat the item itself holds, so the detail opened
                            // depends on that reference being set on each RetreatItem.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2: // footer
                // Footer entities are the Retreat objects themselves.
                final Retreat retreat2 = (Retreat) item;
                // AddTime is formatted by DateUtils.dateToString7 before the label is added.
                helper.setText(R.id.tv_applytime, "申请时间："  + DateUtils.dateToString7(retreat2.AddTime));
                helper.setText(R.id.tv_status, "状态：" +  retreat2.RetreatStatus);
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
     * Item类型统计
     * @param type
     * @return
     */
    public int getItemCountByType(int type) {
        // Null or empty data gives 0; e.g. data [header, item, item, footer] with type 1 gives 2.
        List<MultiItemEntity> datas = getData();
        if (datas == null || datas.isEmpty())
            return 0;
        int count = 0;
        for (MultiItemEntity multiItemEntity : datas) {
            if (multiItemEntity.getItemType() == type) {
                count++;
            }
        }
        return count;
    }
}
