/*
 * Backs a tabbed pager with two parallel lists: the title list sets the page count and labels, and
 * the fragment at the same index supplies each page. The fragment list needs at least as many
 * entries as the title list, and a null title list yields no pages.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MerchantPageAdapter extends FragmentPagerAdapter
{
	private List<String> mTabArray;	
    private List<SupportFragment> mFragments;

	public MerchantPageAdapter(FragmentManager fm,List<String> tabArray,List<SupportFragment> fragments)
	{
		super(fm);
		mTabArray = tabArray;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
        return mFragments != null ? mFragments.get(position) : null;
	}

	@Override
	public int getCount()
	{
        return mTabArray != null ? mTabArray.size(): 0;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
        return mTabArray != null ? mTabArray.get(position): null;
	}

}
