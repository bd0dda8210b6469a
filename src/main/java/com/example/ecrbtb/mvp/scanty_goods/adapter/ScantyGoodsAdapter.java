/*
 * Binds ScantyGoods records to list rows through BaseQuickAdapter. Each row shows a picture, name,
 * filtered spec, a stock label coloured by availability, and the time the item was added. Taps on
 * a row and on its delete icon go to an IScantyGoodsListener, which decides what to do. After a
 * delete, removeScantyGoods takes the reported position so the row leaves the list.
 */
package com.example.ecrbtb.mvp.scanty_goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.scanty_goods.bean.ScantyGoods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class ScantyGoodsAdapter extends BaseQuickAdapter<ScantyGoods, BaseViewHolder> {

    private IScantyGoodsListener mListener;

    public ScantyGoodsAdapter(Context context, int layoutResId, List<ScantyGoods> data) {
        super(layoutResId, data);
        // The inherited mContext is set here because convert uses it for pixel sizes and colours.
        this.mContext = context;
    }

    public void setScantyGoodsListener(IScantyGoodsListener listener) {
        mListener = listener;
    }

    /**
     * An out-of-range position, such as -1 for a row that is no longer bound, leaves the data
     * unchanged but still refreshes the whole list.
     */
    public void removeScantyGoods(int removePosition){
        if(removePosition >= 0 && removePosition < mData.size()){
            mData.remove(removePosition);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ScantyGoods item) {
        SquareDraweeView mSimpleView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(mSimpleView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, (!StringUtils.isEmpty(item.ProductName) ? item.ProductName : ""));
        helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无")
                && !item.SpecValue.equals("-")
                && !item.SpecValue.equals("null")) ? item.SpecValue : "");

        // Uses the same test as the text above, so a placeholder spec hides the view rather than
        // leaving an empty line.
        helper.setVisible(R.id.tv_spec, (!StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无")
                && !item.SpecValue.equals("-")
                && !item.SpecValue.equals("null")));

        // Zero or negative stock is shown as unavailable, in red.
        if(item.Stock>0){
            helper.setText(R.id.tv_stock, "有货");
            helper.setTextColor(R.id.tv_stock, mContext.getResources().getColor(R.color.text_green));
        }else{
            helper.setText(R.id.tv_stock, "无货");
            helper.setTextColor(R.id.tv_stock, mContext.getResources().getColor(R.color.text_red));
        }

        helper.setText(R.id.tv_time, DateUtils.dateToString4(item.AddTime));
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.detailScantyGoods(item);
                }
            }
        });
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The position is read when the delete icon is clicked rather than when the
                    // row is bound, so it stays correct after earlier rows were removed.
                    mListener.removeScantyGoods(item, helper.getAdapterPosition());
                }
            }
        });
    }

    public interface IScantyGoodsListener{
        void detailScantyGoods(final ScantyGoods scantyGoods);
        void removeScantyGoods(final ScantyGoods scantyGoods, int position);
    }
}
