/*
 * A Gson-bound holder for one product picture's VirtualPath value.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

public class ProductPic {
    @Expose
    public String VirtualPath;
}
