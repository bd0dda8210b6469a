/*
 * Lets the search screen save, list and remove keyword history by passing each call to the shared
 * SearchBiz instance, which also supplies the store id used for saving and listing.
 */
package com.example.ecrbtb.mvp.search.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.mvp.search.biz.SearchBiz;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class SearchPresenter implements BasePresenter {
    private Context mContext;
    private SearchBiz mSearchBiz;

    public SearchPresenter(Context context) {
        mContext = context;
        mSearchBiz = SearchBiz.getInstance(context);
    }

    /**
     * 保存搜索关键词
     */
    public void saveSearchKey(String keyWords) {
        // Keywords that StringUtils reports as empty are skipped, so nothing is written for them.
        if (!StringUtils.isEmpty(keyWords)) {
            int storeId = mSearchBiz.getStoreId();
            mSearchBiz.saveSearchKey(storeId, keyWords);
        }
    }

    /**
     * 删除搜索关键词
     */
    public void removeSearchKey(SearchKey searchKey) {
        mSearchBiz.deleteSearchKey(searchKey);
    }

    /**
     * 获取历史搜索关键词
     */
    public List<SearchKey> getHistorySearchKey() {
        int storeId = mSearchBiz.getStoreId();
        // Returns null when the database read fails, and every store's keys when the store id is
        // 0.
        return mSearchBiz.findAllSearchKeyByStoreId(storeId);
    }

    public void removeAllSearchKey() {
        // Clears the history of all stores, not just the current one.
        mSearchBiz.deleteAllSearchKey();
    }

}
