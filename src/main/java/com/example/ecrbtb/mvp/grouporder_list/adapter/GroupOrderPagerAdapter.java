/*
 * Both tab fragments are created once in the constructor and kept in a fixed array, and getItem
 * returns those same instances. getCount follows mTab, so the titles and fragments must stay the
 * same length; any position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 拼团/预售订单详情的Tab：订单信息、发票信息。两个页面的数据都由详情页通过 EventBus 发来的 GroupOrderDetail 填充
 */
public class GroupOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息", "发票信息"};
    private SupportFragment[] mFragments = new SupportFragment[2];

    /**
     * @param groupFlag 1 拼团，2 预售
     */
    public GroupOrderPagerAdapter(FragmentManager fm, int groupFlag) {
        super(fm);
        // groupFlag is passed unchanged to both tabs, so they show the same order type.
        mFragments[0] = GroupOrderInfoFragment.newInstance(groupFlag);
        mFragments[1] = GroupOrderInvoiceFragment.newInstance(groupFlag);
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
