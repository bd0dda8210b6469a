/*
 * Binds nine views of ArrearsListActivity by id into its fields. The search-clear, search,
 * select-all and payment views all route their clicks to the same target.onClick, which receives
 * the tapped view. inject must run before the activity touches these fields, and reset clears them
 * again afterwards.
 */
package com.example.ecrbtb.mvp.arrears;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Binds each view of ArrearsListActivity to its field and routes the clicks of four of them to
 * onClick.
 */
public class ArrearsListActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it; source is what the finder searches
   * for the ids.
   */
  public static void inject(ButterKnife.Finder finder, final ArrearsListActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // every one of these ids must exist.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // Each cast is unchecked; a layout view of another type makes it throw ClassCastException.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not fire a search or payment request twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The tapped view is passed through unchanged, so onClick can tell the four sources
          // apart.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'onClick'");
    // A CheckBox toggles its checked state before it calls its click listener, so onClick already
    // sees the new state.
    target.mCbAll = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_total, "field 'mTvTotal'");
    target.mTvTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
    target.mTvPayment = (TextView) view;
    // Setting a click listener also makes this TextView clickable.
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
   * Nulls every bound field so the activity stops referring to views after unbinding. Listeners
   * already set on the views stay in place.
   */
  public static void reset(ArrearsListActivity target) {
    target.mToolbar = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mCbAll = null;
    target.mTvTotal = null;
    target.mTvPayment = null;
  }
}
