/*
 * Binds the order-detail screen's views into fields of SaleOrderDetailActivity, wires seven action
 * buttons to its onClick, and can clear those fields again. inject looks up each id through
 * ButterKnife's Finder on the given source, casts the view to the field's declared type and stores
 * it on target. reset nulls the same twenty-six fields. inject must run after a layout holding
 * every one of these ids is in place; reset only drops the references.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

/**
 * Holds only static methods and keeps no state of its own, so inject and reset can be used for any
 * number of activity instances.
 */
public class SaleOrderDetailActivity$$ViewInjector {
    /**
     * Each lookup is required: ButterKnife's findRequiredView throws when the id is not found in
     * source, and the quoted text names the field (and method) in that error. The cast after each
     * lookup throws ClassCastException if the layout gives that id a different view type. The one
     * local view is reused for every lookup, so each cast and listener must follow its own lookup
     * before the next one overwrites it.
     */
    public static void inject(ButterKnife.Finder finder, final SaleOrderDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_pay_status, "field 'mLayoutPayStatus'");
        target.mLayoutPayStatus = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
        target.mTvOrderPayables = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
        target.mLayoutOrderStatus = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
        target.mTvCancelReason = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
        target.mTvSelfExtraction = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
        target.mLayoutAddressee = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvRecipient = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mTvAddressee = (TextView) view;
        view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mRvProduct = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mLayoutOrder = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
        target.mLayoutInvoice = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mTabOrder = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mViewPagerOrder = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
        target.mTabInvoice = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
        target.mViewPagerInvoice = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
        target.mLayoutBottomBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.btn_audit_order, "field 'mBtnAuditOrder' and method 'onClick'");
        target.mBtnAuditOrder = (Button) view;
        // Clicks go through a DebouncingOnClickListener, which drops a click that arrives before
        // it has re-enabled itself after the previous one, so a quick double tap runs onClick
        // once. The clicked view is passed on as p0 so onClick can switch on its id.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Same wiring as the audit button: every action button calls the one onClick on target, so
        // a button added here also needs a matching case in that switch or its clicks do nothing.
        view = finder.findRequiredView(source, R.id.btn_confirm_deliver, "field 'mBtnConfirmDeliver' and method 'onClick'");
        target.mBtnConfirmDeliver = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_cancel_order, "field 'mBtnCancelOrder' and method 'onClick'");
        target.mBtnCancelOrder = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_adjust_price, "field 'mBtnAdjustPrice' and method 'onClick'");
        target.mBtnAdjustPrice = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_cashier, "field 'mBtnCashier' and method 'onClick'");
        target.mBtnCashier = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_receiving, "field 'mBtnReceiving' and method 'onClick'");
        target.mBtnReceiving = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_audit_cancel, "field 'mBtnAuditCancel' and method 'onClick'");
        target.mBtnAuditCancel = (Button) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears the field references in the same order inject set them; the click listeners stay on
     * the views. Reading these fields after reset gives null until inject runs again.
     */
    public static void reset(SaleOrderDetailActivity target) {
        target.mToolbar = null;
        target.mLayoutPayStatus = null;
        target.mTvOrderPayables = null;
        target.mLayoutOrderStatus = null;
        target.mTvOrderStatus = null;
        target.mTvCancelReason = null;
        target.mTvSelfExtraction = null;
        target.mLayoutAddressee = null;
        target.mTvRecipient = null;
        target.mTvPhone = null;
        target.mTvAddressee = null;
        target.mRvProduct = null;
        target.mLayoutOrder = null;
        target.mLayoutInvoice = null;
        target.mTabOrder = null;
        target.mViewPagerOrder = null;
        target.mTabInvoice = null;
        target.mViewPagerInvoice = null;
        target.mLayoutBottomBtn = null;
        target.mBtnAuditOrder = null;
        target.mBtnConfirmDeliver = null;
        target.mBtnCancelOrder = null;
        target.mBtnAdjustPrice = null;
        target.mBtnCashier = null;
        target.mBtnReceiving = null;
        target.mBtnAuditCancel = null;
    }
}
