/*
 * Feeds the two-tab pager of the agent order screen. Both fragments are created once in the
 * constructor and kept in an array whose index order matches the titles. getItem hands back those
 * same instances, and FragmentPagerAdapter asks for a page only when the fragment manager does not
 * already hold it.
 */
package com.example.ecrbtb.mvp.supplier.genorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;
import com.example.ecrbtb.mvp.supplier.genorder.CategoryFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 代下单页签：目录 / 扫码
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTab = {"目录", "扫码"};
    /**
     * Sized from mTab, so a new tab needs both a title and an instance at the same index.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = CategoryFragment.newInstance();
        mFragments[1] = ScanOrderFragment.newInstance();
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
