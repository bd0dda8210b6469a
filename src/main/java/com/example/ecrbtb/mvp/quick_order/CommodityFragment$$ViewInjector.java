/*
 * Binds the fragment's recycler list, swipe-refresh layout and root frame layout from a source
 * view by resource id, casting each to its field type, and clears the same three fields again on
 * reset.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class CommodityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.CommodityFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fl_root, "field 'mFlRoot'");
    target.mFlRoot = (FrameLayout) view;
  }

  /**
   * Sets each injected view field back to null, undoing inject so the fragment keeps no view
   * references.
   */
  public static void reset(com.example.ecrbtb.mvp.quick_order.CommodityFragment target) {
    target.mRecycler = null;
    target.mSwipeRefresh = null;
    target.mFlRoot = null;
  }
}
