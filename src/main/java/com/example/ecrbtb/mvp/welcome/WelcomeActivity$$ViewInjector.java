/*
 * Binds WelcomeActivity's loading row, LoadingView and two labels to the views with matching ids
 * in source, and nulls the same four fields in reset.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.loadingview.LoadingView;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    View view;
    // Each lookup is required: a missing id fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.linear_load, "field 'mLinearLoad'");
    target.mLinearLoad = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progress_load, "field 'mLoadProgress'");
    target.mLoadProgress = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_support, "field 'mTvSupport'");
    target.mTvSupport = (TextView) view;
  }

  public static void reset(WelcomeActivity target) {
    target.mLinearLoad = null;
    target.mLoadProgress = null;
    target.mTvProgress = null;
    target.mTvSupport = null;
  }
}
