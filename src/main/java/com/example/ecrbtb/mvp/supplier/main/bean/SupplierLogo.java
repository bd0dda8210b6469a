/*
 * Pairs a logo string with a link string; requestSupplierLogo hands on only one of these.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierLogo {

    @Expose
    public String Logo;
    @Expose
    public String Link;
}
