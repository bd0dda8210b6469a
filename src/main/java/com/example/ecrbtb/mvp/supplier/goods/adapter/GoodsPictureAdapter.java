/*
 * Shows a grid of goods pictures in which position 0 is always drawn as a camera button with a
 * dotted background and no remove button, whatever its data item holds. Other cells load their
 * picture from the server or from a local path and offer a remove button that deletes that entry.
 * Taps on a cell report its current position to a MyItemClickListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsPictureAdapter extends BaseQuickAdapter<GoodsPicture, BaseViewHolder> {

    private MyItemClickListener mListener;

    public GoodsPictureAdapter(Context context, int layoutResId, int sectionHeadResId, List<GoodsPicture> photos) {
        super(layoutResId, sectionHeadResId, photos);
        this.mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GoodsPicture item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.picture_view);

        // The first cell is the "add picture" button
        if (helper.getAdapterPosition() == 0) {
            draweeView.setActualImageResource(R.mipmap.ic_camera);
            helper.setVisible(R.id.btn_remove, false);
            helper.setBackgroundRes(R.id.layout_picture, R.drawable.dotted_bg);
        } else {

            // Only a FileType of exactly ServerFile is loaded as a remote image at 90dp; any other
            // or empty type is treated as a local path at 60dp.
            if (!StringUtils.isEmpty(item.FileType) && item.FileType.equals("ServerFile")) {
                CommonUtils.setDraweeViewImage(draweeView, item.VirtualPath, CommonUtils.dip2px(mContext, 90), CommonUtils.dip2px(mContext, 90));
            } else {
                CommonUtils.setDraweeViewLocalImage(draweeView, item.VirtualPath, CommonUtils.dip2px(mContext, 60), CommonUtils.dip2px(mContext, 60));
            }

            helper.setVisible(R.id.btn_remove, true);
            helper.setBackgroundRes(R.id.layout_picture, R.drawable.box_gray_bg);
        }

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not at bind time, so it stays correct
                // after earlier cells were removed.
                mListener.onItemClick(view, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.btn_remove, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove drops the entry from the data and updates the list; position 0 cannot
                // reach here because its button is hidden.
                remove(helper.getAdapterPosition());
            }
        });
    }
}
