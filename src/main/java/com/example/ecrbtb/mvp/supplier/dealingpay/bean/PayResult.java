/*
 * Plain holder of four exposed string fields: Data, Result, Sign and Error.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import com.google.gson.annotations.Expose;

public class PayResult {

    @Expose
    public String Data;
    @Expose
    public String Result;
    @Expose
    public String Sign;
    @Expose
    public String Error;

}
