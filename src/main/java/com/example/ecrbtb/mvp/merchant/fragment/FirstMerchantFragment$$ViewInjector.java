/*
 * Binds FirstMerchantFragment's view fields to the views of its layout and clears them again.
 * inject looks up each id in source through the ButterKnife Finder, casts the view to the field's
 * type and stores it on the target. reset sets the same ten fields back to null; the fragment's
 * onDestroy calls ButterKnife.reset, which routes here.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class FirstMerchantFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FirstMerchantFragment target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when an id is absent, so every
    // one of these views must exist in the layout, and each cast must match the class declared
    // there.
    view = finder.findRequiredView(source, R.id.layout_header, "field 'mLayoutheader'");
    target.mLayoutheader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'settingBtn'");
    target.settingBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_msg, "field 'messageBtn'");
    target.messageBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.iv_message, "field 'mIvMessage'");
    target.mIvMessage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.simple_view, "field 'userHead'");
    target.userHead = (SquareDraweeView) view;
    view = finder.findRequiredView(source, R.id.tv_store, "field 'mTvStoreName'");
    target.mTvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvUserAccount'");
    target.mTvUserAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_sign, "field 'mBtnSign'");
    target.mBtnSign = (Button) view;
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(FirstMerchantFragment target) {
    // After this, the fragment holds no reference to its views, so its handlers must not touch
    // these fields again.
    target.mLayoutheader = null;
    target.settingBtn = null;
    target.messageBtn = null;
    target.mIvMessage = null;
    target.userHead = null;
    target.mTvStoreName = null;
    target.mTvUserAccount = null;
    target.mBtnSign = null;
    target.mTab = null;
    target.mViewPager = null;
  }
}
