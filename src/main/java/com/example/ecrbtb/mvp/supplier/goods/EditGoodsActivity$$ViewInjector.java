/*
 * Connects EditGoodsActivity's layout to the activity. inject looks up fourteen views by id, casts
 * each to its field's type and stores it, then attaches a click listener to five more views that
 * forwards to the activity's onClick. reset sets the same fourteen fields back to null. inject has
 * to run before the activity reads any of those fields, and reset leaves the click listeners on
 * their views.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class EditGoodsActivity$$ViewInjector {
    /**
     * finder searches source, so the same method can serve an activity or a view root. Every
     * lookup is required, and its description string names the field or method in the error raised
     * when the id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final EditGoodsActivity target, Object source) {
        View view;
        // The first missing id in this sequence stops injection, so later fields stay unset.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // The cast is unchecked, so a layout view of another type fails with ClassCastException
        // here at injection time.
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
        target.mToolbar_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
        target.mRvPhoto = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_goods_barcode, "field 'mTvGoodsBarCode'");
        target.mTvGoodsBarCode = (TextView) view;
        view = finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
        target.mEdtGoodsName = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
        target.mTvGoodsCategory = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_goods_brand, "field 'mTvGoodsBrand'");
        target.mTvGoodsBrand = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
        target.mTvGoodsUnit = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_buy_limit, "field 'mTvBuyLimit'");
        target.mTvBuyLimit = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
        target.mLayoutSpec = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
        target.mLayoutPrice = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_product_price, "field 'mTvProductPrice'");
        target.mTvProductPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
        target.mRvStepPrice = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
        target.mCbGoodsShelves = (CheckBox) view;
        // DebouncingOnClickListener drops a second click that arrives before the first one has
        // been handled, so a quick double tap on the confirm button calls onClick only once.
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The unit, batch-spec, introduction and after-sale rows forward to the same onClick,
        // which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_goods_aftersale, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Only the fields are cleared; listeners already attached stay on their views.
     */
    public static void reset(EditGoodsActivity target) {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mRvPhoto = null;
        target.mTvGoodsBarCode = null;
        target.mEdtGoodsName = null;
        target.mTvGoodsCategory = null;
        target.mTvGoodsBrand = null;
        target.mTvGoodsUnit = null;
        target.mTvBuyLimit = null;
        target.mLayoutSpec = null;
        target.mLayoutPrice = null;
        target.mTvProductPrice = null;
        target.mRvStepPrice = null;
        target.mCbGoodsShelves = null;
    }
}
