/*
 * Supplies the tabbed pages of a supplier order detail: a single order-info tab when the order
 * runs alone, otherwise also receipt/refund and delivery tabs. Fragments are created once in the
 * constructor and reused, and the tab array's length drives both the page count and the titles.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SupplierOrderPagerAdapter extends FragmentPagerAdapter {
    private SupportFragment[] mFragments;
    private String[] mTab;

    public SupplierOrderPagerAdapter(FragmentManager fm, boolean isAlone) {
        super(fm);
        if(isAlone){
            mTab = new String[]{"订单信息"};
            mFragments = new SupportFragment[mTab.length];
        }else{
            mTab = new String[]{"订单信息", "收/退款信息","发货信息"};
            mFragments = new SupportFragment[mTab.length];
            mFragments[1] = OrderReceiveRefundFragment.newInstance();
            mFragments[2] = OrderDeliveryFragment.newInstance();
        }

        // The info tab always sits at index 0 and is built with the Supplier flag index.
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Supplier.getIndex());

    }

    /**
     * Only the three-tab layout gets the order id passed to its receipt/refund and delivery pages;
     * the single info tab is left as it is.
     */
    public void setOrderId(int orderId) {
        if(mFragments.length >1){
            ((OrderReceiveRefundFragment)mFragments[1]).setOrderId(orderId);
            ((OrderDeliveryFragment)mFragments[2]).setOrderId(orderId);
        }
    }

    @Override
    public Fragment getItem(int position) {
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
