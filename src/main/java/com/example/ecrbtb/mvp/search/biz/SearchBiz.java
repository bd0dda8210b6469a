/*
 * Stores, lists and deletes search keywords in the local database through the db handle inherited
 * from BaseBiz, keyed by store id. One shared instance is built lazily, and each method catches
 * DbException, prints it and carries on, so callers see no exception and a failed list read gives
 * null.
 */
package com.example.ecrbtb.mvp.search.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.utils.DateUtil;

import java.util.List;

import org.xutils.ex.DbException;

public class SearchBiz extends BaseBiz {

    private static Context mContext;

    public SearchBiz(Context context) {
        super(context);
    }

    /**
     * The holder class loads on the first call, so the context stored just before it is the one
     * the instance is built with; later calls update mContext but never rebuild the instance.
     */
    public static SearchBiz getInstance(Context context) {
        if (context != null)
            mContext = context.getApplicationContext();
        return SearchBiz.SingletonHolder.INSTANCE;
    }

    public void saveSearchKey(int storeId, String keyWords) {
        try {
            SearchKey searchKey = db.selector(SearchKey.class)
                    .where("StoreId", "=", storeId)
                    .and("KeyWords", "=", keyWords)
                    .findFirst();
            // Repeating a keyword for a store above 0 only refreshes its SearchTime column; a new
            // keyword, or any keyword with store 0 or below, inserts a fresh row, so store 0 can
            // hold the same keyword more than once.
            if (storeId > 0 && searchKey != null) {
                searchKey.SearchTime = DateUtil.getStringDate();
                db.update(searchKey, "SearchTime");
            } else {
                SearchKey sqKey = new SearchKey();
                sqKey.StoreId = storeId;
                sqKey.KeyWords = keyWords;
                sqKey.SearchTime = DateUtil.getStringDate();
                db.save(sqKey);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteSearchKey(SearchKey searchKey) {
        try {
            if (searchKey != null && searchKey.id > 0)
                db.delete(searchKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SearchKey> findAllSearchKeyByStoreId(int storeId) {
        try {
            List<SearchKey> searchKeys;
            // Store id 0 lists the keys of all stores; either way results come newest first by
            // SearchTime, compared as text.
            if (storeId == 0) {
                searchKeys = db.selector(SearchKey.class)
                        .orderBy("SearchTime", true)
                        .findAll();
            } else {
                searchKeys = db.selector(SearchKey.class)
                        .where("StoreId", "=", storeId)
                        .orderBy("SearchTime", true)
                        .findAll();
            }
            return searchKeys;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteAllSearchKey() {
        try {
            db.delete(SearchKey.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private static class SingletonHolder {
        private static SearchBiz INSTANCE = new SearchBiz(mContext);
    }
}
