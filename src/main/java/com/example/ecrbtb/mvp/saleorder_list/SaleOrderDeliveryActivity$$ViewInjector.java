/*
 * Binds the order-delivery screen's views to the activity's fields and wires their clicks, then
 * clears the bindings in reset. inject looks each view up by id in the source and casts it into
 * the matching field. Both tv_express and btn_commit_delivery send clicks through a debouncing
 * listener to target.onClick, which tells them apart by view id. reset nulls the five view fields.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowRadioGroup;

public class SaleOrderDeliveryActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.SaleOrderDeliveryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rg_depot, "field 'mRadioGroup'");
    target.mRadioGroup = (FlowRadioGroup) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    // tv_express is both kept in a field and made clickable, so one lookup serves both uses.
    view = finder.findRequiredView(source, R.id.tv_express, "field 'mTvExpress' and method 'onClick'");
    target.mTvExpress = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_number, "field 'mEdExpress'");
    target.mEdExpress = (EditText) view;
    // The commit button is looked up only to attach its click handler; no field holds it, so reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_commit_delivery, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.example.ecrbtb.mvp.saleorder_list.SaleOrderDeliveryActivity target) {
    target.mToolbar = null;
    target.mRadioGroup = null;
    target.mRvProduct = null;
    target.mTvExpress = null;
    target.mEdExpress = null;
  }
}
