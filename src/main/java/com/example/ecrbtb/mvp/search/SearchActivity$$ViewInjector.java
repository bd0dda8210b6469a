/*
 * Binds SearchActivity's annotated views and click handlers to the inflated layout. inject looks
 * up the toolbar, the search box and the history layout by id, casts each one and stores it in its
 * field. It then sends clicks on the search and remove buttons to the activity's onClick. reset
 * clears the stored views.
 */
package com.example.ecrbtb.mvp.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowLinearlayout;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.layout_history, "field 'mFlowLayoutHistory'");
    target.mFlowLayoutHistory = (FlowLinearlayout) view;
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    // Both buttons use the same onClick, which chooses by view id. The debouncing listener drops a
    // second click that arrives before the first is released.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_remove, "method 'onClick'");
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
   * Only the field references are cleared. The listeners set in inject stay on the views.
   */
  public static void reset(SearchActivity target) {
    target.mToolbar = null;
    target.mEtSearch = null;
    target.mFlowLayoutHistory = null;
  }
}
