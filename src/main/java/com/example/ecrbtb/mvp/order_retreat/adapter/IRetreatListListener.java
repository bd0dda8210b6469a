/*
 * Callback fired with the tapped row's retreat to open its detail.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

public interface IRetreatListListener {
    void onStartDetail(Retreat retreat);
}
