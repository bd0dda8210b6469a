/*
 * Binds the product-list screen's views from a layout source into fields of a ProductListActivity,
 * and routes six of them to the activity's single onClick handler. inject must run once the layout
 * exists, because every lookup is required and fails on a missing id. reset undoes the field half
 * of that work. Fields and listeners are wired in one pass, in the order the views are declared.
 */
package com.example.ecrbtb.mvp.product_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ProductListActivity$$ViewInjector {
    /**
     * The finder hides where views come from, so source can be an activity or a view. target is
     * final because the anonymous click listeners below capture it.
     */
    public static void inject(ButterKnife.Finder finder, final ProductListActivity target, Object source) {
        View view;
        // findRequiredView fails when the id is absent. The quoted text names the field and
        // method, so the error says which binding broke.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
        target.mDrawerLayout = (DrawerLayout) view;
        view = finder.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch'");
        target.mLinearSearch = (LinearLayout) view;
        // The search box is both stored and clickable; onClick opens the search screen from it
        // rather than letting it be typed into here.
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch' and method 'onClick'");
        target.mEtSearch = (EditText) view;
        // A debouncing listener collapses a burst of rapid taps into a single onClick. Each wired
        // view passes itself, so onClick can branch on its id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        // The layout-toggle image is stored as well as wired, because onClick swaps its icon on
        // each tap.
        view = finder.findRequiredView(source, R.id.iv_layout, "field 'mIvChangeLayout' and method 'onClick'");
        target.mIvChangeLayout = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
        target.mTvSupplierName = (TextView) view;
        view = finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.layout_discount_header, "field 'mLinearDiscountHeader'");
        target.mLinearDiscountHeader = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_discount_title, "field 'mTvDiscountTitle'");
        target.mTvDiscountTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_promotion_tag, "field 'mTvPromotionTag'");
        target.mTvPromotionTag = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_coupon_tag, "field 'mTvCouponTag'");
        target.mTvCouponTag = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_discount_content, "field 'mLinearDiscountContent'");
        target.mLinearDiscountContent = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_discount_time, "field 'mTvDiscountTime'");
        target.mTvDiscountTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRvContent = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        // The filter entry is stored and clickable; onClick opens the side drawer from it.
        view = finder.findRequiredView(source, R.id.screen_layout, "field 'mScreenLayout' and method 'onClick'");
        target.mScreenLayout = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_screen, "field 'mTvScreen'");
        target.mTvScreen = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_screen, "field 'mIvScreen'");
        target.mIvScreen = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rv_screen, "field 'mRvScreen'");
        target.mRvScreen = (RecyclerView) view;
        // The reset and confirm buttons get only a click handler and no field. They are looked up
        // and wired here, but never stored, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Nulls the twenty view fields only; the click listeners set in inject stay attached to their
     * views.
     */
    public static void reset(ProductListActivity target) {
        target.mToolbar = null;
        target.mDrawerLayout = null;
        target.mLinearSearch = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mIvChangeLayout = null;
        target.mTvSupplierName = null;
        target.mTabLayout = null;
        target.mLinearDiscountHeader = null;
        target.mTvDiscountTitle = null;
        target.mTvPromotionTag = null;
        target.mTvCouponTag = null;
        target.mLinearDiscountContent = null;
        target.mTvDiscountTime = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mScreenLayout = null;
        target.mTvScreen = null;
        target.mIvScreen = null;
        target.mRvScreen = null;
    }
}
