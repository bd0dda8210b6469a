/*
 * Binds the goods activity's ten view fields by looking up each id in the source and casting the
 * view to the field's type. It also routes clicks on the cart and close views to the activity's
 * onClick through debouncing listeners. reset clears the same ten fields.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class GenGoodsActivity$$ViewInjector {
    /**
     * Each cast throws ClassCastException if the layout holds a different view type under that id.
     * The description string names the field or method the lookup is for.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field \'mRecycler\'");
        target.mRecycler = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.simple_view, "field \'mSimpleView\'");
        target.mSimpleView = (SquareDraweeView) view;
        view = finder.findRequiredView(source, R.id.tv_name, "field \'mTvName\'");
        target.mTvName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_barcode, "field \'mTvBarCode\'");
        target.mTvBarCode = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_buylimit, "field \'mTvBuyLimit\'");
        target.mTvBuyLimit = (TextView) view;
        view = finder.findRequiredView(source, R.id.rv_gift, "field \'mRvGifts\'");
        target.mRvGifts = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.rv_promotion, "field \'mRvPromotion\'");
        target.mRvPromotion = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_unit, "field \'mTvUnit\'");
        target.mTvUnit = (TextView) view;
        view = finder.findRequiredView(source, R.id.linear_bottom, "field \'mLayoutBottom\'");
        target.mLayoutBottom = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_pay, "field \'mTvPay\'");
        target.mTvPay = (TextView) view;
        // The cart and close views are not stored in fields. Both listeners forward to the same
        // onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.tv_cart, "method \'onClick\'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.btn_close, "method \'onClick\'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Only the fields are cleared here; the two click listeners set in inject stay attached to
     * their views.
     */
    public static void reset(com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity target) {
        target.mRecycler = null;
        target.mSimpleView = null;
        target.mTvName = null;
        target.mTvBarCode = null;
        target.mTvBuyLimit = null;
        target.mRvGifts = null;
        target.mRvPromotion = null;
        target.mTvUnit = null;
        target.mLayoutBottom = null;
        target.mTvPay = null;
    }
}
