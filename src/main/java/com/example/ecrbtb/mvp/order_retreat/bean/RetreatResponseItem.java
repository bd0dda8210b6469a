/*
 * Gson target holding a list of Retreat records and a list of RetreatItem records.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RetreatResponseItem {

    @Expose
    public List<Retreat>     Return;
    @Expose
    public List<RetreatItem> ReturnItems;
}
