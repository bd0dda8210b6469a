/*
 * Carries a starting category id into CategoryFragment through the fragment arguments under the
 * key cid, and later switches category whenever a CategorySelectedEvent is posted.
 */
package com.example.ecrbtb.mvp.category;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.mvp.quick_order.CategoryFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类界面(主页面的 Category 标签):快速下单的目录界面,可预先选中一个分类,
 * 创建时就加载分类,并以 "Category"/"分类" 记录页面访问
 */
public class FirstCategoryFragment extends CategoryFragment {

    public FirstCategoryFragment() {
        // These are set in the constructor, so they are in place before any lifecycle method of
        // the base class reads them.
        mLoadOnCreate = true;
        mPageKey = "Category";
        mPageTitle = "分类";
    }

    /**
     * @param categoryId 预先选中的分类Id,0 为"推荐商品"
     */
    public static FirstCategoryFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("cid", categoryId);
        FirstCategoryFragment fragment = new FirstCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        // The argument is applied after the base restore, so the cid given to newInstance
        // overrides any value the base set. A missing key gives 0.
        super.initInstanceState(savedInstanceState);
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt("cid", 0);
        }
    }

    /**
     * 网页分类链接(category.aspx?cid=)切换到已打开的分类标签时,选中该分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        mCategoryId = event.cid;
        // Switching category clears the search key and the box, so the new category is shown
        // without a search filter.
        mSearchKey = "";
        if (mEtSearch != null) mEtSearch.setText(mSearchKey);
        // Products are reloaded only once the column list has rows; before that, only mCategoryId
        // changes.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
        }
    }
}
