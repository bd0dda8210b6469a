/*
 * Binds the goods list activity's view fields from a layout source and wires its click handling.
 * inject looks up each view by id, casts it to the field's type, and gives the clear, search and
 * add-bar views a listener that forwards to the activity's single onClick. reset nulls the same
 * nine fields. inject must run once the layout holding every id is in place.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GoodsListActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails here instead of leaving a null field; the
   * description string names the field, and the method where one exists, for that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // target.onClick once; all three clickable views share that one method, which switches on the
    // view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.updown_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.rv_category, "field 'mRvCategory'");
    target.mRvCategory = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_add, "field 'mAddBottomBtn' and method 'onClick'");
    target.mAddBottomBtn = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set by inject stay attached to the views.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity target) {
    target.mToolbar = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mTabLayout = null;
    target.mRvCategory = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mAddBottomBtn = null;
  }
}
