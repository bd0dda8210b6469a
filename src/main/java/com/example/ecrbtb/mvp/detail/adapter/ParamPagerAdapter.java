/*
 * Pager adapter for three detail tabs, each a fragment built from the same product when the
 * adapter is created. The pager's position indexes both the title array and the fragment array.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.GuaranteeFragment;
import com.example.ecrbtb.mvp.detail.ImageFragment;
import com.example.ecrbtb.mvp.detail.ParameterFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 参数 adapter
 */

public class ParamPagerAdapter extends FragmentPagerAdapter {
    /**
     * The tab count comes from this array, so it must keep the same length and order as
     * mFragments.
     */
    private String[] mTab = {"图文详情", "商品参数", "售后保障"};
    private SupportFragment[] mFragments = new SupportFragment[3];

    public ParamPagerAdapter(FragmentManager fm, Product product) {
        super(fm);

        // All three fragments are created up front; getItem only returns the stored instance.
        mFragments[0] = ImageFragment.newInstance(product);
        mFragments[1] = ParameterFragment.newInstance(product);
        mFragments[2] = GuaranteeFragment.newInstance(product);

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
