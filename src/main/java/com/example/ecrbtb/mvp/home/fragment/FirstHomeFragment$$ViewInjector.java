/*
 * Binds FirstHomeFragment's toolbar title, refresh layout and web view by looking up each id in
 * the given source and casting it to the field's type. A missing view makes findRequiredView fail
 * with a message naming the field. reset sets the same three fields back to null.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class FirstHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (VpSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (WebView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target) {
    target.mToolbarTitle = null;
    target.mRefreshLayout = null;
    target.mWebView = null;
  }
}
