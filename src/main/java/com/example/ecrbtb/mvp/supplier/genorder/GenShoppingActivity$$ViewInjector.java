/*
 * Binds the views of GenShoppingActivity's layout to its fields and routes clicks on six of them
 * to the activity's single onClick(View) handler. inject looks up each id in source through the
 * Finder, casts the view to the field's type and stores it on the target. It then attaches a click
 * listener where a method binding exists. reset later nulls the fifteen view fields. inject must
 * run before the activity reads any of these fields.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GenShoppingActivity$$ViewInjector {

    /**
     * The third argument of every findRequiredView call names the bound field or method.
     * ButterKnife puts that text in the exception it throws when the id is missing from source, so
     * a layout lacking one of these ids fails here rather than later with a null field. Each cast
     * after a lookup throws ClassCastException if the layout holds a view of another type under
     * that id.
     */
    public static void inject(ButterKnife.Finder finder, final GenShoppingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.tab, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_bar, "field 'mLayoutBottom'");
        target.mLayoutBottom = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'mLayoutShopping'");
        target.mLayoutShopping = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_shopping_content, "field 'mLayoutShoppingContent'");
        target.mLayoutShoppingContent = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
        target.mTvStoreName = (TextView) view;
        view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbCheckAll' and method 'onClick'");
        target.mCbCheckAll = (CheckBox) view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // released on the main thread. A fast double tap on the select-all box therefore reaches
        // onClick once, not twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        // All six listeners call the same target.onClick. The activity tells the
                        // sources apart by switching on view.getId().
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
        target.mBtnDelete = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.cart_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRvShoppingCart'");
        target.mRvShoppingCart = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.btn_cart, "field 'mBtnCart' and method 'onClick'");
        target.mBtnCart = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_cart_num, "field 'mTvCartNum'");
        target.mTvCartNum = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_totup, "field 'mTvTotup'");
        target.mTvTotup = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_settlement, "field 'mTvSettlement' and method 'onClick'");
        target.mTvSettlement = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        // The blank area and the close button are bound only for clicks. The activity keeps no
        // field for either, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.layout_shopping_blank, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Nulls exactly the fields that inject assigned. The listeners set in inject are not removed;
     * they stay attached to the views themselves.
     */
    public static void reset(GenShoppingActivity target) {
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLayoutBottom = null;
        target.mLayoutShopping = null;
        target.mLayoutShoppingContent = null;
        target.mTvStoreName = null;
        target.mCbCheckAll = null;
        target.mBtnDelete = null;
        target.mRefreshLayout = null;
        target.mRvShoppingCart = null;
        target.mBtnCart = null;
        target.mTvCartNum = null;
        target.mTvTotup = null;
        target.mTvSettlement = null;
    }
}
