/*
 * Binds one flat list of mixed entries for the supplier's return list into three row layouts: type
 * 0 is a return's header (a RetreatOrder), type 1 one goods line (a RetreatItem) and type 2 the
 * return's footer (a Retreat). Header, goods rows and footer all call the same listener method,
 * onStartDetail, with the Retreat they belong to, so a tap anywhere in a return's block opens that
 * return's detail. The listener is optional and is read at tap time. getItemCountByType counts the
 * entries of one type in the current data.
 */
package com.example.ecrbtb.mvp.supplier.retreat.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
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
 * 供应商-退货列表适配器
 */
public class OrderRetreatListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Read when a row is tapped, not when it is bound, so setting it after rows are shown still
     * takes effect; while null, taps do nothing.
     */
    private IRetreatListListener orderListener;

    public OrderRetreatListAdapter(List<MultiItemEntity> data) {
        super(data);
        // These codes must match each entry's getItemType(): convert casts the entry by view type,
        // so an entry reporting the wrong type would throw ClassCastException there.
        addItemType(0, R.layout.item_supplier_retreat_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_retreat_footer);
    }

    public void setTradeOrderListener(IRetreatListListener listener) {
        orderListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                RetreatOrder retreatOrder = (RetreatOrder) item;
                Retreat retreat = retreatOrder.Retreat;
                // The header text joins the return type, a fixed label and the odd number, so the
                // number shown always follows the type's own wording.
                helper.setText(R.id.tv_number, retreat.RetreatType + "货号：" + retreat.OddNumber);
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat);
                        }
                    }
                });
                // The divider is hidden only on the row at adapter position 0, so the list does
                // not open with a gap while every later header is set off from the return above
                // it.
                helper.setVisible(R.id.item_divide, helper.getAdapterPosition() > 0);
                break;
            case 1:
                final RetreatItem retreatItem = (RetreatItem) item;
                SquareDraweeView simpleDraweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(simpleDraweeView, retreatItem.DefaultPic,
                        CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, retreatItem.ProductName);
                // This row reuses a goods layout that has a price slot; it is hidden here.
                helper.setVisible(R.id.tv_price, false);
                String spec = "";
                // Placeholder spec values "无", "-" and the literal text "null" count as no spec
                // and show blank; any other non-empty value, such as "红色/XL", is shown as is.
                if (!StringUtils.isEmpty(retreatItem.SpecValue) && !retreatItem.SpecValue.equals("无") &&
                        !retreatItem.SpecValue.equals("-") && !retreatItem.SpecValue.equals("null")) {
                    spec = retreatItem.SpecValue;
                }
                helper.setText(R.id.tv_spec, spec);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(retreatItem.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            // A goods row opens its parent return, taken from retreatItem.Retreat,
                            // not the item itself.
                            orderListener.onStartDetail(retreatItem.Retreat);
                        }
                    }
                });
                break;
            case 2:
                final Retreat retreat1 = (Retreat) item;
                String addTime = "申请时间：" + DateUtils.dateToString7(retreat1.AddTime);
                helper.setText(R.id.tv_applytime, addTime);
                helper.setText(R.id.tv_status, "状态：" + retreat1.RetreatStatus);
                helper.setOnClickListener(R.id.footer_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderListener != null) {
                            orderListener.onStartDetail(retreat1);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取指定类型条目的个数
     */
    public int getItemCountByType(int type) {
        // Empty or null data gives 0; for header, two goods rows, footer, header, a count of type
        // 0 gives 2.
        int count = 0;
        List<MultiItemEntity> datas = getData();
        if (null != datas && !datas.isEmpty()) {
            for (MultiItemEntity orderBuy : datas) {
                if (orderBuy.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
