/*
 * Entry of AddProduct.Pics, sent only through its exposed fields.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * A picture of a product being saved: its server path and its 0-based position.
 */
public class AddPicture {

    @Expose
    public String Content;

    @Expose
    public int Reorder;
}
