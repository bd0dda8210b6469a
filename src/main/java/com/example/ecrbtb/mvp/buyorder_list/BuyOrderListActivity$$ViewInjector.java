/*
 * Connects BuyOrderListActivity's fields to the views in its layout and sends clicks on four of
 * those views to the activity's single onClick method. inject looks up each id in source through
 * the finder, casts the view to the field's type and assigns it. For clickable views it also
 * attaches a listener that forwards the clicked view, so onClick can switch on its id. Each lookup
 * uses findRequiredView, which ButterKnife makes fail with the given field description when the id
 * is absent. reset reverses the field assignments.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class BuyOrderListActivity$$ViewInjector {
    /**
     * target is final so the anonymous click listeners below can call back into it. Every field
     * assigned here must exist in the layout reached through source, or binding stops at the first
     * missing id.
     */
    public static void inject(ButterKnife.Finder finder, final BuyOrderListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout) view;
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, so one fast
        // double tap reaches onClick only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Views that need no listener are cast and assigned directly, without keeping them in the
        // local view variable.
        target.mTvAllOrder = (TextView) finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mIvArrow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        target.mEdtSearch = (EditText) view;
        // The clear icon, search button and merge-pay button all forward to the same onClick,
        // which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
        target.mLayoutBottom = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
        target.mTvTotalPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_merge_pay, "field 'mBtnMergePay' and method 'onClick'");
        target.mBtnMergePay = (Button) view;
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
     * Nulls the same twelve fields that inject assigns. The click listeners stay attached to the
     * views themselves.
     */
    public static void reset(BuyOrderListActivity target) {
        target.mToolbar = null;
        target.mLayoutAllorder = null;
        target.mTvAllOrder = null;
        target.mIvArrow = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mLayoutBottom = null;
        target.mTvTotalPrice = null;
        target.mBtnMergePay = null;
    }
}
