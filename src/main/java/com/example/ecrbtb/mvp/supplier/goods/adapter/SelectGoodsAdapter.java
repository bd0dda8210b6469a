/*
 * Lists goods for multi-selection: tapping a row flips its IsChecked flag, adds it to or removes
 * it from selectList, and repaints only the row background through a payload refresh. selectList
 * outlives page loads, so setNewGoodsList and addNewGoodsList re-mark freshly loaded goods that
 * were picked earlier before handing them to the base adapter. Price text comes from an
 * ISelectGoodsAdapter callback, which has to be registered before binding.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private Context mContext;
    private ISelectGoodsAdapter mListener;

    /**
     * Goods picked so far, in tap order; kept apart from the shown data so picks survive new pages
     * or a list reset.
     */
    private List<Goods> selectList;


    public SelectGoodsAdapter(Context context, int layoutResId, List<Goods> lists) {
        super(layoutResId, lists);
        this.mContext = context;
        selectList = new ArrayList<>();
    }

    public void setSelectGoodsAdapter(ISelectGoodsAdapter listener) {
        this.mListener = listener;
    }

    public void setNewGoodsList(List<Goods> newData) {
        setGoodsChecked(newData);
        setNewData(newData);
    }

    public void addNewGoodsList(List<Goods> newData) {
        setGoodsChecked(newData);
        addData(newData);
    }

    /**
     * A goods counts as picked when both ProductId and Id match an entry; matching only ever sets
     * IsChecked to 1 and never clears it.
     */
    private void setGoodsChecked(List<Goods> newData) {
        if (newData != null && !newData.isEmpty()) {
            for (Goods product : newData) {
                for (Goods select : selectList) {
                    if (product.ProductId == select.ProductId && product.Id == select.Id)
                        product.IsChecked = 1;
                }
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller change the
     * selection.
     */
    public List<Goods> getSelectGoodsList() {
        return selectList;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Goods item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        // Spec text is blanked and hidden when it is empty or one of the placeholders 无, - or the
        // literal null.
        helper.setText(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals
                ("null") ? item.SpecValue : "");
        helper.setVisible(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals
                ("null"));
        helper.setText(R.id.tv_price, mListener.getGoodsPrice(item));
        helper.setText(R.id.tv_stock, "库存" + MoneyUtil.convertQuantityFormat(item.Stock));
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.IsChecked == 0) {
                    item.IsChecked = 1;
                    selectList.add(item);
                } else {
                    item.IsChecked = 0;
                    removeSelectList(item);
                }

                // The Selected payload routes the refresh to the payload overload below, which
                // only redraws the background instead of reloading the image and texts.
                notifyItemChanged(helper.getAdapterPosition(), "Selected");
            }
        });

        convertProuctView(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full bind through convert; with a payload only the selection
        // background is updated, and positions outside mData are skipped.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (mData != null && position < mData.size()) {
                convertProuctView(holder, mData.get(position));
            }
        }
    }

    protected void convertProuctView(BaseViewHolder helper, Goods item) {
        if (item.IsChecked == 1) {
            helper.setBackgroundRes(R.id.fl_item, R.drawable.selector_bg_pressed);
        } else {
            helper.setBackgroundColor(R.id.fl_item, Color.WHITE);
        }
    }

    private void removeSelectList(Goods item) {
        int position = 0;
        for (Goods select : selectList) {
            // Matching here is by Id alone, and the first matching entry is the one removed.
            if (select.Id == item.Id) {
                break;
            }
            position++;
        }
        selectList.remove(position);
    }


    public interface ISelectGoodsAdapter {
        String getGoodsPrice(Goods item);
    }
}
