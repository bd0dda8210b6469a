/*
 * Supplies a three-tab pager of image details, product parameters and after-sales guarantee, all
 * built for the same product. The fragments are created in the constructor and returned by index.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.group_list.GroupGuaranteeFragment;
import com.example.ecrbtb.mvp.group_list.GroupImageFragment;
import com.example.ecrbtb.mvp.group_list.GroupParamFragment;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import me.yokeyword.fragmentation.SupportFragment;

public class GroupParamPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index order must match mTab, because getCount uses the title count and getItem indexes this
     * array directly.
     */
    private SupportFragment mFragments[] = new SupportFragment[3];
    private String mTab[] = {"图文详情", "商品参数", "售后保障"};

    public GroupParamPagerAdapter(FragmentManager fm, GroupProduct groupProduct) {
        super(fm);

        mFragments[0] = GroupImageFragment.newInstance(groupProduct);
        mFragments[1] = GroupParamFragment.newInstance(groupProduct);
        mFragments[2] = GroupGuaranteeFragment.newInstance(groupProduct);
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
