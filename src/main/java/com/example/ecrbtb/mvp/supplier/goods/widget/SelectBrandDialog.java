/*
 * Shows a full-width bottom dialog listing brands in a three-column grid, each cell showing a
 * brand's logo and name. onCreateView builds the views and an adapter backed by a fresh list that
 * is also stored in mBrands. setUiBeforShow sets the title and pushes mBrands into the adapter.
 * Tapping a cell hands its Brand to the registered OnSelectedListener and closes the dialog, while
 * the back text and the close button only close it.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品品牌选择界面
 */
public class SelectBrandDialog extends BottomBaseDialog<SelectBrandDialog> {

    /**
     * Receives the tapped brand; while it is null, tapping a cell neither reports anything nor
     * closes the dialog.
     */
    private OnSelectedListener mListener;

    private RecyclerView mRecyclerView;

    private ImageButton mBtnClose;
    private TextView mTvSelectBrand;
    private TextView mTvSelectBack;

    private BaseQuickAdapter mAdapter;

    private List<Brand> mBrands;

    private StringBuffer selectBuffer;

    public SelectBrandDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        // A scale of 1.0 makes the dialog as wide as the screen.
        widthScale(1.0f);
    }

    public void setBrandList(List<Brand> brands) {
        if (mBrands == null) {
            return;
        }
        mBrands = brands;
        if (mAdapter != null) {
            mAdapter.setNewData(mBrands);
        }
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(mContext, R.layout.dialog_select_brand, null);
        mBtnClose = (ImageButton) v.findViewById(R.id.btn_close);
        mTvSelectBrand = (TextView)v.findViewById(R.id.tv_select_brand);
        mTvSelectBack = (TextView)v.findViewById(R.id.tv_back);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0, 1, mContext.getResources().getColor(R.color.divide_gray_color)));

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter and mBrands share one new list, so building the view replaces whatever
        // mBrands held before with an empty list.
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.item_category_detail_brand, mBrands = new ArrayList<Brand>()) {
            @Override
            protected void convert(final BaseViewHolder helper, final Brand item) {
                SquareDraweeView draweeView = (SquareDraweeView)helper.getView(R.id.simple_view);
                // The logo is requested at 80dp by 80dp, converted to pixels for this screen's
                // density.
                CommonUtils.setDraweeViewImage(draweeView, item.Logo, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, item.Name);

                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting and closing both depend on a listener being set; dismiss comes
                        // after the callback, so the brand is delivered before the dialog goes
                        // away.
                        if (mListener != null) {
                            mListener.onSelectedListener(item);
                            dismiss();
                        }
                    }
                });
            }
        });

        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void setUiBeforShow() {
        mTvSelectBrand.setText("商品品牌");
        // Guards against a null list so that setNewData in this method always receives a list.
        if (mBrands == null) {
            mBrands = new ArrayList<>();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(mBrands);
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectedListener {

        /**
         * Called once per tapped cell, with that cell's Brand.
         */
        void onSelectedListener(Brand brand);
    }

}
