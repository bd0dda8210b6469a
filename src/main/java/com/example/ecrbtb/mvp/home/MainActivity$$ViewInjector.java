/*
 * Binds the activity's two bottom-bar fields: inject finds each required view by id in the source
 * and casts it into the matching field of the target, and reset sets both fields back to null so
 * the activity stops holding those views.
 */
package com.example.ecrbtb.mvp.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.home.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = (BottomBar) view;
  }

  public static void reset(com.example.ecrbtb.mvp.home.MainActivity target) {
    target.mBottomLayout = null;
    target.mBottomBar = null;
  }
}
