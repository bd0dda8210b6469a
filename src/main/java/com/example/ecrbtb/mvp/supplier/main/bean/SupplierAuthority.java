/*
 * Holds one authority entry: a module name and its Authority text, which hasOperatAuthority splits
 * on commas into codes.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

import com.google.gson.annotations.Expose;

public class SupplierAuthority {
    @Expose
    public String ModName;
    @Expose
    public String Authority;
    @Expose
    public String AuthorityName;
}
