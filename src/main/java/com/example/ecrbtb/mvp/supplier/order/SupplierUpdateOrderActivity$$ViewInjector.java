/*
 * Binds the views of SupplierUpdateOrderActivity's layout to its fields and sends clicks on seven
 * of those views to its single onClick method. inject must run after the activity's content view
 * exists, because every lookup is a required one. reset clears the fields again, so the fields are
 * only usable between the two calls.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class SupplierUpdateOrderActivity$$ViewInjector {
  /**
   * Looks up each view by resource id, casts it to the field's declared type and stores it on
   * target; a view of the wrong type makes the cast throw ClassCastException. The description
   * string passed to each lookup names the field or method that needed the view, so a missing id
   * fails with a message that points at that member.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.order.SupplierUpdateOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
    target.mToolbar_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mRadioAddress = (RadioButton) view;
    // This view is both stored in a field and given a click listener, which is why its description
    // names the field and the method together.
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a fast double tap reaches target.onClick once; the clicked view is passed on so onClick can
    // switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.linear_discounttype, "field 'mLinearDiscountType'");
    target.mLinearDiscountType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_discount_rate, "field 'mLinearDiscountRate'");
    target.mLinearDiscountRate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'");
    target.mTvDiscountRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_discount_rate, "field 'mEtDiscountRate'");
    target.mEtDiscountRate = (EditText) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_total_freight, "field 'mEditTotalFreight'");
    target.mEditTotalFreight = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_total_tax, "field 'mEditTotalTax'");
    target.mEditTotalTax = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_payable_amount, "field 'mTvPayableAmount'");
    target.mTvPayableAmount = (TextView) view;
    // From here on, views are looked up only to attach the listener and are not kept in any field,
    // so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_no_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sale, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_goods, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Nulls the fifteen bound fields so the activity stops referencing its views; the click
   * listeners set in inject stay attached to the views themselves.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.order.SupplierUpdateOrderActivity target) {
    target.mToolbar = null;
    target.mToolbar_title = null;
    target.mRadioAddress = null;
    target.mBtnOtherAddress = null;
    target.mGridPayMode = null;
    target.mLinearDiscountType = null;
    target.mLinearDiscountRate = null;
    target.mTvDiscountRate = null;
    target.mEtDiscountRate = null;
    target.mRvProduct = null;
    target.mTvTotalPrice = null;
    target.mTvDiscountPrice = null;
    target.mEditTotalFreight = null;
    target.mEditTotalTax = null;
    target.mTvPayableAmount = null;
  }
}
