/*
 * Binds the two views of OrderLogFragment: inject finds the log list and the no-log text in the
 * source by id and casts them into the fragment's fields, and reset clears both fields to null.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderLogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderLogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_log, "field 'mRvLogInfo'");
    target.mRvLogInfo = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_no_log, "field 'mTvNoLogInfo'");
    target.mTvNoLogInfo = (TextView) view;
  }

  public static void reset(OrderLogFragment target) {
    target.mRvLogInfo = null;
    target.mTvNoLogInfo = null;
  }
}
