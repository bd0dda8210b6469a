/*
 * Binds each view OrderActivity uses from the source into the activity's fields by resource id. It
 * also hooks six views (five of them stored as fields, plus tv_add_address) to the activity's
 * single onClick dispatcher. inject has to run before any code reads those fields. reset later
 * nulls the same fields so the activity no longer holds the view objects. Every lookup goes
 * through findRequiredView, so a layout that lacks one of these ids makes injection fail instead
 * of leaving a field null. The quoted text passed with each lookup names the field or method that
 * the failure message reports.
 */
package com.example.ecrbtb.mvp.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class OrderActivity$$ViewInjector {
  /**
   * finder resolves ids against source, which is whatever object the views are looked up in. The
   * local view variable is reused for each lookup so that the same found view can be both stored
   * and given a listener.
   */
  public static void inject(ButterKnife.Finder finder, final OrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops a second click that arrives while an earlier one is still
    // being handled, so a fast double tap does not run the activity's onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the clicked view; every listener here forwards to the same target.onClick, which
          // tells the buttons apart by their view id.
          target.onClick(p0);
        }
      });
    // Here the found view is cast and stored directly because no listener needs the temporary
    // variable.
    target.mTv = (TextView) finder.findRequiredView(source, R.id.tv, "field 'mTv'");
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The invoice container and the row of invoice-type buttons are bound separately: the activity
    // shows or hides the first and walks the children of the second to highlight the chosen
    // button.
    target.mLinearInvoice = (LinearLayout) finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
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
    view = finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
    target.mCouponLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
    target.mCouponAmountLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
    target.mTvCoupons = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
    target.mTvCouponAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
    target.mEtRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
    target.mLayoutTotalFreight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
    target.mTvTotalFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
    target.mTvDiscountTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
    target.mTvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
    target.mTvIntegralPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
    target.mCbIntegral = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
    target.mLayoutUseIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
    target.mEtUseIntegral = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
    target.mTvAccountIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
    target.mRvPhoto = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // The commit label is both stored as a field and made clickable; the activity later changes
    // its text and clickability while an order is being submitted.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // tv_add_address is looked up only to attach the click listener; no field keeps it, so reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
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
   * Sets to null every field that inject assigned, in the same order, and removes no listener from
   * the views. A new injected field needs a matching line both here and in inject.
   */
  public static void reset(OrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mTv = null;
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
    target.mCouponLayout = null;
    target.mCouponAmountLayout = null;
    target.mTvCoupons = null;
    target.mTvCouponAmount = null;
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mLayoutTotalFreight = null;
    target.mTvTotalFreight = null;
    target.mTvDiscountPrice = null;
    target.mTvDiscountTax = null;
    target.mLayoutIntegral = null;
    target.mTvIntegral = null;
    target.mTvIntegralPrice = null;
    target.mCbIntegral = null;
    target.mLayoutUseIntegral = null;
    target.mEtUseIntegral = null;
    target.mTvAccountIntegral = null;
    target.mRvPhoto = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
