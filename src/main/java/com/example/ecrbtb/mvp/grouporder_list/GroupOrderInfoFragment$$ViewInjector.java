/*
 * Binds the views of GroupOrderInfoFragment's layout to its package-private fields, and clears
 * them again. inject looks up each required view by resource id in the source, casts it to the
 * field's type and stores it on the target. reset sets every one of those fields back to null. The
 * ids and field names must match the @InjectView annotations in GroupOrderInfoFragment, and the
 * fields cannot be private because this class assigns them directly from the same package.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * Holds only static helpers and keeps no state, so one pair of calls serves any fragment instance.
 */
public class GroupOrderInfoFragment$$ViewInjector {
  /**
   * Every lookup uses finder with the same source object. A missing id makes findRequiredView fail
   * with an error that quotes the field description, and a view of another class fails at the
   * cast, so layout mismatches surface here rather than at a later setText.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_name, "field 'mTvOrderName'");
    target.mTvOrderName = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
    target.mTvOrderNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
    target.mTvOrderType = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
    target.mTvOrderPaystatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
    target.mTvOrderPaymode = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = (TextView) view;
    // The two LinearLayout fields are section containers whose visibility the fragment toggles,
    // which is why they are cast differently from the text fields.
    view = finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutOrderPaytime'");
    target.mLayoutOrderPaytime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.earnest_retainage_info, "field 'mLayoutEarnestRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
    target.mTvOrderPaytime = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'");
    target.mTvOrderRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.freight_amount, "field 'mTvFreightAmount'");
    target.mTvFreightAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
    target.mTvTaxAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.earnest_amount, "field 'mTvEarnestAmount'");
    target.mTvEarnestAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.retainage_amount, "field 'mTvRetainageAmount'");
    target.mTvRetainageAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_amount, "field 'mTvProductAmount'");
    target.mTvProductAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
    target.mTvOrderAmount = (TextView) view;
  }

  /**
   * Nulls the same sixteen fields that inject filled, so after reset the fragment holds no view
   * references, and any later setText on them would throw a NullPointerException.
   */
  public static void reset(GroupOrderInfoFragment target) {
    target.mTvOrderName = null;
    target.mTvOrderNo = null;
    target.mTvOrderType = null;
    target.mTvOrderPaystatus = null;
    target.mTvOrderPaymode = null;
    target.mTvOrderTime = null;
    target.mLayoutOrderPaytime = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvOrderPaytime = null;
    target.mTvOrderRemark = null;
    target.mTvFreightAmount = null;
    target.mTvTaxAmount = null;
    target.mTvEarnestAmount = null;
    target.mTvRetainageAmount = null;
    target.mTvProductAmount = null;
    target.mTvOrderAmount = null;
  }
}
