/*
 * Binds the order-detail screen's views to the activity's fields by resource id and routes the
 * clicks of its nine action buttons to the activity's single onClick. inject looks up each
 * required view in source, casts it to the field's declared widget type and assigns it, wiring a
 * debouncing listener on each button as it goes. reset clears the same fields again.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

/**
 * Holds only static methods; inject and reset act on exactly the same 28 fields, so a field added
 * to one must be added to the other.
 */
public class SupplierOrderDetailActivity$$ViewInjector {

  /**
   * Each findRequiredView fails with an error quoting its description string when the id is absent
   * from source, so every id here must exist in the inflated layout. The cast that follows assumes
   * the widget type: order_viewpager, for example, must really be a CustomViewPager or the cast
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final SupplierOrderDetailActivity target, Object source) {
    View view;
    // The description string names the target field, so a missing view is reported by field name
    // rather than only by numeric id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar)view;
    view = finder.findRequiredView(source, R.id.layout_pay_status, "field 'mLayoutPayStatus'");
    target.mLayoutPayStatus = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
    target.mTvOrderPayables = (TextView)view;
    view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
    target.mLayoutOrderStatus = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
    target.mTvOrderStatus = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
    target.mTvCancelReason = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
    target.mTvSelfExtraction = (TextView)view;
    view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
    target.mLayoutAddressee = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
    target.mTvRecipient = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
    target.mTvAddressee = (TextView)view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView)view;
    view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
    target.mLayoutOrder = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
    target.mLayoutInvoice = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
    target.mTabOrder = (TabLayout)view;
    view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
    target.mViewPagerOrder = (CustomViewPager)view;
    view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
    target.mTabInvoice = (TabLayout)view;
    view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
    target.mViewPagerInvoice = (CustomViewPager)view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (RelativeLayout)view;
    // From here on, nine buttons share one pattern: the field is assigned, then a debouncing
    // listener forwards the click to target.onClick, which tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.btn_confirm_deliver, "field 'mBtnConfirmDeliver' and method 'onClick'");
    target.mBtnConfirmDeliver = (Button)view;
    // DebouncingOnClickListener runs doClick for one click and ignores further clicks until the
    // main thread re-enables it, so a fast double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is captured by the anonymous listener, so each button keeps a reference to the
          // activity for as long as the listener stays on it.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_stop_delivery, "field 'mBtnStopDeliver' and method 'onClick'");
    target.mBtnStopDeliver = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel_order, "field 'mBtnCancelOrder' and method 'onClick'");
    target.mBtnCancelOrder = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_adjust_price, "field 'mBtnAdjustPrice' and method 'onClick'");
    target.mBtnAdjustPrice = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_update, "field 'mBtnUpdate' and method 'onClick'");
    target.mBtnUpdate = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cashier, "field 'mBtnCashier' and method 'onClick'");
    target.mBtnCashier = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_receiving, "field 'mBtnReceiving' and method 'onClick'");
    target.mBtnReceiving = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_account, "field 'mBtnAccount' and method 'onClick'");
    target.mBtnAccount = (Button)view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_audit_cancel, "field 'mBtnAuditCancel' and method 'onClick'");
    target.mBtnAuditCancel = (Button)view;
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
   * Nulls the same 28 fields in the same order as inject. Only the fields are touched; the click
   * listeners set in inject stay on the views.
   */
  public static void reset(SupplierOrderDetailActivity target) {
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
    target.mBtnConfirmDeliver = null;
    target.mBtnStopDeliver = null;
    target.mBtnCancelOrder = null;
    target.mBtnAdjustPrice = null;
    target.mBtnUpdate = null;
    target.mBtnCashier = null;
    target.mBtnReceiving = null;
    target.mBtnAccount = null;
    target.mBtnAuditCancel = null;
  }
}
