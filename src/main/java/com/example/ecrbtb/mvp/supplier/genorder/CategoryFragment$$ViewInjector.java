/*
 * Binds a CategoryFragment's views to its fields and unbinds them again. inject looks up each
 * required view in source by id, casts it to the field's type and stores it. It also routes clicks
 * on the search button to the fragment's onClick. reset sets the same seven fields back to null.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryFragment target, Object source) {
    View view;
    // Each lookup passes a description of the field, so a missing required view is reported by
    // name. The cast that follows fails if the layout holds a different widget type.
    view = finder.findRequiredView(source, R.id.rv_type, "field 'mRvType'");
    target.mRvType = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
    target.mSearchClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    // The debouncing listener filters out rapid repeated taps before forwarding a click to
    // onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
  }

  /**
   * ButterKnife.reset calls this from onDestroyView, so these fields stay null until the next
   * inject.
   */
  public static void reset(CategoryFragment target) {
    target.mRvType = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mEtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mTabLayout = null;
  }
}
