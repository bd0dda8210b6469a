/*
 * Connects OrderReceiveRefundFragment's view fields to the views of its layout, and later detaches
 * them. inject looks up 22 ids through the Finder in source, casts each result to LinearLayout or
 * TextView, and stores it in the matching package-visible field of target. reset sets the same 22
 * fields back to null. inject must run before the fragment touches any of these fields; after
 * reset, any use of them throws a NullPointerException.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderReceiveRefundFragment$$ViewInjector {
  /**
   * Every lookup is required, and the quoted text names the field so that a missing id can be
   * reported against it. The cast after each lookup throws ClassCastException if the layout holds
   * a different view type under that id. Three ids (income_info, refund_info, layout_bank_info)
   * are section containers cast to LinearLayout; all the others are TextViews.
   */
  public static void inject(ButterKnife.Finder finder, final OrderReceiveRefundFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.income_info, "field 'mTvIncomeInfo'");
    target.mTvIncomeInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.payment_serial, "field 'mTvPaymentSerial'");
    target.mTvPaymentSerial = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_amount, "field 'mTvIncomeAmount'");
    target.mTvIncomeAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_mode, "field 'mTvPaymentMode'");
    target.mTvPaymentMode = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_time, "field 'mTvPaymentTime'");
    target.mTvPaymentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_payer, "field 'mTvPaymentPayer'");
    target.mTvPaymentPayer = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_account, "field 'mTvPaymentAccount'");
    target.mTvPaymentAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_bank, "field 'mTvIncomeBank'");
    target.mTvIncomeBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_remark, "field 'mTvIncomeRemark'");
    target.mTvIncomeRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_collect, "field 'mTvNoCollect'");
    target.mTvNoCollect = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_info, "field 'mTvRefundInfo'");
    target.mTvRefundInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refund_no, "field 'mTvRefundNo'");
    target.mTvRefundNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_amount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_time, "field 'mTvRefundTime'");
    target.mTvRefundTime = (TextView) view;
    // layout_bank_info is a container nested in the refund section, which the fragment shows or
    // hides by refund type.
    view = finder.findRequiredView(source, R.id.layout_bank_info, "field 'mLayoutBankInfo'");
    target.mLayoutBankInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refund_account, "field 'mTvRefundAccount'");
    target.mTvRefundAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_bank, "field 'mTvRefundBank'");
    target.mTvRefundBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_bank_no, "field 'mTvRefundBankNo'");
    target.mTvRefundBankNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_mode, "field 'mTvRefundMode'");
    target.mTvRefundMode = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_status, "field 'mTvRefundStatus'");
    target.mTvRefundStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_remark, "field 'mTvRefundRemark'");
    target.mTvRefundRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_refund, "field 'mTvNoRefund'");
    target.mTvNoRefund = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so the fragment keeps no reference to a discarded
   * view tree. When a field is added to or removed from inject, change this list the same way.
   */
  public static void reset(OrderReceiveRefundFragment target) {
    target.mTvIncomeInfo = null;
    target.mTvPaymentSerial = null;
    target.mTvIncomeAmount = null;
    target.mTvPaymentMode = null;
    target.mTvPaymentTime = null;
    target.mTvPaymentPayer = null;
    target.mTvPaymentAccount = null;
    target.mTvIncomeBank = null;
    target.mTvIncomeRemark = null;
    target.mTvNoCollect = null;
    target.mTvRefundInfo = null;
    target.mTvRefundNo = null;
    target.mTvRefundAmount = null;
    target.mTvRefundTime = null;
    target.mLayoutBankInfo = null;
    target.mTvRefundAccount = null;
    target.mTvRefundBank = null;
    target.mTvRefundBankNo = null;
    target.mTvRefundMode = null;
    target.mTvRefundStatus = null;
    target.mTvRefundRemark = null;
    target.mTvNoRefund = null;
  }
}
