/*
 * Binds the delivery screen's views by id into the activity's fields and sends clicks on the
 * courier label and the commit button to the activity's single onClick; reset clears the bound
 * fields again.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowRadioGroup;

public class SupplierDeliveryActivity$$ViewInjector {
  /**
   * Each findRequiredView fails with the quoted description when its id is absent, so every view
   * listed here must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final SupplierDeliveryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rg_depot, "field 'mRadioGroup'");
    target.mRadioGroup = (FlowRadioGroup) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_express, "field 'mTvExpress' and method 'onClick'");
    target.mTvExpress = (TextView) view;
    // The courier label gets both a field and a click handler, and both views route to the same
    // onClick, which switches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_number, "field 'mEdExpress'");
    target.mEdExpress = (EditText) view;
    // The commit button is only wired for clicks and is not kept in any field.
    view = finder.findRequiredView(source, R.id.btn_commit_delivery, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay on the views.
   */
  public static void reset(SupplierDeliveryActivity target) {
    target.mToolbar = null;
    target.mRadioGroup = null;
    target.mRvProduct = null;
    target.mTvExpress = null;
    target.mEdExpress = null;
  }
}
