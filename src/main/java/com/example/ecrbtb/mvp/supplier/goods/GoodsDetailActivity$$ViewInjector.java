/*
 * Binds the views of GoodsDetailActivity's layout to its fields and wires its delete and edit
 * buttons in generated ButterKnife style. inject looks up each id in the given source, casts the
 * view to the field's type and assigns it. reset sets the same fields back to null, so the two
 * methods must always name the same nineteen fields.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

/**
 * 自动生成的ButterKnife ViewInjector
 */
@SuppressWarnings("all")
public class GoodsDetailActivity$$ViewInjector {

    /**
     * Each lookup is required: findRequiredView fails when the id is missing from source, and the
     * quoted text names the field, and the method where there is one, so the failure says which
     * binding broke. The cast right after each lookup means a layout view of the wrong class fails
     * here with a ClassCastException rather than later.
     */
    public static void inject(ButterKnife.Finder finder, final GoodsDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;

        view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
        target.mNestedScrollView = (NestedScrollView) view;

        view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
        target.mBanner = (ConvenientBanner) view;

        view = finder.findRequiredView(source, R.id.tv_stock, "field 'mTvStock'");
        target.mTvStock = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_product_name, "field 'mTvProductName'");
        target.mTvProductName = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_category, "field 'mTvCategory'");
        target.mTvCategory = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_brand, "field 'mTvBrand'");
        target.mTvBrand = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
        target.mTvUnit = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_multiUnit, "field 'mTvMultiUnit'");
        target.mTvMultiUnit = (TextView) view;

        view = finder.findRequiredView(source, R.id.tv_buyLimit, "field 'mTvBuyLimit'");
        target.mTvBuyLimit = (TextView) view;

        view = finder.findRequiredView(source, R.id.rv_goods, "field 'mRvGoods'");
        target.mRvGoods = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.tv_empyt_introduction, "field 'mTextEmptyIntroduction'");
        target.mTextEmptyIntroduction = (TextView) view;

        view = finder.findRequiredView(source, R.id.web_view_introduction, "field 'mWebViewIntroduction'");
        target.mWebViewIntroduction = (MerchantWebView) view;

        view = finder.findRequiredView(source, R.id.tv_empyt_aftersale, "field 'mTextEmptyAfterSale'");
        target.mTextEmptyAfterSale = (TextView) view;

        view = finder.findRequiredView(source, R.id.web_view_aftersale, "field 'mWebViewAfterSale'");
        target.mWebViewAfterSale = (MerchantWebView) view;

        view = finder.findRequiredView(source, R.id.cb_shelves, "field 'mCbShelves'");
        target.mCbShelves = (CheckBox) view;

        view = finder.findRequiredView(source, R.id.linear_bottom, "field 'mLayoutBottom'");
        target.mLayoutBottom = (LinearLayout) view;

        // tv_delete and tv_edit both call the same target.onClick, which tells them apart by view
        // id.
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
        target.mTvDelete = (TextView) view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on
        // delete opens only one confirmation dialog.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        // p0 is the clicked view itself, so the activity's onClick can switch on
                        // its id.
                        target.onClick(p0);
                    }
                });

        view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
        target.mTvEdit = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears every field that inject assigned, so the activity holds no references to the old view
     * tree afterwards. A field added to inject needs a matching line here.
     */
    public static void reset(GoodsDetailActivity target) {
        target.mToolbar = null;
        target.mNestedScrollView = null;
        target.mBanner = null;
        target.mTvStock = null;
        target.mTvProductName = null;
        target.mTvCategory = null;
        target.mTvBrand = null;
        target.mTvUnit = null;
        target.mTvMultiUnit = null;
        target.mTvBuyLimit = null;
        target.mRvGoods = null;
        target.mTextEmptyIntroduction = null;
        target.mWebViewIntroduction = null;
        target.mTextEmptyAfterSale = null;
        target.mWebViewAfterSale = null;
        target.mCbShelves = null;
        target.mLayoutBottom = null;
        target.mTvDelete = null;
        target.mTvEdit = null;
    }
}
