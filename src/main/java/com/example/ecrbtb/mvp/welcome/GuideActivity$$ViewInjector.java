/*
 * Binds GuideActivity's four annotated views by id and routes the start button's clicks to
 * target.onClick. reset clears the same fields.
 */
package com.example.ecrbtb.mvp.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * Binds the annotated views of GuideActivity (butterknife's processor does not run in this build).
 */
public class GuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.welcome.GuideActivity target, Object source) {
    View view;
    // The description string names the field, and findRequiredView reports it when the id is
    // missing from source.
    view = finder.findRequiredView(source, R.id.guide_ViewPager, "field 'mViewPagerGuide'");
    target.mViewPagerGuide = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.dot_Layout, "field 'mLinearLoadDot'");
    target.mLinearLoadDot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_start_main, "field 'mLayoutStartMain'");
    target.mLayoutStartMain = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'mBtnStartMain' and method 'onClick'");
    target.mBtnStartMain = (TextView) view;
    // The debouncing listener drops repeat taps that arrive while a previous click is still
    // pending.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Nulls the bound view fields so the injector no longer leaves them set on the activity.
   */
  public static void reset(com.example.ecrbtb.mvp.welcome.GuideActivity target) {
    target.mViewPagerGuide = null;
    target.mLinearLoadDot = null;
    target.mLayoutStartMain = null;
    target.mBtnStartMain = null;
  }
}
