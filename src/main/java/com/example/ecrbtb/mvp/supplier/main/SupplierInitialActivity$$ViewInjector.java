/*
 * Binds the supplier setup screen's views to the activity's fields and routes taps on six buttons
 * to the activity's single onClick handler. inject looks up each view by id on the given source
 * and casts it to the field's type, so a missing view or a widget of another type fails at bind
 * time rather than later. reset clears the field references again but leaves the click listeners
 * on the views.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SupplierInitialActivity$$ViewInjector {
  /**
   * Binds the fields in declaration order. For every id, the description string is passed only so
   * that the lookup can name the binding in the error it raises when the view is not found.
   */
  public static void inject(ButterKnife.Finder finder, final SupplierInitialActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.bar_first, "field 'mTvFirstBar'");
    target.mTvFirstBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_second, "field 'mTvSecondBar'");
    target.mTvSecondBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_third, "field 'mTvThirdBar'");
    target.mTvThirdBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.divide_first_second, "field 'mDivideFirst'");
    // The two dividers are stored as plain View, so no cast is needed; the activity only changes
    // their background colour.
    target.mDivideFirst = view;
    view = finder.findRequiredView(source, R.id.divide_second_third, "field 'mDivideSecond'");
    target.mDivideSecond = view;
    view = finder.findRequiredView(source, R.id.layout_first_step, "field 'mLayoutFirstStep'");
    target.mLayoutFirstStep = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.grid_template_category, "field 'mGridTemplateCategory'");
    target.mGridTemplateCategory = (GridView) view;
    view = finder.findRequiredView(source, R.id.layout_second_step, "field 'mLayoutSecondStep'");
    target.mLayoutSecondStep = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.grid_template_package, "field 'mGridTemplatePackage'");
    target.mGridTemplatePackage = (GridView) view;
    view = finder.findRequiredView(source, R.id.layout_third_step, "field 'mLayoutThirdStep'");
    target.mLayoutThirdStep = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_initial_message, "field 'mTvInitialMessage'");
    target.mTvInitialMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_selected_template, "field 'mTvInitialTemplate'");
    target.mTvInitialTemplate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_selected_package, "field 'mTvSelectedPackage'");
    target.mTvSelectedPackage = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_more_initial, "field 'mTvMoreInitial'");
    target.mTvMoreInitial = (TextView) view;
    // This button is both stored in a field and wired to onClick, as are the start and close
    // buttons below; the activity changes their visibility once a run has finished.
    view = finder.findRequiredView(source, R.id.btn_third_previous, "field 'mBtnThirdPrevious' and method 'onClick'");
    target.mBtnThirdPrevious = (Button) view;
    // Each listener forwards to the same target.onClick, which tells the buttons apart by view id.
    // The debouncing base class ignores a rapid second tap, so one press does not trigger a step
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_start_initial, "field 'mBtnStartInitial' and method 'onClick'");
    target.mBtnStartInitial = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    target.mBtnClose = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // The next and previous buttons of steps one and two get a listener but no field, since the
    // activity never reads them directly.
    view = finder.findRequiredView(source, R.id.btn_first_next, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_second_previous, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_second_next, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls only the eighteen fields. The views keep their listeners, and those listeners still hold
   * the activity through target.
   */
  public static void reset(SupplierInitialActivity target) {
    target.mToolbar = null;
    target.mTvFirstBar = null;
    target.mTvSecondBar = null;
    target.mTvThirdBar = null;
    target.mDivideFirst = null;
    target.mDivideSecond = null;
    target.mLayoutFirstStep = null;
    target.mGridTemplateCategory = null;
    target.mLayoutSecondStep = null;
    target.mGridTemplatePackage = null;
    target.mLayoutThirdStep = null;
    target.mTvInitialMessage = null;
    target.mTvInitialTemplate = null;
    target.mTvSelectedPackage = null;
    target.mTvMoreInitial = null;
    target.mBtnThirdPrevious = null;
    target.mBtnStartInitial = null;
    target.mBtnClose = null;
  }
}
