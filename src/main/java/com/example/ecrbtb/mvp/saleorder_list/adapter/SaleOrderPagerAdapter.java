/*
 * Supplies a ViewPager with three fixed tabs: order info, receipt/refund info and delivery info.
 * The constructor creates all three fragments once, and getItem returns them by position.
 * setOrderId passes the order id on to the receipt/refund and delivery fragments only. The order
 * info fragment is created with the member flag index instead.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SaleOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息", "收/退款信息", "发货信息"};
    /**
     * The array is sized from mTab, so the fragment count, getCount and the titles always agree.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public SaleOrderPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Member.getIndex());
        mFragments[1] = OrderReceiveRefundFragment.newInstance();
        mFragments[2] = OrderDeliveryFragment.newInstance();
    }

    /**
     * The casts depend on the constructor placing OrderReceiveRefundFragment at index 1 and
     * OrderDeliveryFragment at index 2. Reordering the tabs would need both to change together.
     */
    public void setOrderId(int orderId){
        ((OrderReceiveRefundFragment)mFragments[1]).setOrderId(orderId);
        ((OrderDeliveryFragment)mFragments[2]).setOrderId(orderId);
    }

    @Override
    public Fragment getItem(int position) {
        // Position ranges from 0 to 2. The same fragment instance is returned each time, so the id
        // passed through setOrderId stays with the fragment the pager shows.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
