/*
 * Binds each view of the presale detail layout to its field on PreSaleDetailActivity by resource
 * id, and routes clicks from six of those views to the activity's single onClick. inject finds
 * each view through the Finder, casts it to the field's type and stores it. The clickable views
 * also get a debouncing listener that forwards the clicked view to onClick. reset clears the same
 * 24 view fields that inject fills.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class PreSaleDetailActivity$$ViewInjector {
  /**
   * findRequiredView throws when the id is not in the inflated layout, and the description string
   * names the field or method in that error. This lets a missing view fail at bind time instead of
   * as a null later. source is whatever the Finder searches, for example the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The cast is unchecked. If the layout declares a different widget type for this id, a
    // ClassCastException is thrown here.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_presale, "field 'mTvPreSale'");
    target.mTvPreSale = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_earnest, "field 'mLayoutEarnest'");
    target.mLayoutEarnest = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_preprice, "field 'mTvPrePrice'");
    target.mTvPrePrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_delivery_time, "field 'mTvDeliveryTime'");
    target.mTvDeliveryTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_delivery_time, "field 'mLayoutDeliveryTime'");
    target.mLayoutDeliveryTime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnitConvert'");
    target.mTvUnitConvert = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mTvSpec = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mRvRules = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_supplier_info, "field 'mLayoutSupplierInfo'");
    target.mLayoutSupplierInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mTvSettleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
    view = finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mTabParam = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    target.mViewPagerParam = (CustomViewPager) view;
    // The description names both a field and a method because this view is stored in mTvCollection
    // and also gets a click listener. The same pattern repeats for tv_more_presale and tv_pay.
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onClick'");
    target.mTvCollection = (TextView) view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one. A rapid double tap therefore reaches target.onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on unchanged, so onClick can tell the source apart by
          // view.getId().
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_more_presale, "field 'mTvMorePreSale' and method 'onClick'");
    target.mTvMorePreSale = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_share, layout_all_product and layout_in_shop have no field. They are looked up only to
    // attach the click listener.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. Listeners already set on the views stay attached, and btn_share,
   * layout_all_product and layout_in_shop were never stored, so nothing here touches them.
   */
  public static void reset(com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvPreSale = null;
    target.mTvStartTime = null;
    target.mLayoutEarnest = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvPrePrice = null;
    target.mTvDeliveryTime = null;
    target.mLayoutDeliveryTime = null;
    target.mTvUnitConvert = null;
    target.mTvSpec = null;
    target.mRvRules = null;
    target.mLayoutSupplierInfo = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mNestedScrollView = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvCollection = null;
    target.mTvMorePreSale = null;
    target.mTvPay = null;
  }
}
