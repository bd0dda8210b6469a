/*
 * Binds the toolbar and grid view fields of ShowOneDayOnePicsActivity to views found by id through
 * the finder, casting each one to its field type. reset sets both fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ShowOneDayOnePicsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ShowOneDayOnePicsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(ShowOneDayOnePicsActivity target) {
    target.mToolbar = null;
    target.mGridView = null;
  }
}
