/*
 * Binds the order confirmation screen's views onto GroupOrderActivity's fields, wires six of them
 * to its single onClick handler, and later clears those fields. inject looks up each id in source
 * through the Finder, casts the view to the field's declared type and stores it. Where a click is
 * needed, it reuses the same view reference to attach a debouncing listener. reset is meant to
 * follow inject when the views go away; it nulls every field that inject set but leaves the
 * listeners attached to the views.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GroupOrderActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error when the id is absent from source, and the
   * quoted string names the field or method that needed it. A layout missing any of these ids
   * therefore stops injection at that point, and a view of the wrong type fails at the cast
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // runs onClick once. The view is passed through so onClick can switch on its id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mLinearInvoiceType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRecyclerOrder = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
    target.mRadioGroupLogistics = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
    target.mRadioSelfExtraction = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mRadioAddress = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mTvInvoice = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'");
    target.mEtRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'mTvFreight'");
    target.mTvFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_taxation, "field 'mTvTaxation'");
    target.mTvTaxation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_price, "field 'mTvOrderPrice'");
    target.mTvOrderPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_retainage, "field 'mTvRetainage'");
    target.mTvRetainage = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_earnest_retainage, "field 'mLayoutEarnestRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_custom_tips, "field 'mTvCustomTips'");
    target.mTvCustomTips = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // The commit view is both stored and made clickable; the activity toggles its clickability
    // while a submission is running.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // tv_add_address gets only a listener and no field, which is why reset has no entry for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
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
   * Sets each of the 24 fields assigned in inject back to null. The click listeners attached in
   * inject stay on the views.
   */
  public static void reset(GroupOrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mGridPayMode = null;
    target.mBtnNoNeed = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearInvoice = null;
    target.mLinearInvoiceType = null;
    target.mRecyclerOrder = null;
    target.mRadioGroupLogistics = null;
    target.mRadioSelfExtraction = null;
    target.mRadioAddress = null;
    target.mTvInvoice = null;
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mTvFreight = null;
    target.mTvTaxation = null;
    target.mTvOrderPrice = null;
    target.mTvEarnest = null;
    target.mTvRetainage = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvCustomTips = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
