/*
 * Callback for opening a retreat's detail from the list.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

public interface IRetreatListListener {
    void onStartDetail(Retreat retreat);
}
