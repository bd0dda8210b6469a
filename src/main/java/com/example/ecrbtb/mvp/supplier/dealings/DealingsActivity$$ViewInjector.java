/*
 * Binds the views in a DealingsActivity layout to that activity's fields and routes taps on its
 * two clickable views to its single onClick method. inject looks up each id in source through the
 * finder, casts the view to the field's type and assigns it. reset later nulls those same seven
 * fields but leaves the click listeners attached to the views.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DealingsActivity$$ViewInjector {
  /**
   * Each lookup passes a text naming the field or method it serves, which Butter Knife puts into
   * the error it raises when a required id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.tv_dealings_amount, "field 'mTvDealingsAmount'");
    target.mTvDealingsAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_receivable, "field 'mTvReceivable'");
    target.mTvReceivable = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance, "field 'mTvAdvanceCount'");
    target.mTvAdvanceCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payable, "field 'mTvPayableAmount'");
    target.mTvPayableAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_dealings_screen, "method 'onClick'");
    // Both listeners forward to the same target.onClick, which tells the two views apart by their
    // id. DebouncingOnClickListener drops rapid repeat taps, so a quick double tap opens the
    // filter dialog or the ERP page only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.show_erp_dealings, "method 'onClick'");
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
   * Only the injected view fields are cleared here; the listeners set in inject stay on their
   * views.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mTvDealingsAmount = null;
    target.mTvReceivable = null;
    target.mTvAdvanceCount = null;
    target.mTvPayableAmount = null;
    target.mRecyclerView = null;
  }
}
