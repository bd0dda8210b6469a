/*
 * Callbacks for rows of a single retreat's items: choosing a batch, opening a product, and
 * supplying price text.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

public interface IRetreatItemListener {
    void onSelectBatch(RetreatItem retreatItem);

    void onStartProductDetail(int storeId, int goodsId);

    String getRetreatItemPrice(RetreatItem retreatItem);
}
