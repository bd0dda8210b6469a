/*
 * Three-tab pager for an order's invoice, log and return/exchange fragments. The fragments are
 * created once in the constructor and returned by index. setOrderId forwards one id to all three,
 * so it works any time after construction.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderLogFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderRetreatFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class InvoicePagerAdapter extends FragmentPagerAdapter {

    private String[] mTab = {"发票信息", "订单日志", "退换货"};
    /**
     * Slot order must match mTab. getCount uses mTab's length, so adding a tab means extending
     * both arrays.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];

    public InvoicePagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = OrderInvoiceFragment.newInstance();
        mFragments[1] = OrderLogFragment.newInstance();
        mFragments[2] = OrderRetreatFragment.newInstance();
    }

    /**
     * Each cast relies on the fixed slot order set in the constructor.
     */
    public void setOrderId(int OrderId) {
        ((OrderInvoiceFragment) mFragments[0]).setOrderId(OrderId);
        ((OrderLogFragment) mFragments[1]).setOrderId(OrderId);
        ((OrderRetreatFragment) mFragments[2]).setOrderId(OrderId);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance on every call; position ranges over 0 to 2.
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
