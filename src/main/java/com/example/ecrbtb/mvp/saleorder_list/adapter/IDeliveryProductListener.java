/*
 * Callbacks from DeliveryProductAdapter that supply a row's price text and receive batch-button
 * taps.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;

public interface IDeliveryProductListener {
    String getDeliveryProductPrice(DeliveryProduct product);

    void onSelectBatch(DeliveryProduct product);
}
