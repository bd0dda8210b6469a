/*
 * Supplies the four tabs of an order detail pager (order info, delivery, returns and invoice) in
 * that fixed order. The fragments are created once in the constructor and getItem returns those
 * same instances, so setOrderId can hand the order id straight to the delivery, returns and
 * invoice fragments.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderRetreatFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class BuyOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息","发货信息","退换货","发票信息"};
    /**
     * Indexes must line up with mTab, since getCount uses the title array's length while getItem
     * reads this one.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];

    public BuyOrderPagerAdapter(FragmentManager fm) {
        super(fm);
        // The info fragment receives the store flag index from FkFlagEnum.
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Store.getIndex());
        mFragments[1] = OrderDeliveryFragment.newInstance();
        mFragments[2] = OrderRetreatFragment.newInstance();
        mFragments[3] = OrderInvoiceFragment.newInstance();
    }

    /***
     * 发货信息，退货列表，发票信息，加载以下需要orderId
     * @param orderId
     */
    public void setOrderId(int orderId){
        ((OrderDeliveryFragment)mFragments[1]).setOrderId(orderId);
        ((OrderRetreatFragment)mFragments[2]).setOrderId(orderId);
        ((OrderInvoiceFragment)mFragments[3]).setOrderId(orderId);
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
