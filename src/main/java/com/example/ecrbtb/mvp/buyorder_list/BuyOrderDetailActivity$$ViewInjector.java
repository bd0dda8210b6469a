/*
 * Binds the order detail screen's views to the activity's fields and wires three buttons to its
 * one click handler. inject looks up each view by id in source through the ButterKnife Finder,
 * casts it and assigns it straight into target, so the activity's fields must be visible within
 * the package. The Finder must be able to find every view, so the layout has to be in place before
 * inject runs. reset nulls the same fields so the views are no longer referenced.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class BuyOrderDetailActivity$$ViewInjector {
  /**
   * target is final so the anonymous click listeners below can capture it; source is whatever the
   * Finder searches, passed through unchanged.
   */
  public static void inject(ButterKnife.Finder finder, final BuyOrderDetailActivity target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the id is missing; a view of a
    // different class than the field then fails at the cast on the next line.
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
    view = finder.findRequiredView(source, R.id.tv_payendtime, "field 'mTvOrderPayEndTime'");
    target.mTvOrderPayEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
    target.mTvCancelReason = (TextView) view;
    // The description also names onClick because this view gets a listener as well as a field.
    view = finder.findRequiredView(source, R.id.btn_edit_recipient, "field 'mBtnEditRecipient' and method 'onClick'");
    target.mBtnEditRecipient = (ImageButton) view;
    // DebouncingOnClickListener suppresses clicks that come in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Each of the three listeners forwards to the same target.onClick, which tells the
          // buttons apart by view id.
          target.onClick(p0);
        }
      });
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
    // The commit button is wired like the edit button; its handler opens a confirmation dialog
    // rather than acting at once.
    view = finder.findRequiredView(source, R.id.btn_commit_order, "field 'mBtnCommitOrder' and method 'onClick'");
    target.mBtnCommitOrder = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_payment, "field 'mBtnPayment' and method 'onClick'");
    target.mBtnPayment = (Button) view;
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
   * Clears exactly the 23 fields assigned in inject; the click listeners set on the views are not
   * removed here.
   */
  public static void reset(BuyOrderDetailActivity target) {
    target.mToolbar = null;
    target.mLayoutPayStatus = null;
    target.mTvOrderPayables = null;
    target.mLayoutOrderStatus = null;
    target.mTvOrderStatus = null;
    target.mTvOrderPayEndTime = null;
    target.mTvCancelReason = null;
    target.mBtnEditRecipient = null;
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
    target.mBtnCommitOrder = null;
    target.mBtnPayment = null;
  }
}
