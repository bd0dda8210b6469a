/*
 * Binds GroupParamFragment's empty-state text and parameter list to its fields by id, failing with
 * the quoted field name when a view is missing. reset nulls both fields, and the fragment's
 * onDestroy triggers it through ButterKnife.reset.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupParamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.group_list.GroupParamFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_empyt, "field 'mTvEmpty'");
    target.mTvEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.group_list.GroupParamFragment target) {
    target.mTvEmpty = null;
    target.mRecycler = null;
  }
}
