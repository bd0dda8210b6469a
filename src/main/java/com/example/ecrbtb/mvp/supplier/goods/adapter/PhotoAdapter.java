/*
 * Displays a list of photo paths or URLs as 90dp square images and reports taps, with the tapped
 * position, to a MyItemClickListener. getAllPhotoUrl turns the same data into a list of full URLs.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private MyItemClickListener mListener;

    public PhotoAdapter(Context context, int layoutResId, int sectionHeadResId, List<String> photos) {
        super(layoutResId, sectionHeadResId, photos);
        this.mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.picture_view);

        CommonUtils.setDraweeViewImage(draweeView, item, CommonUtils.dip2px(mContext, 90), CommonUtils.dip2px(mContext, 90));

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time so the position matches the current list.
                mListener.onItemClick(view, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Builds a new list in data order: an entry starting with http is kept, and others get
     * Constants.IMAGE_URL prepended, so upload/a.jpg becomes IMAGE_URL followed by upload/a.jpg.
     * Returns an empty list when there is no data.
     */
    public ArrayList<String> getAllPhotoUrl() {
        ArrayList<String> allUrl = new ArrayList<>();
        List<String> data = getData();
        if (data != null) {
            for (String url : data) {
                if (!url.startsWith("http")) {
                    url = Constants.IMAGE_URL + url;
                }
                allUrl.add(url);
            }
        }
        return allUrl;
    }
}
