/*
 * Binds every view the retreat detail screen uses to the matching field of a
 * RetreatDetailActivity, and wires three of those views to the activity's single onClick handler.
 * inject looks each view up by resource id through the ButterKnife Finder, casts it to the field's
 * declared type and assigns it, so it can only run once the layout holding those ids is in place.
 * reset undoes the field assignments, after which any field access on the activity sees null. The
 * description strings passed with each lookup are used only to name the field in the error raised
 * when an id is missing.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Holds only static methods, so the same binding code serves every RetreatDetailActivity instance
 * without keeping any state between calls.
 */
public class RetreatDetailActivity$$ViewInjector {
  /**
   * Works strictly top to bottom. The first id missing from source stops the method with an error
   * naming that field, and the fields assigned before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final RetreatDetailActivity target, Object source) {
    // One scratch variable is reused for every lookup. The cast on the following line fixes the
    // field's type, so a layout view of a different class fails at that cast.
    View view;
    // The third argument only describes the binding for the failure message. It does not affect
    // which view is found.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
    target.mTvRetreatStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
    target.mTvTitleNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
    target.mLayoutOrderInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
    target.mTvRetreatNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
    target.mTvApplyTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
    target.mTvTitleQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
    target.mTvQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
    target.mTvTitleReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
    target.mTvReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
    target.mLayoutReason = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
    target.mLayoutRefundAmount = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
    target.mLayoutRefundType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
    target.mTvRefundType = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
    target.mLayoutBank = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
    target.mTvBankName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
    target.mTvAccountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
    target.mTvAccountNo = (TextView) view;
    // The description names onClick as well, because this view both fills a field and receives
    // clicks.
    view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
    target.mLayoutFoldInfo = (LinearLayout) view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after one it accepted, so a
    // quick double tap reaches the activity once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The activity's onClick tells the three clickable views apart by their ids, so p0 must
          // be the clicked view itself.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
    target.mTvFoldInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
    target.mIvArrowInfo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
    target.mLayoutSeller = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
    target.mTvSellerTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
    target.mTvSellerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
    target.mLayoutLogistic = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
    target.mRvLogistic = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
    target.mRvRetreatLog = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
    target.mLayoutLogs = (LinearLayout) view;
    // This is the folding toggle for the request log. It uses the same debounced listener pattern
    // as the information toggle above.
    view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
    target.mLayoutFoldLog = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
    target.mTvFoldLog = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
    target.mIvArrowLog = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (RelativeLayout) view;
    // Binds the bottom action button. Its label and effect depend on the loaded request's status
    // and are both decided in the activity.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = (Button) view;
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
   * Sets each field that inject assigned back to null, so the activity no longer holds references
   * to the views. The click listeners attached by inject are left on the views.
   */
  public static void reset(RetreatDetailActivity target) {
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
  }
}
