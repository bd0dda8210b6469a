/*
 * Hosts the tabbed ViewPager whose pages come from PagerFragmentAdapter, with tab titles taken
 * from the ViewPager's adapter. It needs no presenter.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.adapter.PagerFragmentAdapter;

/**
 * 快速订货（主页面的 FastOrder 标签）：目录、收藏、常购、复购、扫码 五个分页
 */
public class FirstQuickOrderFragment extends BasePageFragment {

    TabLayout mTabLayout;
    ViewPager mViewPager;

    public static FirstQuickOrderFragment newInstance() {
        Bundle args = new Bundle();
        FirstQuickOrderFragment fragment = new FirstQuickOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_first_quick_order;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns null because this screen only hosts pages and makes no requests of its own.
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // 5 个分页都保留，切换时不重建
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        // Done after setAdapter so the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
