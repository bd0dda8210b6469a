/*
 * Callbacks the item adapter calls for an item's price text, batch selection and product detail.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

public interface IRetreatItemListener {
    String getRetreatItemPrice(RetreatItem item);
    void onSelectBatch(RetreatItem item);
    void onStartProductDetail(int fKId, int productId);
}
