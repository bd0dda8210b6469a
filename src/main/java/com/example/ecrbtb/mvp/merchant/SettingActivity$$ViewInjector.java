/*
 * Binds the eight view fields of SettingActivity to views found by id in a given source, and
 * clears them again. inject looks up each id through the finder and casts the view to the field's
 * type. reset sets the same fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class SettingActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, and the quoted field name is passed for the finder
   * to report if that id is missing. The cast that follows fails with a ClassCastException if the
   * id holds a view of another class.
   */
  public static void inject(final ButterKnife.Finder finder, final SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.cb_message_push, "field 'mCbMessagePush'");
    target.mCbMessagePush = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion'");
    target.mTvAppVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_paypass, "field 'mLayoutPayPass'");
    target.mLayoutPayPass = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_initial, "field 'mLayoutInitial'");
    target.mLayoutInitial = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_exit_login, "field 'mBtnExitLogin'");
    target.mBtnExitLogin = (Button) view;
  }

  /**
   * Clears exactly the fields that inject fills. Any code touching these fields afterwards needs a
   * fresh inject first.
   */
  public static void reset(SettingActivity target) {
    target.mToolbar = null;
    target.mCbMessagePush = null;
    target.mTvCacheSize = null;
    target.mTvAppVersion = null;
    target.mLayoutPayPass = null;
    target.mLayoutIntegral = null;
    target.mLayoutInitial = null;
    target.mBtnExitLogin = null;
  }
}
