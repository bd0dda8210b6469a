/*
 * Binds the views of GroupDetailActivity's layout to its fields and sends seven click targets to
 * its single onClick method. inject looks up each id through a ButterKnife Finder against a
 * source. The source may be the activity itself or a view that holds its layout. Each result is
 * cast to the field's declared type, and clickable ids get a debouncing listener. reset clears the
 * same fields afterwards. inject must run after the layout exists, because every lookup is
 * required, and reset only makes sense after an inject on the same target.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GroupDetailActivity$$ViewInjector {
  /**
   * Lookups run in field order. The first id missing from the source stops injection with an
   * exception whose message includes the quoted description string. Fields earlier in the list are
   * then already set and later ones stay null. target is final because each listener below
   * captures it.
   */
  public static void inject(ButterKnife.Finder finder, final GroupDetailActivity target, Object source) {
    View view;
    // The quoted string is used only to describe this binding in the error raised when the id is
    // not found.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The cast fails with ClassCastException if the layout puts a different widget type under this
    // id, so a widget change in the XML must be matched by the field's type.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup'");
    target.mTvGroup = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group_price, "field 'mTvGroupPrice'");
    target.mTvGroupPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_min_quantity, "field 'mTvMinQuantity'");
    target.mTvMinQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_group_info, "field 'mTvGroupInfo'");
    target.mTvGroupInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_rv_rules, "field 'mLayoutRvRules'");
    target.mLayoutRvRules = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mRvRules = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_rv_spec, "field 'mLayoutRvSpec'");
    target.mLayoutRvSpec = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_grid_rules, "field 'mLayoutGridRules'");
    target.mLayoutGridRules = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mTvSpec = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_spec, "field 'mRvSpec'");
    target.mRvSpec = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.grid_rules, "field 'mGridGoodsRules'");
    target.mGridGoodsRules = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.goods_quantity, "field 'mCvGoodsQuantity'");
    target.mCvGoodsQuantity = (CounterView) view;
    view = finder.findRequiredView(source, R.id.tv_unstock, "field 'mTvUnStok'");
    target.mTvUnStok = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_unit_box, "field 'mLayoutUnitBox'");
    target.mLayoutUnitBox = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_unit, "field 'mFlowLayoutUnit'");
    target.mFlowLayoutUnit = (FlowLinearlayout) view;
    view = finder.findRequiredView(source, R.id.tv_unitPrice, "field 'mTvUnitPrice'");
    target.mTvUnitPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_stock, "field 'mTvGoodsStok'");
    target.mTvGoodsStok = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_min_batch, "field 'mTvMinBatch'");
    target.mTvMinBatch = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_unit_convert, "field 'mTvUnitConvert'");
    target.mTvUnitConvert = (TextView) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
    view = finder.findRequiredView(source, R.id.layout_supplier_info, "field 'mLayoutSupplierInfo'");
    target.mLayoutSupplierInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mTvSettleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mTabParam = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    target.mViewPagerParam = (CustomViewPager) view;
    // These four ids fill a field and also receive a click listener, so the description names both
    // uses.
    view = finder.findRequiredView(source, R.id.tv_more_group, "field 'mTvMoreGroup' and method 'onClick'");
    target.mTvMoreGroup = (TextView) view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables itself, so
    // a rapid double tap calls onClick once. doClick passes the tapped view through, and onClick
    // switches on that view's id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_alone_buy, "field 'mTvAloneBuy' and method 'onClick'");
    target.mTvAloneBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_group_buy, "field 'mTvGroupBuy' and method 'onClick'");
    target.mTvGroupBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // btn_share, layout_all_product and layout_in_shop have no field, only a listener, so the
    // local view variable is the only reference to them here.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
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
   * Clears exactly the 36 fields that inject assigns, in the same order. The three views bound
   * only for clicks have no field, so nothing here refers to them.
   */
  public static void reset(GroupDetailActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvGroup = null;
    target.mTvStartTime = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvGroupPrice = null;
    target.mTvMinQuantity = null;
    target.mTvGroupInfo = null;
    target.mLayoutRvRules = null;
    target.mRvRules = null;
    target.mLayoutRvSpec = null;
    target.mLayoutGridRules = null;
    target.mTvSpec = null;
    target.mRvSpec = null;
    target.mGridGoodsRules = null;
    target.mCvGoodsQuantity = null;
    target.mTvUnStok = null;
    target.mLayoutUnitBox = null;
    target.mFlowLayoutUnit = null;
    target.mTvUnitPrice = null;
    target.mTvGoodsStok = null;
    target.mTvMinBatch = null;
    target.mTvUnitConvert = null;
    target.mNestedScrollView = null;
    target.mLayoutSupplierInfo = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvMoreGroup = null;
    target.mTvShare = null;
    target.mTvAloneBuy = null;
    target.mTvGroupBuy = null;
  }
}
