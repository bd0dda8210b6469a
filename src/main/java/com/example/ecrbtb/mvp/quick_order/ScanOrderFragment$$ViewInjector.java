/*
 * Binds ScanOrderFragment's scan field, clear icon and confirm button by view id. Clicks on the
 * confirm button and the scan icon are routed to the fragment's onClick. reset drops the three
 * field references again.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

// Generated code from Butter Knife. Do not modify!
public class ScanOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target, Object source) {
    View view;
    // The description string names the field or method in the error raised when the required view
    // is absent from the layout.
    view = finder.findRequiredView(source, R.id.et_scan, "field 'mEtScanSearch'");
    target.mEtScanSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_scan_clear, "field 'mScanClear'");
    target.mScanClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_scan_confirm, "field 'mScanConfirm' and method 'onClick'");
    target.mScanConfirm = (Button) view;
    // The debouncing listener drops a click that arrives in quick succession after an earlier one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    // The scan icon has no field, only a click binding.
    view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on the views.
   */
  public static void reset(com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target) {
    target.mEtScanSearch = null;
    target.mScanClear = null;
    target.mScanConfirm = null;
  }
}
