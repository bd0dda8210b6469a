/*
 * Receives the delivery whose logistics-tracking button was tapped in OrderDeliverAdapter.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

public interface IOrderDeliverListener {

    void onStartLogistic(OrderDeliver orderDeliver);
}
