/*
 * Binds ScantyGoodsActivity's view fields by resource id from the given source. It sends clicks on
 * the search-clear icon, the search button and the bottom bar to the activity's single onClick,
 * which switches on the view id. inject has to run before the activity uses those fields, and
 * reset clears them again.
 */
package com.example.ecrbtb.mvp.scanty_goods;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ScantyGoodsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScantyGoodsActivity target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not found, so
    // every view listed here has to exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // quick double taps call onClick only once.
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
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom' and method 'onClick'");
    target.mLayoutBottom = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Sets every bound field to null so the activity no longer holds its views after unbinding.
   */
  public static void reset(ScantyGoodsActivity target) {
    target.mToolbar = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mLayoutBottom = null;
  }
}
