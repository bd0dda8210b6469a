/*
 * Supplies the five tabs of the quick order screen, pairing each title with a fragment at the same
 * index. All fragments are built once in the constructor, and the pager receives the same instance
 * each time it asks for a position.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.example.ecrbtb.mvp.quick_order.CollectionFragment;
import com.example.ecrbtb.mvp.quick_order.CommodityFragment;
import com.example.ecrbtb.mvp.quick_order.LongOrderFragment;
import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The title array fixes the page count and the size of the fragment array, so adding a tab
     * needs both a title and a fragment at the matching index.
     */
    private String[] mTab = {"目录", "收藏", "常购", "复购", "扫码"};
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Fragments are created eagerly here; getItem only hands back these existing instances.
        mFragments[0] = CategoryFragment.newInstance();
        mFragments[1] = CollectionFragment.newInstance();
        mFragments[2] = CommodityFragment.newInstance();
        mFragments[3] = LongOrderFragment.newInstance();
        mFragments[4] = ScanOrderFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        // The array is indexed without a bounds check, so position must lie between 0 and 4.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same index order as the fragments, so each tab label matches its page.
        return mTab[position];
    }
}
