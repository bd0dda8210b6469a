/*
 * Pages a fixed list of prebuilt ImageViews, one per position, with each view serving as its own
 * page object.
 */
package com.example.ecrbtb.mvp.welcome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页、启动页的图片适配器：每页一张已建好的 ImageView，翻到时加入容器，离开时移除。
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> mImageViews;

    public GuideViewPagerAdapter(ArrayList<ImageView> imageViews) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mImageViews = imageViews != null ? imageViews : new ArrayList<ImageView>();
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so the check is identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mImageViews.get(position);
        // The same ImageView instance is reused; destroyItem removes it so it can be added again
        // when the page comes back.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
