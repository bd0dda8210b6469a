/*
 * Binds the return or refund detail screen's views to the activity's fields, wires four of them to
 * its onClick handler, and can clear those fields again. inject looks up each view by id through
 * the Finder in source, casts it to the field's type and assigns it to target. The four clickable
 * views are the fold-info layout, the fold-log layout, the confirm button and the cancel button;
 * each also gets a listener that forwards the clicked view to target.onClick. reset nulls every
 * field that inject assigned, so it belongs after inject, and target must not read these fields
 * afterwards.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderRetreatDetailActivity$$ViewInjector {
  /**
   * source is the object the Finder searches, such as the activity itself or a root view; the
   * exact lookup depends on the Finder passed in. The single local view is reused for every
   * lookup, so each cast has to read it right after its own findRequiredView call, before the next
   * assignment replaces it.
   */
  public static void inject(final ButterKnife.Finder finder, final com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is missing from
    // the inflated layout, so every id listed here must exist in that layout. The quoted text only
    // feeds that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The cast throws ClassCastException if the layout's view under this id is not a Toolbar, so
    // changing a widget type in the layout needs a matching change to the field type.
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
    target.mTvRetreatStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
    target.mTvTitleNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
    target.mLayoutOrderInfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
    target.mTvRetreatNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
    target.mTvApplyTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
    target.mTvTitleQuantity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
    target.mTvQuantity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
    target.mTvTitleReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
    target.mTvReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
    target.mLayoutReason = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
    target.mLayoutRefundAmount = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
    target.mLayoutRefundType = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
    target.mTvRefundType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
    target.mLayoutBank = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
    target.mTvBankName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
    target.mTvAccountName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
    target.mTvAccountNo = (android.widget.TextView) view;
    // The description names both the field and onClick because this one view feeds two bindings:
    // the field assignment and the click listener set next.
    view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
    target.mLayoutFoldInfo = (android.widget.LinearLayout) view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has
    // finished dispatching, so a quick double tap calls onClick only once. All four clickable
    // views share the same onClick, which tells them apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // p0 is the clicked view, passed on unchanged so that onClick can switch on its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
    target.mTvFoldInfo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
    target.mIvArrowInfo = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
    target.mLayoutSeller = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
    target.mTvSellerTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
    target.mTvSellerName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
    target.mLayoutLogistic = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
    target.mRvLogistic = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
    target.mRvRetreatLog = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
    target.mLayoutLogs = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
    target.mLayoutFoldLog = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
    target.mTvFoldLog = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
    target.mIvArrowLog = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (android.widget.RelativeLayout) view;
    // Confirm and cancel are bound the same way as the two fold layouts. What a tap does is
    // decided in onClick from the loaded record's Status and ReType, not here.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = (android.widget.Button) view;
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
   * reset only clears the field references; the click listeners set by inject stay attached to the
   * views. After reset, any activity code that reads these fields gets null.
   */
  public static void reset(com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity target) {
    target.mToolbar = null;
    target.mTvRetreatStatus = null;
    target.mTvTitleNo = null;
    target.mLayoutOrderInfo = null;
    target.mTvRetreatNo = null;
    target.mTvApplyTime = null;
    target.mTvTitleQuantity = null;
    target.mTvQuantity = null;
    target.mTvTitleReason = null;
    target.mTvReason = null;
    target.mLayoutReason = null;
    target.mLayoutRefundAmount = null;
    target.mLayoutRefundType = null;
    target.mTvRefundAmount = null;
    target.mTvRefundType = null;
    target.mLayoutBank = null;
    target.mTvBankName = null;
    target.mTvAccountName = null;
    target.mTvAccountNo = null;
    target.mLayoutFoldInfo = null;
    target.mTvFoldInfo = null;
    target.mIvArrowInfo = null;
    target.mLayoutSeller = null;
    target.mTvSellerTitle = null;
    target.mTvSellerName = null;
    target.mRvProduct = null;
    target.mLayoutLogistic = null;
    target.mRvLogistic = null;
    target.mRvRetreatLog = null;
    target.mLayoutLogs = null;
    target.mLayoutFoldLog = null;
    target.mTvFoldLog = null;
    target.mIvArrowLog = null;
    target.mLayoutBottomBtn = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
  }
}
