/*
 * A depot option in a shipping response, with its logistics text and an int checked flag.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.google.gson.annotations.Expose;

public class OrderDepot {

    @Expose
    public int Id;
    @Expose
    public String depotName;
    @Expose
    public String Logistics;
    @Expose
    public int checked;
}
