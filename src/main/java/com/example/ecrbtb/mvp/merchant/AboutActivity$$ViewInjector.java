/*
 * Binds AboutActivity's toolbar, icon and three text views to the inflated layout. inject casts
 * each looked-up view into its field, and reset sets all five back to null. There are no click
 * bindings, so only field assignment takes place.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class AboutActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the message names the field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.app_icon, "field 'mIvIcon'");
    target.mIvIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'mTvVersion'");
    target.mTvVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.app_introduce, "field 'mTvIntroduce'");
    target.mTvIntroduce = (TextView) view;
    view = finder.findRequiredView(source, R.id.app_copyright, "field 'mTvCopyright'");
    target.mTvCopyright = (TextView) view;
  }

  public static void reset(AboutActivity target) {
    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvVersion = null;
    target.mTvIntroduce = null;
    target.mTvCopyright = null;
  }
}
