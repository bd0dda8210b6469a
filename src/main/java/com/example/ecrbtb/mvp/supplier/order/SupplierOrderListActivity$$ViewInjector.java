/*
 * Binds the views of SupplierOrderListActivity to its fields and wires their clicks. inject looks
 * up each required view by id in source, casts it to the field's type and assigns it to target;
 * three of them (the status filter row, the search clear icon and the search button) also get a
 * DebouncingOnClickListener that forwards the tap to target.onClick. reset sets the same nine
 * fields back to null.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SupplierOrderListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SupplierOrderListActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that error. Each cast throws if the layout holds a different view type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = (LinearLayout) view;
    // Every listener set in this method calls the same target.onClick, which then tells the views
    // apart by their id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
    target.mTvAllOrder = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mIvArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
  }
  /**
   * Only the fields are cleared; the click listeners stay on the views themselves.
   */
  public static void reset(SupplierOrderListActivity target) {
    target.mToolbar = null;
    target.mLayoutAllorder = null;
    target.mTvAllOrder = null;
    target.mIvArrow = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
