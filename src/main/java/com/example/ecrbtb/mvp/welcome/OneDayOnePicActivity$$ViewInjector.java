/*
 * Binds the three views that OneDayOnePicActivity declares to the views with matching ids in
 * source, and clears them again in reset. Taps on the start button reach target.onClick through a
 * DebouncingOnClickListener.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OneDayOnePicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OneDayOnePicActivity target, Object source) {
    View view;
    // findRequiredView fails when no view has this id, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.guide_ImageView, "field 'mOneDayOneImageView'");
    target.mOneDayOneImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_skip_timer, "field 'mTvSkipTimer'");
    target.mTvSkipTimer = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'mBtnStartMain' and method 'onClick'");
    target.mBtnStartMain = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the same three fields that inject set, so the activity stops holding its views.
   */
  public static void reset(OneDayOnePicActivity target) {
    target.mOneDayOneImageView = null;
    target.mTvSkipTimer = null;
    target.mBtnStartMain = null;
  }
}
